package com.mivevio.funnations.Others.Helpers;

/**
 * Callback taking an ObservableScrollVieww with its new and old x and y scroll positions.
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollVieww scrollView,
                         int x, int y, int oldX, int oldY);

}
