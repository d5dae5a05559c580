/*
 * Base RecyclerView adapter that keeps its rows in step with a Couchbase Lite LiveQuery;
 * subclasses supply onCreateViewHolder and onBindViewHolder. Each constructor registers a change
 * listener and then starts the query. Every change event is moved onto the UI thread, where the
 * latest row snapshot replaces enumerator and the whole list is redrawn. getItemCount and getItem
 * read from that snapshot, and invalidate stops the query so no further updates arrive.
 */
package com.mivevio.funnations.Others.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;

import java.util.Map;

public class RecyclerViewLiveQueryAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{
    private LiveQuery query;
    public static QueryEnumerator oldenumerator;
    /**
     * Latest result rows, null until the first change event; written only on the UI thread, so
     * adapter callbacks read a stable snapshot.
     */
    protected QueryEnumerator enumerator;
    private Activity context;
    /**
     * Only the int-taking constructor clears this, on its first change event; the Boolean
     * constructor sets it from its argument.
     */
    public boolean check = true;
    public RecyclerViewLiveQueryAdapter(Activity context, LiveQuery query)
    {
        this.context = context;
        this.query = query;
        context.getSharedPreferences(
                "checkfirsttime", Context.MODE_PRIVATE);
        query.addChangeListener(new LiveQuery.ChangeListener()
        {
            public void changed(final LiveQuery.ChangeEvent event)
            {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enumerator = event.getRows();
                        notifyDataSetChanged();
                    }
                });
            }
        });
        // Started only after the listener is attached, so every result set, including the first,
        // reaches it.
        query.start();
    }

    public RecyclerViewLiveQueryAdapter(Activity context, LiveQuery query,int x)
    {
        this.context = context;
        this.query = query;
        query.addChangeListener(new LiveQuery.ChangeListener()
        {
            public void changed(final LiveQuery.ChangeEvent event)
            {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enumerator = event.getRows();
                        Log.d("testProfileRecycler","1");
                        // Both branches redraw the list; the flag only records that the first
                        // result has been delivered.
                        if(check) {
                            Log.d("testProfileRecycler", "0");
                            notifyDataSetChanged();
                            check = false;
                        }
                        else
                        {
                            notifyDataSetChanged();
                            Log.d("testProfileRecycler", "-1");
                        }
                    }
                });
            }
        });
        query.start();
    }


    public RecyclerViewLiveQueryAdapter(Activity context, LiveQuery query, Boolean checko)
    {
        this.context = context;
        this.query = query;
        this.check = checko;
        query.addChangeListener(new LiveQuery.ChangeListener()
        {
            public void changed(final LiveQuery.ChangeEvent event)
            {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enumerator = event.getRows();
                        notifyDataSetChanged();
                    }
                });
            }
        });
        query.start();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null; subclasses must override this and onBindViewHolder to show anything.
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    public int getItemCount() {
        return enumerator != null ? enumerator.getCount() : 0;
    }

    /**
     * Expects rows to have arrived and i to lie between 0 and getItemCount() - 1; returns the row
     * document's properties.
     */
    public Map<String, Object> getItem(int i) {
        Document doc = enumerator != null ? enumerator.getRow(i).getDocument() : null;
        return doc.getProperties();
    }

    public void invalidate()
    {
        if (query != null) {
            query.stop();
        }
    }
}
