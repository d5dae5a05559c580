/*
 * Shows the FAQ text from the config documents of a Couchbase Lite database, rendered from HTML,
 * and keeps it current through a LiveQuery whose listener runs while the activity is between
 * onCreate and onStop. The integer extra "master" decides whether the mastercard image is shown.
 * The toolbar is set up as the action bar, and its arrow acts like the back button. The floating
 * button opens a mail-or-call dialog. Views are looked up only after setContentView, and the
 * toolbar listener is set only after InitializeActionBar has assigned mToolbar.
 */
package com.mivevio.funnations.Screens.Help;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Helpers.CustomDialogs;
import com.mivevio.funnations.Others.Helpers.MovableFloatingActionButton;
import com.mivevio.funnations.Others.Models.Configs;
import com.mivevio.funnations.R;
import com.couchbase.lite.LiveQuery;

public class Activity_Faq extends AppCompatActivity {
    TextView faqtext;
    LiveQuery query;
    float dX;
    int lastAction;
    private Toolbar mToolbar;
    /**
     * Holds the "master" extra: 1 shows the mastercard image, and any other value hides it.
     */
    Integer Master= 0;
    private MovableFloatingActionButton clayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // Must come after setContentView, because it looks up fab_btn in the inflated layout.
        FloatingDone();
        Typeface text_roman = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface text_medium = Typeface.createFromAsset(getAssets(), "avenir_medium.ttf");

        // setStatusBarColor exists only from API 21. The flag is needed for the window to paint
        // the status bar colour at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }

        // Activity_Help passes 0 for this screen, so the image is hidden when the screen is opened
        // from there.
        Master = (Integer) getIntent().getSerializableExtra("master");

        ImageView MasterCad = (ImageView)findViewById(R.id.mastercard);
        if(Master==1){
            MasterCad.setVisibility(View.VISIBLE);
        }
        else {
            // GONE also removes the image's space from the layout, unlike INVISIBLE.
            MasterCad.setVisibility(View.GONE);
        }
        faqtext = (TextView)findViewById(R.id.faqtext);
        faqtext.setTypeface(text_roman);

        CouchManagerHelper.getDefaultDatabase(this);
        query = CouchManagerHelper.getLiveQueryOfConfig(this);
        // Couchbase Lite delivers LiveQuery changes off the main thread, so the view update is
        // posted with runOnUiThread.
        changeListener = new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each row overwrites the text, so the last row's fqa field is what stays
                        // on screen. With zero rows, the text is left unchanged.
                        for(int i=0;i<event.getRows().getCount();i++){
                            Configs config = new Configs(event.getRows().getRow(i).getDocument().getProperties());
                            faqtext.setText(Html.fromHtml(config.fqa));
                        }
                    }
                });

            }
        };
        // The listener is attached before start(), so the first result set is not missed.
        query.addChangeListener(changeListener);
        query.start();

        InitializeActionBar();

        // mToolbar is null until InitializeActionBar runs, so this call has to come after it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Kept as a field so that onStop can remove the same listener instance that onCreate added.
     */
    LiveQuery.ChangeListener changeListener;

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching and stopping here means no further change events update this screen once it is
        // no longer visible.
        query.removeChangeListener(changeListener);
        query.stop();
    }

    /**
     * Makes the toolbar the action bar with an up arrow and the title "FAQ". It then scans the
     * toolbar's children for the first TextView, which holds the title, to colour it white.
     */
    private void InitializeActionBar(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Adds 5 pixels of bottom padding only, and clears any other padding.
        mToolbar.setPadding(0, 0, 0, 5);
        getSupportActionBar().setTitle("FAQ");
        TextView titletxtview = null;
        for(int i=0; i<mToolbar.getChildCount(); i++){
            View child = mToolbar.getChildAt(i);

            if(child instanceof TextView){
                titletxtview=(TextView)child;
                break;
            }
        }
        titletxtview.setTextColor(getResources().getColor(R.color.white));

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * A fresh dialog is built on each tap.
     */
    private void FloatingDone() {
        clayout = (MovableFloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog mailOrCallDialog = CustomDialogs.mailOrCallDialog(Activity_Faq.this);
                mailOrCallDialog.show();
            }
        });
    }
}
