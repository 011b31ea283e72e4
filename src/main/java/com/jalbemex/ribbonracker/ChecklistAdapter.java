/*
 * Feeds an ExpandableListView with bold group headers and checkbox rows, each row showing a name
 * and a bitmap. Groups come from the header list, and each group's children are the list the map
 * holds under that header. Every child also has a flat position: the child count of all earlier
 * groups plus its own index. That position indexes the shared statuses array and picks the row's
 * image. A click updates statuses, may check or uncheck other rows of the same group under rules
 * chosen by the ribbon category, and reports each change to the owning fragment.
 */
package com.jalbemex.ribbonracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ChecklistAdapter extends BaseExpandableListAdapter {

    /**
     * Sets the group order. Each entry must be a key of listHashMap, because every child lookup
     * goes through it.
     */
    private List<String> listDataHeader;
    /**
     * Compared against "Ribbons_Senior" and "Ribbons_Cadet" to pick the click rules; any other
     * value gets plain toggling.
     */
    private String ribbonCategory;
    private Map<String, List<String>> listHashMap;

    /**
     * Holds one checked flag per child, indexed by flat position, so its length must cover the
     * total child count.
     */
    private boolean[] statuses;
    /**
     * Read from the end: the row at flat position p shows images.get(size - 1 - p).
     */
    private final List<Bitmap> images;

    /**
     * Receives every state change made through a click, including rows changed as a side effect of
     * another row's click.
     */
    private final ChecklistFragment checklistFragment;

    private LayoutInflater mLayoutInflater;

    public ChecklistAdapter(Context context, List<String> listDataHeader, String ribbonCategory, Map<String, List<String>> listHashMap, boolean[] statuses, List<Bitmap> images, ChecklistFragment checklistFragment) {
        mLayoutInflater = LayoutInflater.from(context);
        this.listDataHeader = listDataHeader;
        this.ribbonCategory = ribbonCategory;
        this.listHashMap = listHashMap;
        this.statuses = statuses;
        this.images = images;
        this.checklistFragment = checklistFragment;
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Finds the group's child list by its header. If the header is not a key, Map.get returns
        // null and size() throws.
        return this.listHashMap.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listHashMap.get(this.listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, so child IDs repeat from group to group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        String groupName = (String) getGroup(groupPosition);

        // Inflates a view only when none is recycled, and caches its TextView in the tag so later
        // binds skip findViewById.
        if(view == null) {
            view = mLayoutInflater.inflate(R.layout.checkbox_group, parent, false);
            TextViewHolder textViewHolder = new TextViewHolder();
            textViewHolder.textView = view.findViewById(R.id.listHeader);
            view.setTag(textViewHolder);
        }

        TextViewHolder storedViewHolder = (TextViewHolder) view.getTag();
        storedViewHolder.textView.setText(groupName);
        storedViewHolder.textView.setTypeface(null, Typeface.BOLD);

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, final ViewGroup parent) {
        final String child = (String) getChild(groupPosition, childPosition);

        // Same holder pattern as the header: a recycled row keeps its CheckBox and ImageView in
        // the tag.
        if(view == null) {
            view = mLayoutInflater.inflate(R.layout.checkbox_item, parent, false);
            CheckboxViewHolder checkboxViewHolder = new CheckboxViewHolder();
            checkboxViewHolder.checkBox = view.findViewById(R.id.checkbox);
            checkboxViewHolder.imageView = view.findViewById(R.id.imageView);

            view.setTag(checkboxViewHolder);
        }

        final CheckboxViewHolder storedViewHolder = (CheckboxViewHolder) view.getTag();
        storedViewHolder.checkBox.setText(child);

        // Position of this child across all groups
        final int accumChildPosition = getPreviousCounts(groupPosition) + childPosition;

        // Example: with groups of 1 and 10 children, child 2 of group 1 gets flat position 1 + 2 =
        // 3.
        Log.v("CHECKLIST_ADAPTER", "Total child position: " + accumChildPosition);

        // Sets a new listener on every bind, replacing the one from the row's earlier use, so a
        // click always acts on this row's current positions. When onClick runs the box has already
        // toggled, so statuses still holds the old state until the final assignment.
        storedViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ribbonCategory.equals("Ribbons_Senior")) {
                    if (groupPosition == 0) {
                        // In this group, flat position 6 is an exclusive choice. Checking it (old
                        // status false) unchecks every checked row at positions 0 to 5 and reports
                        // each one.
                        if (accumChildPosition == 6) {
                            if (statuses[accumChildPosition] == false) {
                                for (int i = 0; i < accumChildPosition; i++) {
                                    if (statuses[i] == true) {
                                        checklistFragment.handleOnCheckBoxClicked(i, false);
                                        statuses[i] = false;
                                        // Redraws the visible rows so their boxes match the
                                        // changed statuses. It runs once for each changed row.
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // While position 6 is checked, another row of this group is forced
                            // back to unchecked. The early return means the fragment is not told
                            // about that click.
                            if (statuses[6] == true) {
                                statuses[accumChildPosition] = false;
                                storedViewHolder.checkBox.setChecked(false);

                                return;
                            }
                        }
                    } else if (groupPosition == 3) {
                        // Checking a row here first unchecks every checked row from this group's
                        // first flat position up to the next group's first, which makes the group
                        // single-choice. The clicked row is skipped because its old status is
                        // false.
                        if (statuses[accumChildPosition] == false) {
                            int startingChildPosition = getPreviousCounts(groupPosition);
                            int endingChildPosition = getPreviousCounts(groupPosition + 1);

                            for (int i = startingChildPosition; i < endingChildPosition; i++) {
                                if (statuses[i] == true) {
                                    checklistFragment.handleOnCheckBoxClicked(i, false);
                                    statuses[i] = false;
                                    notifyDataSetChanged();
                                }
                            }
                        }



                    }
                }

                else if (ribbonCategory.equals("Ribbons_Cadet")) {
                    // Checking a row in this group also checks every earlier row in the group.
                    if (groupPosition == 2) {
                        if (statuses[accumChildPosition] == false) {
                            int startingChildPosition = getPreviousCounts(groupPosition);
                            int endingChildPosition = accumChildPosition;

                            for (int i = startingChildPosition; i < endingChildPosition; i++) {
                                if (statuses[i] == false) {
                                    checklistFragment.handleOnCheckBoxClicked(i, true);
                                    statuses[i] = true;
                                    notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Unchecking a row also unchecks every later row in the group, so the
                            // checked rows always form a run from the group's start. Example: for
                            // a group covering 10 to 14, unchecking 12 clears 13 and 14; checking
                            // 14 afterwards sets 12 and 13 again.
                            if (statuses[accumChildPosition] == true) {
                                int startingChildPosition = accumChildPosition + 1;
                                int endingChildPosition = getPreviousCounts(groupPosition + 1);

                                for (int i = startingChildPosition; i < endingChildPosition; i++) {
                                    if (statuses[i] == true) {
                                        checklistFragment.handleOnCheckBoxClicked(i, false);
                                        statuses[i] = false;
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }

                // Stores the toggled state read from the box. The clicked row is reported last,
                // after any side-effect changes.
                statuses[accumChildPosition] = storedViewHolder.checkBox.isChecked();

                checklistFragment.handleOnCheckBoxClicked(accumChildPosition, statuses[accumChildPosition]);
            }
        });

        // Applies the stored state after the listener is set. setChecked does not fire an
        // OnClickListener, so binding reports nothing.
        storedViewHolder.checkBox.setChecked(statuses[accumChildPosition]);

        // Example: with 50 images, flat position 0 shows the image at index 49.
        storedViewHolder.imageView.setImageBitmap(images.get(images.size() - 1 - accumChildPosition));

        return view;
    }

    /**
     * Returns the group's first flat position by summing the child counts of all earlier groups;
     * group 0 gives 0. Passing groupPosition + 1 gives the position just past the group's last
     * child.
     */
    public int getPreviousCounts(int groupPosition) {
        int initialPosition = 0;

        for(int i = 0; i < groupPosition; i++) {
            initialPosition += getChildrenCount(i);
        }

        return initialPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached in a header view's tag so a recycled view reuses its TextView.
     */
    static class TextViewHolder {
        TextView textView;
    }

    /**
     * Cached in a row's tag so a recycled row reuses its CheckBox and ImageView.
     */
    static class CheckboxViewHolder {
        CheckBox checkBox;
        ImageView imageView;
    }
}
