/*
 * Shows one provider's profile: the provider id comes from the launching intent's "provider"
 * extra, a live query for that provider is opened through CouchManagerHelper, and each change
 * event rebuilds the header, rating, logo and a three-tab pager from the result rows. onCreate
 * sets the content view and toolbar before starting the query, because the listener looks views up
 * by id. The query and its listener are kept in fields so onStop can detach and stop them. The
 * options menu toggles a follow flag kept in the user profile and saves the profile back through
 * the helper.
 */
package com.mivevio.funnations.Screens.ProviderProfile.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ProviderProfile.Adapters.PublisherProfilePagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Date;
import java.util.Locale;

public class Activity_ProviderProfile extends AppCompatActivity {

    public static final String ACTIVITY_ITEM_DETAILS_ID = "ACTIVITY_ITEM_DETAILS_ID";

    /**
     * Provider id read once in onCreate; it keys both the live query and the follow toggle.
     */
    public String ProviderID;
    /**
     * Snapshot loaded in onCreate; the query listener reads ProviderAccount from it, while the
     * menu methods reload a fresh profile each time.
     */
    UserProfile userProfile;
    private Toolbar mToolbar;
    Locale locale;
    private FirebaseAnalytics firebaseAnalytics;
    private static final String Language = "Language";
    /**
     * Held as fields so onStop can remove the same listener instance it was registered with.
     */
    LiveQuery ProviderQuery;
    LiveQuery.ChangeListener ProviderDocumentChangeListener;
    /**
     * address and limit are filled from the "provider" preferences on every view refresh.
     */
    String address,limit,txtToShare;
    TextView servicename;
    RoundedImageView serviceprovider;
    RelativeLayout providerlayout;
    TabLayout tab_layout;
    ViewPager pager;
    LiveQuery UserQuery;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_details);
        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // needed for that color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ProviderID = getIntent().getExtras().getString("provider");

        CouchManagerHelper.getDefaultDatabase(this);
        userProfile = CouchManagerHelper.getUserProfile(this);
        // The toolbar is set up before the query starts, so the action bar is in place before any
        // row is rendered.
        InitializeActionBar();
        InitializeProviderQuery();

    }
    public void InitializeProviderQuery() {
        // The helper builds the query for this provider id; it is not started until the listener
        // below is attached.
        ProviderQuery = CouchManagerHelper.getLiveQueryOfPublisher(this,ProviderID);
        ProviderDocumentChangeListener = new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // View updates are posted to the UI thread, because views may only be touched
                // there and the change callback is not confined to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each row re-runs InitializeProviderView, so with several rows the last
                        // one's data stays on screen; an event with zero rows leaves the screen
                        // unchanged.
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            // Logged-in provider accounts stop the query after rendering, so later
                            // document changes no longer refresh the screen; guests and other
                            // users keep getting live updates.
                            if(PrefManager.isLoggedIn(Activity_ProviderProfile.this)==1) {
                                if (userProfile.ProviderAccount == 1) {
                                    ProviderProfile provider = new ProviderProfile(event.getRows().getRow(i).getDocument().getProperties());
                                    InitializeProviderView(provider);
                                    ProviderQuery.stop();
                                } else {
                                    ProviderProfile provider = new ProviderProfile(event.getRows().getRow(i).getDocument().getProperties());
                                    InitializeProviderView(provider);
                                }
                            }else {
                                ProviderProfile provider = new ProviderProfile(event.getRows().getRow(i).getDocument().getProperties());
                                InitializeProviderView(provider);
                            }
                        }

                    }
                });
            }
        };
        // The listener is attached before start() so the first result set is delivered to it.
        ProviderQuery.addChangeListener(ProviderDocumentChangeListener);
        ProviderQuery.start();
    }
    /**
     * Runs once per row of every change event, so all lookups and setup here must tolerate
     * repeated calls on the same views.
     */
    public void InitializeProviderView(ProviderProfile providerProfile) {
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface roman_light = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");
        servicename = (TextView)findViewById(R.id.servicename);
        servicename.setTypeface(text_book);
        serviceprovider = (RoundedImageView) findViewById(R.id.serviceprovider);
        providerlayout = (RelativeLayout) findViewById(R.id.providerlayout);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        pager = (ViewPager) findViewById(R.id.viewpager);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.rating);
        Utils.ChangeRatingStarsColor(ratingBar, "#FFAB57", false);
        TextView tv_ratingcount = (TextView) findViewById(R.id.ratingcount);
        // intValue truncates the count, e.g. num_of_rate 12.0 shows as "( 12 )".
        tv_ratingcount.setText("( " + providerProfile.num_of_rate.intValue() + " )");

        // Stars show the fractional rate, e.g. 3.5 fills three and a half stars.
        ratingBar.setRating(providerProfile.rate.floatValue());
        Log.d("TESTRATEPROVIDER",providerProfile.rate.floatValue() + " - ");
        final Date date = new Date();
        servicename.setText(providerProfile.name);
        // the timestamp query parameter bypasses cached copies of the logo
        Glide.with(getApplicationContext())
                .load("http://media-cdn.example/uploads/" + providerProfile.logo + "?temp=" + date.getTime())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.placeholdercategory)
                .into(serviceprovider);


        // create adapter for fragment view pager
        PublisherProfilePagerAdapter pagerAdapter = new PublisherProfilePagerAdapter(getSupportFragmentManager(), 3, providerProfile);

        // set created adapter to view pager
        pager.setAdapter(pagerAdapter);

        // set tabs to tablayout
        tab_layout.removeAllTabs();
        // removeAllTabs first, so a repeated refresh does not stack extra tabs.
        tab_layout.addTab(tab_layout.newTab().setText("DESCRIPTION"));
        tab_layout.addTab(tab_layout.newTab().setText("CALENDAR"));
        tab_layout.addTab(tab_layout.newTab().setText("SERVICES"));
        tab_layout.setupWithViewPager(pager);
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the labels are set again by index; the three indices match the adapter count of 3.
        tab_layout.getTabAt(0).setText("DESCRIPTION");
        tab_layout.getTabAt(1).setText("CALENDAR");
        tab_layout.getTabAt(2).setText("SERVICES");
        // Private mode; missing keys give empty strings.
        SharedPreferences shared = this.getSharedPreferences("provider", Context.MODE_PRIVATE);
        // Missing keys yield empty strings rather than null.
        address = (shared.getString("address", ""));

        limit = (shared.getString("limitation", ""));
        // Only logged-in users get the visit recorded; a fresh profile is loaded and saved right
        // away, rather than writing through the onCreate snapshot.
        if(PrefManager.isLoggedIn(getApplicationContext())==1) {
            UserProfile userprofile = CouchManagerHelper.getUserProfile(getApplicationContext());
            userprofile.AddVisitedProvider(providerProfile.id);
            CouchManagerHelper.saveUserProfile(userprofile);
        }
    }

    private void InitializeActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Provider Profile");
        for (int i = 0; i < mToolbar.getChildCount(); i++) {
            View view = mToolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                break;
            }
        }
        // The navigation arrow behaves like the system back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart is not overridden, so after a restart the query stays stopped and the screen
        // keeps its last data.
        ProviderQuery.removeChangeListener(ProviderDocumentChangeListener);
        ProviderQuery.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated before choosing the icon, so that action_follow can be found in the menu.
        getMenuInflater().inflate(R.menu.menu_provider_details, menu);
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_follow);
        if(PrefManager.isLoggedIn(this)==1) {
            UserProfile userProfile = CouchManagerHelper.getUserProfile(getApplicationContext());
            // The icon shows the action a tap would take: unfollow when already followed, follow
            // otherwise and for guests.
            if(userProfile.HasFollowedProvider(ProviderID)){
                Drawable mDrawable = getResources().getDrawable(R.drawable.unfollow);
                item.setIcon(mDrawable);
            }else {
                Drawable mDrawable = getResources().getDrawable(R.drawable.follow);
                item.setIcon(mDrawable);
            }
        }else {
            Drawable mDrawable = getResources().getDrawable(R.drawable.follow);
            item.setIcon(mDrawable);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_follow: {
                // A mode of 1 means logged in; any other value opens the register pop-up instead.
                int Mode = PrefManager.isLoggedIn(this);
                if(Mode==1){
                    UserProfile userProfile = CouchManagerHelper.getUserProfile(getApplicationContext());
                    // The icon is set to the state after the toggle, before
                    // AddAndRemoveFollowedProvider flips the stored flag below.
                    if(userProfile.HasFollowedProvider(ProviderID)){
                        Drawable mDrawable = getResources().getDrawable(R.drawable.follow);
                        item.setIcon(mDrawable);
                    }else {
                        // Only the follow direction is logged; any analytics exception is
                        // swallowed so the follow still goes through.
                        try {
                            Bundle params = new Bundle();
                            params.putInt("PRESS_FOLLOW", item.getItemId());
                            firebaseAnalytics.logEvent("PRESS_FOLLOW", params);
                        }catch (Exception ignore){}
                        Drawable mDrawable = getResources().getDrawable(R.drawable.unfollow);
                        item.setIcon(mDrawable);
                    }
                    // Toggles the followed entry for this provider and persists it; the icon
                    // chosen in onCreateOptionsMenu shows the new state the next time the menu is
                    // built.
                    userProfile.AddAndRemoveFollowedProvider(ProviderID);
                    CouchManagerHelper.saveUserProfile(userProfile);
                }else {
                    Utils.ShowRegisterPopUp(this);
                }

                return true;
            }
        }
        // Other items are not consumed, so the default handling runs for them.
        return false;
    }

}
