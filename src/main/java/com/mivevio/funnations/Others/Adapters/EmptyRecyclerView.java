/*
 * Keeps an optional empty view and the list itself so that exactly one of them is VISIBLE and the
 * other is GONE. A single observer is moved from the old adapter to the new one in setAdapter.
 * Every count change the observer hears runs checkIfEmpty, and so do setAdapter and setEmptyView,
 * so the two setters may be called in either order.
 */
package com.mivevio.funnations.Others.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows an empty view instead of itself while it has no adapter or its
 * adapter has no items. It follows the adapter's data changes.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only insert, remove and full-change events are handled, since range updates and moves leave
     * the item count as it is.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // The old adapter is unregistered first, so later changes to a replaced adapter no longer
        // toggle visibility.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Until an empty view is set, the list's own visibility is never touched.
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
