/*
 * Holds one row of up to three bitmaps, together with a layout type (ONE_IN_ROW, TWO_IN_ROW or
 * THREE_IN_ROW) and a count. Each constructor fills the first slots in order and sets type and
 * count to match; for example, the two-bitmap form gives TWO_IN_ROW and a count of 2. The setters
 * change type and count without touching the bitmaps.
 */
package com.jalbemex.ribbonracker;

import android.graphics.Bitmap;

public class ImageGrouping {
    public static final int ONE_IN_ROW = 0;
    public static final int TWO_IN_ROW = 1;
    public static final int THREE_IN_ROW = 2;

    /**
     * Always three slots; the slots a constructor does not fill stay null.
     */
    Bitmap[] bitmapArr = new Bitmap[3];
    private int type; // 0 for one in row, 1 for two in row, 2 for three in row

    private int mCount; //current count of bitmaps for display

    public ImageGrouping(Bitmap bitmap) {
        bitmapArr[0] = bitmap;
        type = ONE_IN_ROW;
        mCount = 1;
    }

    public ImageGrouping(Bitmap bitmap1, Bitmap bitmap2) {
        bitmapArr[0] = bitmap1;
        bitmapArr[1] = bitmap2;
        type = TWO_IN_ROW;
        mCount = 2;
    }

    public ImageGrouping(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3) {
        bitmapArr[0] = bitmap1;
        bitmapArr[1] = bitmap2;
        bitmapArr[2] = bitmap3;

        type = THREE_IN_ROW;
        mCount = 3;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() { return mCount; }

    public void setCount(int count) { this.mCount = count; }
}
