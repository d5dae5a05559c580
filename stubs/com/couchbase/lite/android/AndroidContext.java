// Stand-in for Couchbase Lite's Android part: the Context the core library runs on (app files, cache, sqlite-jdbc storage).
package com.couchbase.lite.android;

import com.couchbase.lite.Manager;
import com.couchbase.lite.NetworkReachabilityManager;
import com.couchbase.lite.storage.SQLiteStorageEngine;
import com.couchbase.lite.storage.SQLiteStorageEngineFactory;

import java.io.File;

public class AndroidContext implements com.couchbase.lite.Context {
    private final android.content.Context context;
    // Replication.start() asks this before it sends anything, so there is always one; it reports online.
    private NetworkReachabilityManager networkReachabilityManager = new NetworkReachabilityManager() {
        @Override public void startListening() { }

        @Override public void stopListening() { }

        @Override public boolean isOnline() { return true; }
    };

    public AndroidContext(android.content.Context context) {
        this.context = context;
    }

    @Override public File getFilesDir() { return context.getFilesDir(); }

    @Override public File getTempDir() { return context.getCacheDir(); }

    @Override public void setNetworkReachabilityManager(NetworkReachabilityManager manager) { networkReachabilityManager = manager; }

    @Override public NetworkReachabilityManager getNetworkReachabilityManager() { return networkReachabilityManager; }

    @Override public SQLiteStorageEngineFactory getSQLiteStorageEngineFactory() {
        return new SQLiteStorageEngineFactory() {
            // Returns a JdbcSQLiteStorageEngine, where the library's AndroidContext returns an
            // engine built on Android's own SQLite.
            @Override public SQLiteStorageEngine createStorageEngine() { return new JdbcSQLiteStorageEngine(); }
        };
    }

    @Override public String getUserAgent() { return Manager.getUserAgent(); }
}
