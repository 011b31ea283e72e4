/*
 * Supplies ListView rows for a list of ImageGrouping items, each row showing one, two or three
 * bitmaps. The item's type selects one of three row layouts. getView inflates that layout once,
 * caches its ImageViews in a holder stored as the view's tag, and on reuse only rebinds bitmaps
 * from the grouping's bitmapArr.
 */
package com.jalbemex.ribbonracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class RibbonAdapter extends ArrayAdapter<ImageGrouping> {

    /**
     * Same list handed to the superclass; getItemViewType indexes it directly by position.
     */
    private ArrayList<ImageGrouping> objects;
    private final LayoutInflater mLayoutInflater;


    public RibbonAdapter(Context context, int resource, ArrayList<ImageGrouping> objects) {

        super(context, resource, objects);
        mLayoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView uses this as a recycle-bin index, so it must lie between 0 and
        // getViewTypeCount() minus one.
        return objects.get(position).getType();
    }

    /**
     * Slots absent from the inflated layout stay null, which tells getView which bitmaps to bind.
     */
    static class ImageViewHolder {
        ImageView image1;
        ImageView image2;
        ImageView image3;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageViewHolder holder;

        // A recycled view always comes back for the same view type, so its holder already has the
        // right slots.
        if(convertView == null){
            holder = new ImageViewHolder();

            // The view type is the number of images in the row minus one
            if ( getItemViewType(position) == ImageGrouping.ONE_IN_ROW ) {
                convertView = mLayoutInflater.inflate(R.layout.ranking_fragment_container_list_one, parent, false);


                holder.image1 = convertView.findViewById(R.id.image_view1);
            }
            else if ( getItemViewType(position) == ImageGrouping.TWO_IN_ROW) {
                convertView = mLayoutInflater.inflate(R.layout.ranking_fragment_container_list_two, parent, false);


                holder.image1 = convertView.findViewById(R.id.image_view1);
                holder.image2 = convertView.findViewById(R.id.image_view2);
            }
            else {
                // Any other type falls through to the three-image layout.
                convertView = mLayoutInflater.inflate(R.layout.ranking_fragment_container_list, parent, false);


                holder.image1 = convertView.findViewById(R.id.image_view1);
                holder.image2 = convertView.findViewById(R.id.image_view2);
                holder.image3 = convertView.findViewById(R.id.image_view3);
            }
            convertView.setTag(holder);

        } else {
            holder = (ImageViewHolder)convertView.getTag();
        }


        // Only bitmapArr slots that have a view are read, e.g. a two-image row never touches
        // bitmapArr[2].
        if(holder.image1 != null)
            holder.image1.setImageBitmap(getItem(position).bitmapArr[0]);
        if(holder.image2 != null)
            holder.image2.setImageBitmap(getItem(position).bitmapArr[1]);
        if(holder.image3 != null)
            holder.image3.setImageBitmap(getItem(position).bitmapArr[2]);

        return convertView;
    }


}
