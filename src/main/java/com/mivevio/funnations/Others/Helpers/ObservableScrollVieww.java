package com.mivevio.funnations.Others.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its ScrollViewListener about every scroll.
 */
public class ObservableScrollVieww extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public ObservableScrollVieww(Context context) {
        super(context);
    }

    public ObservableScrollVieww(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollVieww(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
