/*
 * Builds the side menu screen, which shows either a logged-in layout or a guest layout based on
 * the login flag that PrefManager returns in onCreate. onCreate binds each row to a click handler.
 * Most rows open another screen through ActivitySwping, the two review rows open the app's store
 * page, and the switch rows change the provider-mode preference and restart into a new task. For
 * logged-in users, a Couchbase Lite LiveQuery on the user profile feeds ReloadData, which
 * refreshes the shown name and attaches the logout handler; onDestroy stops that query. The static
 * active flag and menuActivity reference let other classes see this screen's state.
 */
package com.mivevio.funnations.Screens.Menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.ActivitySwping;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.AboutUS.Activity_About;
import com.mivevio.funnations.Screens.Category.Activity.Activity_Category;
import com.mivevio.funnations.Screens.Favorites.Activity.Activity_Favorites;
import com.mivevio.funnations.Screens.Followings.Activity_Followings;
import com.mivevio.funnations.Screens.Help.Activity_Help;
import com.mivevio.funnations.Screens.History.Activity.BookedActivity;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Adapters.CategorySearchAdapter;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Login.Activity_Signin;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.CategoryAdapters;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.ProviderHome.Activites.ProviderHome;
import com.mivevio.funnations.Screens.UserProfile.Activity_Settings;
import com.couchbase.lite.LiveQuery;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Menuz extends AppCompatActivity {

    LinearLayout LoginLayout;
    LinearLayout GuestLayout;
    ImageView Close;
    TextView UserName;
    RelativeLayout Login, Logout, Profile;
    /**
     * Login flag from PrefManager.isLoggedIn, where 1 means logged in and any other value is
     * handled as a guest. The click handlers read this field when clicked, not when bound, so the
     * value that onStart refreshes is the one they see.
     */
    int Mode = 0;
    RelativeLayout SwitchToProvider, SwitchToUser;
    RelativeLayout AllSwitches;
    RelativeLayout Help;
    RelativeLayout Fav;
    RelativeLayout ReviewApp;
    ImageView ProfileImg,FavoriteImg,FollowingImg,HistoryImg;
    /**
     * Static, so it is shared by every instance. onCreate and onStart set it true and onStop sets
     * it false, so it is true only while a menu is started.
     */
    public static Boolean active = false;
    /**
     * Holds the most recently created menu instance; onCreate assigns it and nothing in this class
     * clears it.
     */
    public static Activity menuActivity;
    /**
     * Profile built from the latest live-query change; null until the first change event has been
     * handled.
     */
    UserProfile userProfiledata;
    /**
     * Live profile query; onCreate creates it only when Mode is 1, so it stays null for guests,
     * which is why onDestroy checks it.
     */
    LiveQuery query;
    RelativeLayout AboutUS,AboutGuest;
    RelativeLayout Category,CategoryGuest;
    RelativeLayout Following;
    RelativeLayout RateGuest;
    RelativeLayout HelpGuest;
    RelativeLayout History;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a logged-in menu starts the query.
        if (query != null) query.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menuz);


        // setStatusBarColor exists from Lollipop on, and the status bar colour only shows when the
        // window draws the system bar backgrounds, so the flag is added first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.trans_black2));
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        // Set here as well as in onStart, so the flag is true as soon as the layout is built.
        active = true;
        TextView LoginTxt = (TextView) findViewById(R.id.login_text);
        LoginTxt.setTypeface(text_book);
        TextView LogoutTxt = (TextView) findViewById(R.id.logout_text);
        LogoutTxt.setTypeface(text_book);
        Close = (ImageView) findViewById(R.id.close_menu);
        Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        menuActivity = this;
        GuestLayout = (LinearLayout) findViewById(R.id.guestUser);
        LoginLayout = (LinearLayout) findViewById(R.id.loginUser);
        UserName = (TextView) findViewById(R.id.username_menu);
        UserName.setTypeface(text_book);
        // Read before any visibility is chosen below. The layout is set only once, here, so a
        // later login change alters only what the handlers do, not which layout shows.
        Mode = PrefManager.isLoggedIn(this);
        Login = (RelativeLayout) findViewById(R.id.login_menu);
        Logout = (RelativeLayout) findViewById(R.id.logout_menu);
        Profile = (RelativeLayout) findViewById(R.id.profile_menu);
        SwitchToUser = (RelativeLayout) findViewById(R.id.switch_to_user);
        SwitchToProvider = (RelativeLayout) findViewById(R.id.switch_to_provider);
        AllSwitches = (RelativeLayout) findViewById(R.id.all_switches);
        Help = (RelativeLayout) findViewById(R.id.help_menu);
        Fav = (RelativeLayout) findViewById(R.id.fav_menu);
        Category = (RelativeLayout) findViewById(R.id.category_menu);
        CategoryGuest = (RelativeLayout) findViewById(R.id.category_menu_guest);
        AboutUS = (RelativeLayout) findViewById(R.id.settings_menu);
        AboutGuest = (RelativeLayout) findViewById(R.id.settings_menu_guest);
        ReviewApp = (RelativeLayout) findViewById(R.id.review_app);
        RateGuest = (RelativeLayout) findViewById(R.id.review_app_guest);
        HelpGuest = (RelativeLayout) findViewById(R.id.help_menu_guest);
        History = (RelativeLayout) findViewById(R.id.history_menu);
        // Opens the app's page through the store's market scheme; this row is on the logged-in
        // layout and RateGuest repeats it for guests.
        ReviewApp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=com.example.funnations");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the history once left, and NEW_DOCUMENT
                // with MULTIPLE_TASK opens it in its own task, separate from this app's stack.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // With no app to handle the market scheme, startActivity throws
                // ActivityNotFoundException, and the same page is opened over https in whatever
                // handles web views instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.funnations")));
                }
            }
        });

        // Same store launch and web fallback as ReviewApp, bound to the guest layout's rate row.
        RateGuest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=com.example.funnations");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.funnations")));
                }
            }
        });
        ProfileImg = (ImageView) findViewById(R.id.profile_img);
        FavoriteImg = (ImageView) findViewById(R.id.fav_img);
        FollowingImg = (ImageView) findViewById(R.id.following_img);
        Following = (RelativeLayout) findViewById(R.id.following_menu);
        HistoryImg = (ImageView) findViewById(R.id.history_img);
        // The row with id settings_menu opens the about screen; AboutGuest does the same from the
        // guest layout.
        AboutUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwping.goTOAnotherActivity(Menuz.this, Activity_About.class);


            }
        });



        AboutGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwping.goTOAnotherActivity(Menuz.this, Activity_About.class);
            }
        });
        Category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwping.goTOAnotherActivity(Menuz.this, Activity_Category.class);

            }
        });
        CategoryGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwping.goTOAnotherActivity(Menuz.this, Activity_Category.class);

            }
        });
        // Read once from the local database. The SwitchToProvider handler captures it to supply
        // user_id, so later profile changes do not reach that handler.
        final UserProfile userProfile = CouchManagerHelper.getUserProfile(this);
        // Logged-in branch: it shows the user layout, the stored username and Logout, and uses the
        // enabled icons.
        if (Mode == 1) {

            LoginLayout.setVisibility(View.VISIBLE);
            GuestLayout.setVisibility(View.GONE);
            UserName.setText(PrefManager.getUserParsed(this).username);
            Logout.setVisibility(View.VISIBLE);
            Login.setVisibility(View.GONE);
            ProfileImg.setImageResource(R.drawable.profilee);
            FavoriteImg.setImageResource(R.drawable.fav_menu);
            FollowingImg.setImageResource(R.drawable.follow_icon);
            HistoryImg.setImageResource(R.drawable.history);
            // Only accounts whose ProviderAccount is 1 get a mode switch at all, and exactly one
            // of the two switch rows is then visible.
            if (userProfile.ProviderAccount.intValue() == 1){

                // A provider flag of 0 means the app is in user mode, so the row offered is the
                // switch to provider; any other value offers the switch back to user.
                if(PrefManager.isProvider(Menuz.this) == 0){
                    SwitchToProvider.setVisibility(View.VISIBLE);
                    SwitchToUser.setVisibility(View.GONE);
                }else{
                    SwitchToProvider.setVisibility(View.GONE);
                    SwitchToUser.setVisibility(View.VISIBLE);
                }





            }else{
                // Accounts without a provider flag of 1 see neither switch.
                SwitchToProvider.setVisibility(View.GONE);
                SwitchToUser.setVisibility(View.GONE);
            }


        } else {

            // Guest branch: it uses the disabled icons and shows Login. Profile and Fav stay
            // visible, but their handlers do nothing unless Mode is 1 at click time.
            LoginLayout.setVisibility(View.GONE);
            GuestLayout.setVisibility(View.VISIBLE);
            ProfileImg.setImageResource(R.drawable.profile_icon_disabled);
            FavoriteImg.setImageResource(R.drawable.fav_icon_disabled);
            FollowingImg.setImageResource(R.drawable.follow_icon_disabled);
            HistoryImg.setImageResource(R.drawable.history_disable);
            SwitchToProvider.setVisibility(View.GONE);
            SwitchToUser.setVisibility(View.GONE);
            UserName.setText("Guest");
            Logout.setVisibility(View.GONE);
            Login.setVisibility(View.VISIBLE);
            Profile.setVisibility(View.VISIBLE);
            Fav.setVisibility(View.VISIBLE);

        }
        // A plain start with no flags, so the menu stays under the sign-in screen and Back returns
        // to it.
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent login = new Intent(Menuz.this, Activity_Signin.class);
                startActivity(login);

            }
        });


        Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get no response from this row, because nothing happens unless Mode is 1.
                if (Mode == 1) {
                    // The analytics call is wrapped so that any exception from logging is
                    // swallowed and cannot stop the navigation below; the event's parameter is the
                    // clicked view's id.
                    try {
                        Bundle params = new Bundle();
                        params.putInt("VIEW_PROFILE",view.getId());
                        firebaseAnalytics.logEvent("VIEW_PROFILE",params);
                    }catch (Exception ignored){

                    }
                    ActivitySwping.goTOAnotherActivity(Menuz.this, Activity_Settings.class);
                }
            }
        });

        History.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Mode == 1) {
                    try {
                        Bundle params = new Bundle();
                        params.putInt("VIEW_HISTORY",v.getId());
                        firebaseAnalytics.logEvent("VIEW_HISTORY",params);
                    }catch (Exception ignored){

                    }
                    ActivitySwping.goTOAnotherActivity(Menuz.this, BookedActivity.class);
                }
            }
        });



        // Same Mode check as Profile, but no analytics event is logged for favourites.
        Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Mode == 1) {
                    ActivitySwping.goTOAnotherActivity(Menuz.this, Activity_Favorites.class);
                }
            }
        });

        Following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Mode == 1) {
                    try {
                        Bundle params = new Bundle();
                        params.putInt("VIEW_FOLLOWING",view.getId());
                        firebaseAnalytics.logEvent("VIEW_FOLLOWING",params);
                    }catch (Exception ignored){

                    }
                    ActivitySwping.goTOAnotherActivity(Menuz.this, Activity_Followings.class);
                }
            }
        });

        SwitchToProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode preference is written before the new screen starts, so ProviderHome
                // reads provider mode with this user's id.
                PrefManager.setIsProvider(Menuz.this, userProfile.user_id , 1);
                Intent GOProvider = new Intent(Menuz.this, ProviderHome.class);
                // CLEAR_TASK together with NEW_TASK empties the current task, so the menu and the
                // screens under it are gone and Back cannot return to user mode.
                GOProvider.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(GOProvider);
            }
        });

        SwitchToUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PrefManager.setIsProvider(Menuz.this, "" , 0);
                Intent GoUser = new Intent(Menuz.this, Activity_Home.class);
                GoUser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(GoUser);
            }
        });

        if (Mode == 1) {
            // Built only for logged-in users. query.start below begins delivering change events to
            // this listener.
            query = CouchManagerHelper.GETUserProfileLive(this);
            query.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent changeEvent) {
                    // Change events may arrive off the main thread, so handling is moved onto the
                    // UI thread before views are touched.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            // Each row overwrites userProfiledata, so with several rows the last
                            // one wins. With zero rows the previous value stays, which is null on
                            // the first event.
                            for (int i = 0; i < changeEvent.getRows().getCount(); i++) {
                                userProfiledata = new UserProfile(changeEvent.getRows().getRow(i).getDocument().getProperties());
                            }
                            // Called from the UI thread, so the runOnUiThread inside ReloadData
                            // runs its Runnable at once rather than queueing it.
                            ReloadData(userProfiledata);
                        }
                    });

                }

            });
            query.start();
        }
        Help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwping.goTOAnotherActivity(Menuz.this,Activity_Help.class);
            }
        });

        HelpGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwping.goTOAnotherActivity(Menuz.this,Activity_Help.class);
            }
        });
    }

    /**
     * Runs on each return to the menu, for example after sign-in, so the click handlers see the
     * current login flag even though the layout keeps its onCreate state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        Mode = PrefManager.isLoggedIn(this);
    }

    /**
     * Shows the latest username and attaches the Logout handler. Logout therefore has no handler
     * until the first live-query change has been handled.
     */
    private void ReloadData(final UserProfile userProfile) {
        // The catch only sees a NullPointerException thrown synchronously. Because the caller is
        // already on the UI thread, the Runnable runs inline, so a null profile in the body ends
        // up here and the name and handler are left as they were.
        try {
            runOnUiThread(new Runnable() {
                public void run() {

                    UserName.setText(userProfiledata.username);
                    // Copied to a final local so the click handler below keeps the id from this
                    // change.
                    final String UserId = userProfile.user_id;

                    Logout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // performLogOut receives the profile field as it is when Logout is
                            // clicked, together with the id captured when this handler was
                            // attached.
                            Utils.performLogOut(Menuz.this, userProfiledata, UserId);
                            // After logout, static state held by other screens is reset to
                            // defaults so the next session starts with no event, onboarding,
                            // category or search selections left over.
                            UpcomingDetails.isAssignService=false;
                            UpcomingDetails.EventCity="";
                            UpcomingDetails.EventID="";
                            UpcomingDetails.EventTypeID="";
                            Onboarding.isOnBoarding=false;
                            Onboarding.isCity=false;
                            Onboarding.isDate=false;
                            // These collections are static and shared across screens, so they are
                            // emptied in place rather than replaced.
                            CategoryAdapters.SelectedCategories.clear();
                            CategorySearchAdapter.CatIDsSearchCategory.clear();
                            CategoryAdapters.CatIDs.clear();
                            Home.IsSearchCategory = false;
                            Home.IsSearchDate = false;
                            Home.IsSearchEventType = false;
                        }
                    });
                }
            });
        } catch (NullPointerException ignored) {


        }

    }
}
