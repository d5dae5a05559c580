/*
 * Shows the booking terms using the same pattern as Activity_Faq. It reads the commission_en field
 * of the config documents through a LiveQuery, renders it as HTML, and stops listening in onStop.
 * It uses the activity_faq layout with the title "Booking Terms". The "master" extra toggles the
 * mastercard image. This screen attaches no handler to the layout's floating button.
 */
package com.mivevio.funnations.Screens.Help;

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
import com.mivevio.funnations.Others.Models.Configs;
import com.mivevio.funnations.R;
import com.couchbase.lite.LiveQuery;

public class BookingTerms extends AppCompatActivity {
    TextView faqtext;
    LiveQuery query;
    private Toolbar mToolbar;
    Integer Master= 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the FAQ layout, so the faqtext, mastercard and toolbar ids below come from it.
        setContentView(R.layout.activity_faq);
        Typeface text_roman = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_light=Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface text_medium=Typeface.createFromAsset(getAssets(), "avenir_medium.ttf");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        // Activity_Help passes 0 here, so the image is hidden when this screen is opened from
        // there.
        Master = (Integer) getIntent().getSerializableExtra("master");

        ImageView MasterCad = (ImageView)findViewById(R.id.mastercard);

        if(Master==1){
            MasterCad.setVisibility(View.VISIBLE);
        }
        else {
            MasterCad.setVisibility(View.GONE);
        }

        faqtext = (TextView)findViewById(R.id.faqtext);
        faqtext.setTypeface(text_roman);

        CouchManagerHelper.getDefaultDatabase(this);
        query = CouchManagerHelper.getLiveQueryOfConfig(this);
        // Change events arrive off the main thread, so the TextView is updated inside
        // runOnUiThread.
        changeListener = new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The last row's commission_en wins. When there are no rows, the text is
                        // not touched.
                        for(int i=0;i<event.getRows().getCount();i++){
                            Configs config = new Configs(event.getRows().getRow(i).getDocument().getProperties());
                            faqtext.setText(Html.fromHtml(config.commission_en));
                        }
                    }
                });

            }
        };
        // The listener is attached before start(), so the first result set reaches it.
        query.addChangeListener(changeListener);
        query.start();

        InitializeActionBar();

        // Must follow InitializeActionBar, which is where mToolbar is assigned.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



    }

    /**
     * Stored so that onStop removes exactly this listener.
     */
    LiveQuery.ChangeListener changeListener;

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the live query so the screen receives no updates once hidden.
        query.removeChangeListener(changeListener);
        query.stop();
    }

    /**
     * Same toolbar setup as the FAQ screen, but with a different title. The first TextView child
     * found is taken to be the title and coloured white.
     */
    private void InitializeActionBar(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setPadding(0, 0, 0, 5);

        getSupportActionBar().setTitle("Booking Terms");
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
}
