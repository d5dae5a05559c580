/*
 * Grid layout manager that picks its column count from the RecyclerView's current pixel width on
 * every layout pass. It uses one width table for a requested count above 2, another for any count
 * other than 1, and no change for exactly 1. The grid starts with one column, and the chosen value
 * is mirrored in Mspancount for getSpancount.
 */
package com.mivevio.funnations.Others.Adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class ColumnGridLayoutManager extends GridLayoutManager {

    public int minItemWidth;
    public int Mspancount;
    public int spancount;

    public ColumnGridLayoutManager(Context context, int minItemWidth, int spancount) {
        super(context, 1);
        this.minItemWidth = minItemWidth;
        this.spancount=spancount;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Must run before the super call so the children are measured and placed with the new
        // column count, which lets the grid follow a rotation or resize.
        updateSpanCount();

        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {

        }
    }

    private void updateSpanCount() {

        // For example, a requested count of 3 at width 1000 gives 4 columns; a width of 0, before
        // measuring, matches no branch and leaves the count unchanged.
        if(spancount > 2) {
            if (getWidth() >= 900 && getWidth() <= 1600) {//tab
                this.setSpanCount(4);
                Mspancount = 4;
            } else if (getWidth() > 0 && getWidth() < 900) {//phone
                this.setSpanCount(3);
                Mspancount = 3;
            } else if(getWidth() > 1600){//tab+
                this.setSpanCount(6);
                Mspancount = 6;
            }
        }else if(spancount == 1){
            Mspancount = 1;
        }else{
            if (getWidth() >= 1100 && getWidth() <= 1400) {//tab
                this.setSpanCount(2);
                Mspancount = 2;
            } else if (getWidth() >= 900 && getWidth() < 1100) {//tabm+
                this.setSpanCount(2);
                Mspancount = 2;
            } else if (getWidth() > 0 && getWidth() < 900) {//phone
                this.setSpanCount(2);
                Mspancount = 2;
            } else if (getWidth() > 1400) {//tabl+
                this.setSpanCount(4);
                Mspancount = 4;
            }
        }
        Log.d("RVWidth",getWidth() + " - " + Mspancount);
    }

    /**
     * Returns 0 until a layout pass with a positive width has run, except when the requested count
     * is 1.
     */
    public int getSpancount() {
        return Mspancount;
    }
}
