/*
 * Variant of the live-query adapter for grouped or reduced results, exposing each row's key, value
 * and string form instead of its document properties. The listener attached in the constructor
 * swaps in each new row set on the UI thread and redraws the list. invalidate stops the query.
 */
package com.mivevio.funnations.Others.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;

import java.util.ArrayList;

public class RecyclerViewLiveQueryReduceAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private LiveQuery query;
    public static QueryEnumerator oldenumerator;
    protected QueryEnumerator enumerator;
    private Activity context;
    public boolean check = true;

    public RecyclerViewLiveQueryReduceAdapter(Activity context, LiveQuery query) {
        this.context = context;
        this.query = query;
        this.query.addChangeListener(new LiveQuery.ChangeListener() {
            public void changed(final LiveQuery.ChangeEvent event) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enumerator = event.getRows();
                        notifyDataSetChanged();
                    }
                });
            }
        });
        this.query.start();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null; subclasses override this and onBindViewHolder.
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    public int getItemCount() {
        return enumerator != null ? enumerator.getCount() : 0;
    }

    @Override
    public long getItemId(int i) {
        // Gives the row's sequence number as its id; rows must already be present.
        return enumerator.getRow(i).getSequenceNumber();
    }

    public String getItem(int i) {
        Document doc = enumerator != null ? enumerator.getRow(i).getDocument() : null;
        // Returns the row's own string form, not the document's properties.
        return enumerator.getRow(i).toString();
    }

    public String getKey(int i) {
        Document doc = enumerator != null ? enumerator.getRow(i).getDocument() : null;
        return enumerator.getRow(i).getKey().toString();
    }

    public ArrayList<String> getValue(int i) {
        // The row's value must be an ArrayList, or this cast throws ClassCastException; the
        // element type is not checked here.
        return (ArrayList<String>) enumerator.getRow(i).getValue();
    }

    public void invalidate() {
        if (query != null) {
            query.stop();
        }
    }
}
