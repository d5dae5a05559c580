/*
 * Shows one policy text from the synced config document. onCreate builds the screen and starts a
 * config live query, and the query's listener renders the chosen field as HTML. onStop detaches
 * the listener and stops the query. Subclasses override only PageTitle and PageText, which
 * onCreate and the listener call, so all three pages share the layout, fonts, contact button and
 * query handling.
 */
package com.mivevio.funnations.Screens.Help;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Helpers.CustomDialogs;
import com.mivevio.funnations.Others.Models.Configs;
import com.mivevio.funnations.R;
import com.couchbase.lite.LiveQuery;

/**
 * Terms and conditions, from the terms_en field of the config live query, on the FAQ layout like
 * BookingTerms. Event_Protection and Fees_PaymentAndRefund are the same page with another title
 * and config field.
 */
public class Activity_terms extends AppCompatActivity {
    TextView faqtext;
    /**
     * Created and started in onCreate and stopped in onStop, so onStop relies on onCreate having
     * set it.
     */
    LiveQuery query;
    /**
     * Kept in a field so that onStop removes the same listener instance that onCreate added.
     */
    LiveQuery.ChangeListener changeListener;
    private Toolbar mToolbar;

    /**
     * Gives the toolbar title; subclasses override it, and onCreate calls it once.
     */
    protected String PageTitle() {
        return "Terms and Conditions";
    }

    /**
     * Picks which config field holds the page's HTML; the listener calls it on the main thread for
     * every config row of each change.
     */
    protected String PageText(Configs config) {
        return config.terms_en;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Typeface text_roman = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        // Activity_Help puts "master" (1 only for the fees page, which shows the card image);
        // Activity_SignUp puts none, which counts as 0.
        int Master = getIntent().getIntExtra("master", 0);
        ImageView MasterCad = (ImageView) findViewById(R.id.mastercard);
        // A value of 1 shows the card image; any other value, including the default 0, hides it
        // with GONE, which also frees its space in the layout.
        MasterCad.setVisibility(Master == 1 ? View.VISIBLE : View.GONE);

        faqtext = (TextView) findViewById(R.id.faqtext);
        faqtext.setTypeface(text_roman);

        CouchManagerHelper.getDefaultDatabase(this);
        query = CouchManagerHelper.getLiveQueryOfConfig(this);
        changeListener = new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // Views may only be touched on the main thread, so the rows are handled inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The last config row wins; with no rows the text stays empty.
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            Configs config = new Configs(event.getRows().getRow(i).getDocument().getProperties());
                            // Html.fromHtml turns the stored markup into styled text, so tags in
                            // the config field show as formatting rather than as literal
                            // characters.
                            faqtext.setText(Html.fromHtml(PageText(config)));
                        }
                    }
                });
            }
        };
        // The listener is added before start, so it is in place when the query delivers its first
        // rows.
        query.addChangeListener(changeListener);
        query.start();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(PageTitle());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The layout's floating button opens the mail-or-call dialog, as on the FAQ page.
        findViewById(R.id.fab_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogs.mailOrCallDialog(Activity_terms.this).show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed before the query stops, so no further change reaches the views
        // of a stopped screen.
        query.removeChangeListener(changeListener);
        query.stop();
    }
}
