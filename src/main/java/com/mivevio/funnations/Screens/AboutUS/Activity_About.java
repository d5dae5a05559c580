/*
 * Shows the short about-us text from the stored config and keeps it current through a live
 * database query. It uses the same layout, title and behaviour as the long variant, and only the
 * config field shown differs. A floating button can be dragged across the screen, and a plain tap
 * opens the dialer. onCreate sets up touch handling, status bar, typeface, query, toolbar and
 * version label in that order, and onDestroy stops the query.
 */
package com.mivevio.funnations.Screens.AboutUS;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Configs;
import com.mivevio.funnations.R;
import com.couchbase.lite.LiveQuery;

import java.util.Locale;

public class Activity_About extends AppCompatActivity {

    private Toolbar mToolbar;
    TextView aboutustext,BuildNumber;

    private SharedPreferences settings;
    private static final String Language="Language";
    Locale locale;
    // drag state of the floating button
    float dX, dY;
    /**
     * Remembers whether the last touch event was a down or a move, so the release can tell a tap
     * from a drag.
     */
    int lastAction;
    FloatingActionButton clayout;
    LiveQuery.ChangeListener changeListener;
    LiveQuery query;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Floating();
        // The status-bar colour call needs API 21 or later; the added flag lets the window draw
        // that bar's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue));
        }
        Typeface.createFromAsset(getAssets(),"avenir_book.ttf");
        Typeface.createFromAsset(getAssets(),"avenir_light.ttf");
        Typeface ROMAN = Typeface.createFromAsset(getAssets(),"avenir_roman.ttf");
        aboutustext = (TextView)findViewById(R.id.aboutustext);

        aboutustext.setTypeface(ROMAN);
        aboutustext.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        CouchManagerHelper.getDefaultDatabase(Activity_About.this);
        query=    CouchManagerHelper.getLiveQueryOfConfig(Activity_About.this);
        changeListener = new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                // Change events may arrive on a non-UI thread, and TextView may only be updated on
                // the main thread, so the work is posted there.
                Activity_About.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Configs config;
                        // Rows overwrite the text in turn, so only the last config's about_us
                        // remains visible; an empty result leaves the previous text in place.
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                             config = new Configs(event.getRows().getRow(i).getDocument().getProperties());
                            aboutustext.setText(Html.fromHtml(config.about_us));
                        }
                    }
                });
            }
        };
        // Registered before start, so the first result reaches the listener along with later
        // updates.
        query.addChangeListener(changeListener);
        query.start();

        // initializing Action bar
        InitializeActionBar();
            // Relies on InitializeActionBar having set mToolbar just above; reordering these steps
            // would make this a NullPointerException.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        BuildNumber = (TextView)findViewById(R.id.buildnumber);
        try {
            // Reads the running app's own package info; on NameNotFoundException the label keeps
            // its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            BuildNumber.setText("build number "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void InitializeActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About Us");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the live query from onCreate so no further change events reach this screen after it
        // is destroyed.
        query.stop();
    }

    private void Floating() {
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores where the view sits relative to the finger. At view y 50 and raw
                        // y 80, dY is -30, and dragging to raw y 300 sets y to 270, so the button
                        // tracks the finger without jumping.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only a release right after a down counts as a tap; after any move the
                        // release just ends the drag.
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();
                        break;

                    default:
                        // Events other than down, move and up are left unconsumed.
                        return false;
                }
                return true;
            }
        });

    }


    public void call() {
        // Opens the dialer with this number ready to call; dialling still waits for the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15555550100"));
        startActivity(intent);
    }
}
