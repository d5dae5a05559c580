/*
 * Gets the services LiveQuery from CouchManagerHelper on the worker thread, runs it once and stops
 * it; the result is neither kept nor returned.
 */
package com.mivevio.funnations.Others.Utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Service;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.LiveQuery;

/**
 * Runs the all-services query once off the main thread, so its index is built before the home
 * screen asks for services.
 */
public class BackgroundTask extends AsyncTask<Service, Service, Service> {

    /**
     * Held only for the query lookup, and kept until the task ends.
     */
    Activity activity;
    LiveQuery ServiceQuery;

    public BackgroundTask(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Service doInBackground(Service... params) {
        ServiceQuery = CouchManagerHelper.GetService(activity);
        try {
            // A failed run is only logged, and stop still follows.
            ServiceQuery.run();
        } catch (CouchbaseLiteException e) {
            Log.e("BackgroundTask", "services query failed", e);
        }
        ServiceQuery.stop();
        return null;
    }
}
