/*
 * Shows the splash layout, starts Couchbase sync, and runs a BackgroundTask. A logged-in user
 * syncs with their stored gateway credentials and channels, while a guest syncs with no
 * credentials. After a 4000 ms delay it runs a chain of live queries: the first categories result
 * starts a sections query, and the first sections result either opens onboarding for a guest or
 * waits on the user's cart. A cart result with at least one row opens ProviderHome or
 * Activity_Home. The Mode field set in onCreate is read inside the nested listeners to choose the
 * route.
 */
package com.mivevio.funnations.Screens.Activity_Splash;

import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.User;
import com.mivevio.funnations.Others.Utils.BackgroundTask;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.OldOnBoarding.Activity_OnBoarding;
import com.mivevio.funnations.Screens.ProviderHome.Activites.ProviderHome;
import com.couchbase.lite.LiveQuery;

public class Activity_Splash extends AppCompatActivity {

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Holds PrefManager.isLoggedIn's result. 1 selects the logged-in path, both for sync here and
     * after sections load; any other value takes the guest path.
     */
    int Mode = 0;
    LiveQuery query, query2;
    /**
     * Kept in a field so the cart listener can remove itself by reference from inside its own
     * callback.
     */
    LiveQuery.ChangeListener changeListener;
    Integer SplashTime = 10000;

    SweetAlertDialogProgress pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);


        pDialog = new SweetAlertDialogProgress(Activity_Splash.this, 5);

        Mode = PrefManager.isLoggedIn(this);


        if (Mode == 1) {


            User _User = PrefManager.getUserParsed(this);

            // The user parsed from preferences supplies the sync gateway username, password and
            // channel list for this overload of startSync.
            CouchManagerHelper.startSync(this, _User.sync_gateway.username, _User.sync_gateway.password, _User.channels);

            CouchManagerHelper.GETUserProfileLive(this);


        } else {

            // The guest path uses the startSync overload that takes no credentials.
            CouchManagerHelper.startSync(this);
            Log.d("Guset", "Guest");
        }

        final BackgroundTask back = new BackgroundTask(Activity_Splash.this);

        // The task is executed with an empty Service array as its parameters.
        back.execute(new Service[0]);

        // A Handler created in onCreate posts to the main thread, so the inner runOnUiThread runs
        // at once. The 4000 ms here, not SplashTime, sets when loading begins.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Activity_Splash.this.runOnUiThread(new Runnable() {
                    public void run() {

                        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

                        // Wait for categories, then sections, before leaving the splash
                        final LiveQuery query = CouchManagerHelper.getLiveQueryOfCategories(Activity_Splash.this);

                        query.addChangeListener(new LiveQuery.ChangeListener() {
                            @Override
                            public void changed(LiveQuery.ChangeEvent event) {
                                // Moves to the UI thread before stopping queries and starting
                                // activities from the listener.
                                Activity_Splash.this.runOnUiThread(new Runnable() {
                                    public void run() {

                                        // Stopping on the first event means only the first
                                        // categories result starts the sections step; later
                                        // changes no longer reach this listener.
                                        query.stop();

                                        final LiveQuery query2 = CouchManagerHelper.getLiveQueryOfSections(Activity_Splash.this);
                                        query2.addChangeListener(new LiveQuery.ChangeListener() {
                                            @Override
                                            public void changed(LiveQuery.ChangeEvent event) {
                                                Activity_Splash.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        // The first sections result decides the route even
                                                        // when it has zero rows, because the row count is
                                                        // not checked.
                                                        query2.stop();
                                                        if (Mode == 1) {

                                                            GetUserCartLive();

                                                        } else {

                                                            // Finishing removes the splash from the back stack,
                                                            // so Back from onboarding does not return here.
                                                            finish();

                                                            startActivity(new Intent(Activity_Splash.this, Activity_OnBoarding.class));
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                        query2.start();

                                    }
                                });
                            }
                        });

                        query.start();


                    }
                });

            }
        }, 4000);


    }


    /**
     * Waits on the user's cart live query. Because of the break, the loop body runs at most once,
     * so navigation needs at least one row. For example, with 3 rows the first pass stops the
     * query, opens a screen and breaks. With 0 rows the splash stays open and the query keeps
     * running.
     */
    private void GetUserCartLive() {


        query = CouchManagerHelper.getUserCartLIVE(this);
        changeListener = new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                Activity_Splash.this.runOnUiThread(new Runnable() {
                    public void run() {


                        for (int i = 0; i < event.getRows().getCount(); i++) {

                            query.stop();
                            query.removeChangeListener(changeListener);

                            // A value of 1 calls changeCurrentActivity and opens ProviderHome; any
                            // other value opens Activity_Home.
                            if (PrefManager.isProvider(Activity_Splash.this) == 1) {

                                CouchManagerHelper.changeCurrentActivity(Activity_Splash.this);

                                startActivity(new Intent(Activity_Splash.this, ProviderHome.class));

                            } else {

                                startActivity(new Intent(Activity_Splash.this, Activity_Home.class));

                            }
                            // Like the guest path: Back from home must not return to this screen.
                            finish();

                            break;
                        }
                    }
                });
            }
        };

        query.addChangeListener(changeListener);

        query.start();


    }

    /**
     * Only stores the new intent so later getIntent calls return it; no navigation happens here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }


}
