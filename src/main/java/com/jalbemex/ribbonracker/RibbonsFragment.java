package com.jalbemex.ribbonracker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the checked images in rows of at most MAX_GROUP_SIZE. Images keep their order from the
 * reversed images list, read top row first and left to right. Only the top row may be partial, so
 * every lower row stays full. Inserts push the overflow up toward the top row, and removals pull
 * images down from it.
 */
public class RibbonsFragment extends ListFragment {


    public static final int MAX_GROUP_SIZE = 3;
    private RibbonAdapter ribbonAdapter = null;
    /**
     * Each image index maps to itself when shown and to -1 when not. Every index gets an entry, so
     * lookups never return null.
     */
    private Map<Integer, Integer> flagMap; // Source, Destination

    private ArrayList<Bitmap> images;
    private Bundle m_Bundle;

    private int groupingSize;

    private static final String TAG = "RIBBONS_FRAGMENT";

    public void updateAdapter(int clickedImageIndex, boolean isChecked ) {

        // The checklist lists images in asset order, and this fragment in reversed order. With 5
        // images, checklist index 0 is image 4.
        int imageIndex = (images.size() - 1) - clickedImageIndex;
        int currentRowIndex = 0;
        int currentRelativePosition = 0;

        if ( !isChecked ) {  // Remove image
            int rowIndex = 0;
            int relativeArrPos = -1;

            // Rows hold the same Bitmap objects as images, so identity comparison finds the row
            // and slot of the image.
            for (int j = 0; j < ribbonAdapter.getCount(); j++){
                for (int k = 0; k < ribbonAdapter.getItem(j).getCount(); k++){
                    if (ribbonAdapter.getItem(j).bitmapArr[k] == images.get(imageIndex)) {
                        rowIndex = j;
                        relativeArrPos = k;
                    }
                }
            }

            ImageGrouping topGroup, targetRow;

            topGroup = ribbonAdapter.getItem(0);
            targetRow = ribbonAdapter.getItem(rowIndex);

            // Removing from a lower row leaves a gap at its end. reorganizeAboveRows fills it by
            // carrying the top row's last image down through the rows in between.
            if ( rowIndex != 0 ) {
                removeElementAndShiftRowLeft(relativeArrPos, targetRow, true);
                reorganizeAboveRows(rowIndex);
            } else {
                removeElementAndShiftRowLeft(relativeArrPos, targetRow, true);
            }

            // The top row always loses one image. When its count reaches 0 the type becomes -1,
            // outside the adapter's range, so the row is removed before the redraw.
            topGroup.setCount( (topGroup.getCount() - 1) );         // Update the count for each image group
            setNewLayoutType(topGroup.getCount(), topGroup);        // Use the new count for layout type

            if ( topGroup.getCount() == 0 ) ribbonAdapter.remove(topGroup);

            flagMap.put(imageIndex, -1);

            debugFlagMap();

        } else {         //image added to ribbon group list

            flagMap.put(imageIndex, imageIndex);
            debugFlagMap();

            if( ribbonAdapter.getCount() == 0 ) {                                // beginning case: list is empty
                ribbonAdapter.insert(new ImageGrouping(images.get(imageIndex)), 0);    // insert the image in its correct relative position in the grouping
                ribbonAdapter.notifyDataSetChanged();
                return;
            }
            else {                // middle cases: list has elements
                int adjacentImageIndex = -1;

                // Finds the nearest shown image before this one; the new image goes right after
                // it.
                for ( int i = imageIndex-1; i >= 0 && adjacentImageIndex == -1 ; i--){ // Iterate to find closest flag index
                    if ( flagMap.get(i) != -1 ){
                        adjacentImageIndex = i;
                    }
                }

                // With no shown predecessor, the image's own index is used. It is not in any row
                // yet, so the search below finds nothing and the image goes to the front of the
                // top row.
                adjacentImageIndex = (adjacentImageIndex == - 1) ? imageIndex : adjacentImageIndex;

                // Use the closest flag index to get the row and the
                // relative position in that row
                int tempAdjacentRow = -1;
                int tempAdjacentRowIndex = -1;


                for (int j = 0; j < ribbonAdapter.getCount() && tempAdjacentRow == -1; j++){
                    for (int k = 0; k < ribbonAdapter.getItem(j).getCount(); k++){
                        if (ribbonAdapter.getItem(j).bitmapArr[k] == images.get(adjacentImageIndex)) {
                            tempAdjacentRow = j;
                            tempAdjacentRowIndex = k;
                        }
                    }
                }

                if ( tempAdjacentRow == -1 ) {
                    // A full top row cannot take another image in front, so a new one-image row is
                    // added above it.
                    if ( ribbonAdapter.getItem(0).getCount() == MAX_GROUP_SIZE ){ //create new row at the top
                        ribbonAdapter.insert(new ImageGrouping(images.get(imageIndex)), 0);    // insert the image in its correct relative position in the grouping
                        ribbonAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Moves the top row one slot right, for example [a,b,null] to [null,a,b],
                    // freeing slot 0.
                    removeElementAndShiftRowRight(2, ribbonAdapter.getItem(0));
                    ribbonAdapter.getItem(0).bitmapArr[0] = images.get(imageIndex);      // insert the image in its correct relative position in the grouping

                    //Change the group size and layout type based on the count
                    ImageGrouping group = ribbonAdapter.getItem(0);
                    group.setCount( (group.getCount() + 1) );   // Update the count for each image group
                    setNewLayoutType(group.getCount(), group);  // Use the new count for layout type

                    currentRelativePosition = 0;
                } else {
                    currentRowIndex = tempAdjacentRow;
                    currentRelativePosition = tempAdjacentRowIndex;

                    reorganizeRowsForInsert(tempAdjacentRow, tempAdjacentRowIndex, imageIndex);
                }

                Log.v(TAG, "Current Row Index: " + currentRowIndex + ", Relative Position: " + currentRelativePosition);
            }
        }

        ribbonAdapter.notifyDataSetChanged();
    }

    private void debugFlagMap(){
        Log.v(TAG, "=================== FLAG POSITIONS ========================");
        for ( Map.Entry<Integer, Integer> pair: flagMap.entrySet() ) {
            Log.v(TAG, "New flag position: (" + pair.getKey() + " , " + pair.getValue() +")");
        }
    }

    /* *
     * Inserts the flag at the given relative position of the row, moving the
     * following non-null images one position to the right.
     */
    private void insertElementAndShiftRowLeft(int relativePos, ImageGrouping imageArr, Bitmap flag){
        // Example: position 1 of [b,c,null] with flag f gives [b,f,c].
        Bitmap tempFlag = imageArr.bitmapArr[relativePos];

        for(int i = relativePos; i < MAX_GROUP_SIZE - 1; i++){
            if(imageArr.bitmapArr[i] != null){
                imageArr.bitmapArr[i+1] = tempFlag;
                tempFlag = imageArr.bitmapArr[i];
            }
        }

        imageArr.bitmapArr[relativePos] = flag;

        // Shift First two indexes again if the the second is null
        if (imageArr.bitmapArr[1] == null){
            // Appending at slot 2 of a one-image row gives [x,null,f], which ends as [x,f,null],
            // keeping images contiguous from slot 0.
            imageArr.bitmapArr[1] = imageArr.bitmapArr[2];
            imageArr.bitmapArr[2] = null;
        }
    }

    /**
     * Clears the slot and closes the gap: position 1 of [a,b,c] gives [a,c,null]. The slot cleared
     * last comes from the count, so callers change the count only afterwards. With updateCount
     * true, only non-null images move left.
     */
    private void removeElementAndShiftRowLeft(int currentRelativePos, ImageGrouping imageArr, boolean updateCount){

        imageArr.bitmapArr[currentRelativePos] = null;  // Sets to null

        for(int i = currentRelativePos; i < MAX_GROUP_SIZE - 1; i++){
            if (updateCount){
                if( imageArr.bitmapArr[i+1] != null ) imageArr.bitmapArr[i] = imageArr.bitmapArr[i+1];
            } else {
                imageArr.bitmapArr[i] = imageArr.bitmapArr[i+1];
            }
        }
        imageArr.bitmapArr[imageArr.getCount() - 1] = null;  // Sets to null
    }

    /**
     * Clears the given slot, then moves each image one slot right, leaving slot 0 empty:
     * [a,b,null] becomes [null,a,b].
     */
    private void removeElementAndShiftRowRight(int currentRelativePos, ImageGrouping imageArr){

        imageArr.bitmapArr[currentRelativePos] = null;  // Sets to null

        for(int i = MAX_GROUP_SIZE - 1; i > 0; i--){
            if( imageArr.bitmapArr[i - 1] != null ) {
                imageArr.bitmapArr[i] = imageArr.bitmapArr[i - 1];
            }
        }
        imageArr.bitmapArr[0] = null;   // First position is left empty after shifting right
    }

    /**
     * Returns the row's first image, which the caller carries to the row above. With insert, the
     * flag goes right after currentRelativePos: position 1 of [a,b,c] with f gives [b,f,c] and
     * returns a. At position 0, f simply takes a's slot. Without insert, the row becomes
     * [b,c,null] and the caller fills slot 2.
     */
    Bitmap shiftRowLeftAndReturnFirstFlag(ImageGrouping imageArr, int currentRelativePos, Bitmap flag, boolean insert){

        Bitmap firstElement = imageArr.bitmapArr[0];

        if(insert){
            if(currentRelativePos != 0 ) {            // is not at the front
                // Remove the first element and shift row left
                removeElementAndShiftRowLeft(0, imageArr, false);

                // Insert the new image and shift the row (left)
                insertElementAndShiftRowLeft(currentRelativePos, imageArr, flag);
            } else {        // is at front, don't shift, simply replace
                imageArr.bitmapArr[0] = flag;
            }
        } else {
            removeElementAndShiftRowLeft(0, imageArr, false);
        }

        return firstElement;
    }


    /**
     * Returns the last image and shifts the row right, so slot 0 is free for the image carried
     * down from above.
     */
    Bitmap shiftRowRightAndReturnLastFlag( ImageGrouping imageArr){

        Bitmap lastElement = imageArr.bitmapArr[MAX_GROUP_SIZE - 1];

        removeElementAndShiftRowRight(2, imageArr);

        return lastElement;
    }

    /**
     * Inserts the image next to the given position and pushes the overflowing
     * images up through the rows above, creating a new top row when needed.
     */
    void reorganizeRowsForInsert(int targetRowIndex, int targetRelativeArrPos, int imageIndex){

        ImageGrouping targetRow = ribbonAdapter.getItem(targetRowIndex); //find row
        int currentRow;
        Bitmap lastFlag = null;

        if     ( targetRow.getCount() != MAX_GROUP_SIZE ){  // if target row is not full, insert at the specified position

            // A row that is not full has count 1 or 2, so the new image is either appended after
            // the last image or placed between the two.
            if(targetRelativeArrPos + 1 == targetRow.getCount()){
                // add to the next consecutive empty position
                targetRow.bitmapArr[targetRelativeArrPos + 1] = images.get(imageIndex);
            } else if (targetRelativeArrPos + 1 == 1){
                // move at position 1 to 2, then make 1 = new flag
                targetRow.bitmapArr[2] = targetRow.bitmapArr[1];
                targetRow.bitmapArr[1] = images.get(imageIndex);
            } else {
                // shift the row right and put the new flag at position 0
                removeElementAndShiftRowRight(2, ribbonAdapter.getItem(targetRowIndex));
                ribbonAdapter.getItem(targetRowIndex).bitmapArr[0] = images.get(imageIndex);      // insert the image in its correct relative position in the grouping
            }

            targetRow.setCount( (targetRow.getCount() + 1) );   // Update the count for each image group
            setNewLayoutType(targetRow.getCount(), targetRow);  // Use the new count for layout type

            currentRow = targetRowIndex;
        }
        else if ( targetRow.getCount() == MAX_GROUP_SIZE
                && targetRowIndex == 0) {   // if target row is full and is at the TOP
            // The pushed-out first image of the full top row needs a new row, so the loop runs
            // only for row 0 and adds that row.
            lastFlag = shiftRowLeftAndReturnFirstFlag(targetRow, targetRelativeArrPos, images.get(imageIndex),true );
            currentRow = targetRowIndex + 1;
        }
        else {                                        // if target row is full and not at TOP
            lastFlag = shiftRowLeftAndReturnFirstFlag(targetRow, targetRelativeArrPos, images.get(imageIndex),true );
            currentRow = targetRowIndex;
        }

        // Each row above hands its first image to the row above it and takes the carried image in
        // its last slot. This goes on until the top row absorbs it or a new top row is made.
        for (int i = currentRow - 1; i >= 0; i--) {
            if ( i == 0){
                if ( ribbonAdapter.getItem(i).getCount() == MAX_GROUP_SIZE ){   // top row is full
                    if (ribbonAdapter.getCount() > 1 && targetRowIndex != 0) {
                        Bitmap tempLastFlag = shiftRowLeftAndReturnFirstFlag(ribbonAdapter.getItem(i), targetRelativeArrPos, lastFlag, false);
                        ribbonAdapter.getItem(i).bitmapArr[MAX_GROUP_SIZE - 1] = lastFlag;
                        lastFlag = tempLastFlag;
                    }
                    ribbonAdapter.insert(new ImageGrouping(lastFlag), 0);    // insert the image in its correct relative position in the grouping
                }
                else {                                                          //top row is NOT full
                    // Appends the carried image after the top row's last image.
                    insertElementAndShiftRowLeft(MAX_GROUP_SIZE - 1, ribbonAdapter.getItem(i), lastFlag);

                    // Increase the count at the top row
                    ImageGrouping topGroup = ribbonAdapter.getItem(0);
                    topGroup.setCount( (topGroup.getCount() + 1) );   // Update the count for each image group
                    setNewLayoutType(topGroup.getCount(), topGroup);  // Use the new count for layout type
                }
            } else {
                Bitmap tempLastFlag = shiftRowLeftAndReturnFirstFlag(ribbonAdapter.getItem(i), targetRelativeArrPos, lastFlag, false);
                ribbonAdapter.getItem(i).bitmapArr[MAX_GROUP_SIZE - 1] = lastFlag;
                lastFlag = tempLastFlag;
            }
        }
    }

    /**
     * Example: top row [x,y] and row 1 [a,c,null] after removing b. y moves down and row 1 becomes
     * [y,a,c]. y stays in slot 1 of the top row, hidden once updateAdapter lowers the count to 1.
     */
    void reorganizeAboveRows(int targetRowIndex) {

        Bitmap imageRight, imageTemp;
        ImageGrouping topRow = ribbonAdapter.getItem(0);

        // Get the last image of row 0
        imageRight = topRow.bitmapArr[topRow.getCount() - 1];

        // starting at row 1, shift each row right by 1 and put the carried image into bitmapArr[0].
        // the image pushed out of the row is carried on to the next row.
        for (int i = 1; i <= targetRowIndex ; i++) {
            imageTemp = shiftRowRightAndReturnLastFlag(ribbonAdapter.getItem(i));
            ribbonAdapter.getItem(i).bitmapArr[0] = imageRight;
            imageRight = imageTemp;
        }

    }

    public void setNewLayoutType(int numOfItems, ImageGrouping imageRow){
        // Type 0 to 2 selects the one, two or three image layout in RibbonAdapter.
        int type = numOfItems - 1;  //NOTE: Use the number of items AFTER adding/removing to determine the type of layout needed
        imageRow.setType(type);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        flagMap = new HashMap<>();

        // m_Bundle is set in onCreateView, which runs before this.
        images = m_Bundle.getParcelableArrayList("images");

        if(images != null) {
            // Reversed in place, so index 0 is the last asset loaded. A restored fragment gets the
            // list back already reversed.
            if (savedInstanceState == null) Collections.reverse(images);

            // Rows needed, rounded up: 7 images give 2 + 1 = 3. Used only as the initial capacity.
            groupingSize = (images.size() / MAX_GROUP_SIZE) + ( (images.size() % MAX_GROUP_SIZE) == 0 ? 0 : 1 );
            ArrayList<ImageGrouping> imageGroup = new ArrayList<>(groupingSize);

            for(int i = 0; i < images.size(); i++){
                flagMap.put(i,-1);  // Map using the (source, destination)
            }

            createImageGrouping(images, imageGroup);

            ribbonAdapter = new RibbonAdapter(this.getActivity(), R.layout.ranking_fragment_container_list, imageGroup);

            setListAdapter(ribbonAdapter);

            // The grouping is cleared once the adapter is set, so the ribbon starts empty,
            // matching every flagMap entry being -1.
            ribbonAdapter.clear();

        }

        // Rows are drawn with no gap between them.
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
    }

    /**
     * Puts the remainder into a partial first row, then full rows: 7 images give [0], [1,2,3],
     * [4,5,6]. Since the loop starts at the remainder, j+2 always stays within the list.
     */
    public void createImageGrouping(ArrayList<Bitmap> images, ArrayList<ImageGrouping> imageGroup){

        // The remainder of the images goes into a partial first row

        if (images.size() % MAX_GROUP_SIZE == 1) {
            // one image left over: add a row with ONE BITMAP-ONLY
            imageGroup.add(new ImageGrouping(images.get(0)));
        } else if (images.size() % MAX_GROUP_SIZE == 2) {
            // two images left over: add a row with TWO BITMAPS-ONLY

            imageGroup.add(new ImageGrouping(images.get(0), images.get(1)));
        }

        for (int j = images.size() % MAX_GROUP_SIZE; j < images.size(); j = j+MAX_GROUP_SIZE) {
            // the remaining images fill full rows
            imageGroup.add(new ImageGrouping(images.get(j), images.get(j+1), images.get(j+2)));
        }


    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        Log.i(TAG, this.getClass().getSimpleName() + ":entered onCreateView()");

        View view = layoutInflater.inflate(R.layout.ranking_fragment_container, parent, false);
        // Kept for onActivityCreated, which reads the image list from it.
        m_Bundle = this.getArguments();

        return view;
    }

}
