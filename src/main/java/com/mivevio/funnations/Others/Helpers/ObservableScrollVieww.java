/*
 * A ScrollView subclass with only the layout constructor; it adds no behaviour of its own.
 */
package com.mivevio.funnations.Others.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView type that ScrollViewListener names.
 */
public class ObservableScrollVieww extends ScrollView {

    public ObservableScrollVieww(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
