/*
 * Loads one Service on an AsyncTask background thread. It starts a live query for the stored id,
 * lets the query's change listener turn the result rows into a Service model, and blocks until the
 * first rows arrive. It then stops the query and returns the model.
 */
package com.mivevio.funnations.Others.Utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Service;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.LiveQuery;

public class ServiceBackgroundById extends AsyncTask<Service,Service,Service> {

    Activity activity;
    String SerID;
    LiveQuery ServiceQuery;
    com.mivevio.funnations.Others.Models.Service service;

    public ServiceBackgroundById(Activity activity, String sersId) {
        super();
        this.activity=activity;
        this.SerID=sersId;
    }

    @Override
    protected com.mivevio.funnations.Others.Models.Service doInBackground(Service... params) {
        ServiceQuery = CouchManagerHelper.getServiceByID(activity,SerID);
        ServiceQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                // Every row overwrites service, so with several matches the last row wins, and
                // with zero rows service stays null.
                for (int i = 0; i < event.getRows().getCount(); i++) {
                    service = new com.mivevio.funnations.Others.Models.Service(event.getRows().getRow(i).getDocument().getProperties());
                }
            }
        });
        ServiceQuery.start();
        // The listener has run once the first result is in (a failed query leaves null); the
        // query is then no longer needed.
        try {
            ServiceQuery.waitForRows();
        } catch (CouchbaseLiteException ignored) {
        }
        ServiceQuery.stop();
        // AsyncTask hands this value to onPostExecute, and it may be null.
        return service;
    }
}
