/*
 * Hosts a two-page, non-swipeable pager with the Home fragment at index 0 and the Party fragment
 * at index 1. A bottom bar swaps paired selected and unselected icons to match the page. Views and
 * flags are published through static fields, which the fragments, adapters and other screens also
 * read and write. For a logged-in user, two Couchbase Lite live queries run until onDestroy: a
 * profile query that can switch the app between provider and user mode once, guarded by preference
 * flags, and an order-history query that opens a full-screen review dialog for past unreviewed
 * items. The date-picker callback rewrites Home's header text, may save the date into the user's
 * event document, and rebuilds Home's category list.
 */
package com.mivevio.funnations.Screens.Home.Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivevio.funnations.Others.Helpers.ActivitySwping;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Helpers.DatePickerDialog2;
import com.mivevio.funnations.Others.Helpers.NonSwipeableViewPager;
import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.OrdersHistory;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.User;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.BackgroundTask;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Adapters.CategorySearchAdapter;
import com.mivevio.funnations.Screens.Home.Adapters.EventTypeSearchAdapter;
import com.mivevio.funnations.Screens.Home.Adapters.HomeAdapter;
import com.mivevio.funnations.Screens.Home.Adapters.ReviewServicesAdapter;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Home.Fragments.Party;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.CategoryAdapters;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step4;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.lannotix.fort.android.sdk.base.callbacks.FortCallBackManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives the date chosen in DatePickerDialog2 and the scroll callbacks from the observable
 * scroll view that drive Home's collapse.
 */
public class Activity_Home extends AppCompatActivity implements DatePickerDialog2.OnDatePickerDoneButtonClickedListener, ObservableScrollViewCallbacks {

    /**
     * Static so fragments can change pages; the navigation handlers move it by plus or minus one,
     * relying on the page order set in setupViewPager.
     */
    public static NonSwipeableViewPager mViewpager;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Each page has a selected and an unselected icon; the handlers keep exactly one of each pair
     * visible, and tapping the unselected one switches pages.
     */
    public static ImageView HomeUnSelected, HomeSelected, PartyUnSelected, PartySelected, AddOnboarding;
    /**
     * Assigned in onCreate so other classes can reach this activity instance.
     */
    public static Activity homeActivity;
    /**
     * Last date string delivered by the date picker, reused by the header texts in
     * OnDatePickerDoneButtonClicked.
     */
    public static String CalenderDate;
    RelativeLayout NavigationBar;
    public static Boolean isBook = false;
    /**
     * True from onStart until onStop, so other code can tell whether this screen is currently
     * visible.
     */
    public static Boolean home_Active = false;
    /**
     * Preference flags holding 0 or 1; the profile listener runs a mode switch only while the
     * matching flag is 0, and sets it to 1 so the switch does not repeat.
     */
    Integer DoneUser, DoneProvider;
    /**
     * Created in onCreate and fed every activity result in onActivityResult.
     */
    private com.lannotix.fort.android.sdk.base.callbacks.FortCallBackManager fortCallback = null;
    private boolean mShowingBack = false;
    /**
     * 1 means logged in according to PrefManager; it gates the Party page, the live queries and
     * the saving of event dates.
     */
    int Logged = 0;
    /**
     * UserProfileQuery and OrderQuery are kept in fields so onDestroy can stop them; they stay
     * null for a guest.
     */
    LiveQuery ServiceQuery, UserProfileQuery, OrderQuery;
    /**
     * Preference flags saying whether the provider or the user switch may be shown; the profile
     * listener rereads both on each change.
     */
    Boolean SwitchProvider, SwitchUser;
    FrameLayout HomeContent;
    FloatingActionButton clayout;
    /**
     * Offset between the button's position and the raw finger position, captured on ACTION_DOWN so
     * that dragging keeps the same grab point.
     */
    private float dX;
    private float dY;
    /**
     * Last touch action seen on the floating button; a DOWN followed directly by an UP counts as a
     * tap, and any MOVE in between turns it into a drag.
     */
    int lastAction;

    UserProfile profile;
    /**
     * Static gate for the review dialog: while false, order-history changes never open it.
     */
    public static Boolean CHECKREVIEW = true;

    /**
     * On the Party page (index 1), Back returns to Home and restores the icons instead of leaving;
     * on Home it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mViewpager.getCurrentItem() == 1) {
            mViewpager.setCurrentItem(mViewpager.getCurrentItem() - 1);
            // Clears Home's chosen categories, which is the same reset the Home icon performs.
            Home.CategoriesID.clear();
            PartyUnSelected.setVisibility(View.VISIBLE);
            PartySelected.setVisibility(View.GONE);
            HomeUnSelected.setVisibility(View.GONE);
            HomeSelected.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        home_Active = false;
    }


    /**
     * Views are looked up only after setContentView. The pager and the click handlers are wired
     * before the login check, so a guest still gets a working Home page and the register popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Status bar colour can only be set from API 21, so older devices keep the default window
        // styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_bkground));
        }
        // Opens the default Couchbase database before any query below uses it.
        CouchManagerHelper.getDefaultDatabase(this);
        fortCallback = com.lannotix.fort.android.sdk.base.callbacks.FortCallBackManager.Factory.create();
        BackgroundTask back = new BackgroundTask(this);
        back.execute();
        Floating();
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        homeActivity = this;
        HomeUnSelected = (ImageView) findViewById(R.id.home_unselected);
        PartySelected = (ImageView) findViewById(R.id.party_selected);
        PartyUnSelected = (ImageView) findViewById(R.id.party_unselected);
        AddOnboarding = (ImageView) findViewById(R.id.add_onboarding);
        HomeSelected = (ImageView) findViewById(R.id.home_selected);
        NavigationBar = (RelativeLayout) findViewById(R.id.nav_bottom_home);

        // An empty listener still makes the bar clickable, so taps on its empty areas are consumed
        // there and do not reach the views behind it.
        NavigationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mViewpager = (NonSwipeableViewPager) findViewById(R.id.container_Home);
        setupViewPager(mViewpager);
        // Resets the static search and onboarding state held by Home, step4, UpcomingDetails,
        // Onboarding and EventTypeAdapter. The onboarding flow therefore starts with no
        // categories, date or event type chosen, and only then does it replace this activity.
        AddOnboarding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home.CategoriesID.clear();
                step4.CatIDs.clear();
                UpcomingDetails.isAssignService = false;
                Home.IsSearchDate = false;
                Home.IsSearchEventType = false;
                Home.IsSearchCategory = false;
                Home.CheckData.clear();
                Onboarding.isOnBoarding = false;
                Onboarding.isCity = false;
                Onboarding.isDate = false;
                Onboarding.eventID = "";
                EventTypeAdapter.SelectedEventTypeID = "";
                ActivitySwping.goTOAnotherActivityAndFinish(Activity_Home.this, Onboarding.class);
            }
        });
        // Guests get the register popup and stay on Home; a logged-in user moves to the Party
        // page.
        PartyUnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Logged == 1) {
                    // Any analytics failure is swallowed so that the page switch below still
                    // happens.
                    try {
                        Bundle params = new Bundle();
                        params.putInt("VIEW_MYEVENTS", v.getId());
                        firebaseAnalytics.logEvent("VIEW_MYEVENTS", params);
                    } catch (Exception e) {

                    }
                    // From Home, at index 0, this lands on index 1, the Party page.
                    mViewpager.setCurrentItem(mViewpager.getCurrentItem() + 1);
                    PartyUnSelected.setVisibility(View.GONE);
                    PartySelected.setVisibility(View.VISIBLE);
                    HomeUnSelected.setVisibility(View.VISIBLE);
                    HomeSelected.setVisibility(View.GONE);
                } else {
                    Utils.ShowRegisterPopUp(Activity_Home.this);
                }
            }
        });

        // Moving back one page from Party reaches Home; the category selection is cleared first,
        // just as in onBackPressed.
        HomeUnSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.CategoriesID.clear();
                mViewpager.setCurrentItem(mViewpager.getCurrentItem() - 1);
                PartyUnSelected.setVisibility(View.VISIBLE);
                PartySelected.setVisibility(View.GONE);
                HomeUnSelected.setVisibility(View.GONE);
                HomeSelected.setVisibility(View.VISIBLE);
            }
        });

        // Live profile and order queries are started only for a logged-in user. A later login does
        // not start them in this instance. onDestroy stops them.
        Logged = PrefManager.isLoggedIn(this);
        if (Logged == 1) {
            UserProfileQuery = CouchManagerHelper.GETUserProfileLive(this);
            // Each time the profile documents change, this listener may show a one-time mode
            // switch depending on ProviderAccount and the preference flags.
            UserProfileQuery.addChangeListener(new LiveQuery.ChangeListener() {

                @Override
                public void changed(final LiveQuery.ChangeEvent event) {
                    // The work is posted to the UI thread, so the preference reads and the Utils
                    // switch calls run on the main thread whichever thread delivers the event.
                    Activity_Home.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SwitchProvider = PrefManager.isShownDialogProvider(Activity_Home.this);
                            SwitchUser = PrefManager.isShownDialogUser(Activity_Home.this);
                            DoneUser = PrefManager.isDoneUser(Activity_Home.this);
                            DoneProvider = PrefManager.isDoneProvider(Activity_Home.this);

                            // Only the first row whose ProviderAccount is 1 or 0 is acted on,
                            // because both branches break; rows with any other value are skipped.
                            // Example: ProviderAccount 1, SwitchProvider true and DoneProvider 0
                            // set DoneProvider to 1 and call SwitchtoProvider. On the next change
                            // DoneProvider is 1, so nothing repeats.
                            for (int i = 0; i < event.getRows().getCount(); i++) {
                                profile = new UserProfile(event.getRows().getRow(i).getDocument().getUserProperties());
                                if (profile.ProviderAccount == 1) {
                                    if (SwitchProvider && DoneProvider == 0) {

                                        // Besides marking the provider switch as done, this arms
                                        // the user switch (shown flag true, done flag 0), so a
                                        // later change of ProviderAccount to 0 can fire
                                        // SwitchToUser once.
                                        PrefManager.setShownDialogProvider(Activity_Home.this, false);
                                        PrefManager.setShownDialogUser(Activity_Home.this, true);
                                        PrefManager.setDoneDialogP(Activity_Home.this, 1);
                                        PrefManager.setDoneDialogU(Activity_Home.this, 0);
                                        Utils.SwitchtoProvider(Activity_Home.this);
                                    }
                                    break;
                                } else if (profile.ProviderAccount == 0) {
                                    // Sets the user flags to done and the provider done flag to 0,
                                    // but leaves the provider shown flag unchanged. A later switch
                                    // back to provider mode therefore also needs SwitchProvider to
                                    // be true.
                                    if (SwitchUser && DoneUser == 0) {
                                        Log.d("testSwitchPro= 0", SwitchUser.toString());
                                        Log.d("TestPref", SwitchUser.toString());
                                        PrefManager.setShownDialogUser(Activity_Home.this, false);
                                        PrefManager.setDoneDialogP(Activity_Home.this, 0);
                                        PrefManager.setDoneDialogU(Activity_Home.this, 1);
                                        Utils.SwitchToUser(Activity_Home.this);

                                    }
                                    break;
                                }
                            }
                        }
                    });

                }
            });

            UserProfileQuery.start();
        }
        // A RuntimeException while building the order query is logged, so onCreate still completes
        // and the screen opens.
        try {
            GetUserOrderLive();
        } catch (RuntimeException e) {
            Log.d("error", e.toString());
        }
    }


    /**
     * The floating button can be dragged anywhere by following the finger, and a tap without
     * movement opens the dialer.
     */
    private void Floating() {
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean ret = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Example: a button at x=100 touched at raw x=130 gives dX=-30; when the
                        // finger moves to raw x=200, the button is placed at x=170.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;
                    case MotionEvent.ACTION_UP: {
                        // A tap without dragging dials the support number
                        if (lastAction == MotionEvent.ACTION_DOWN) {
                            call();
                        }
                        break;
                    }
                    // Other actions, including ACTION_CANCEL, are reported as unhandled.
                    default:
                        return ret;
                }
                // Returning true consumes the event, so the view's own click handling never runs;
                // taps are detected only through lastAction.
                return true;
            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * no call permission is involved.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+ 000 00 000 0000"));
        startActivity(intent);
    }

    /**
     * Login state and the user-switch flags are reread every time the screen becomes visible, so
     * the Party icon and the date-saving logic follow a login made elsewhere. SwitchProvider is
     * refreshed only by the profile listener.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logged = PrefManager.isLoggedIn(this);
        SwitchUser = PrefManager.isShownDialogUser(this);
        DoneUser = PrefManager.isDoneUser(this);
        DoneProvider = PrefManager.isDoneProvider(this);

        Log.d("SwitchPref", SwitchUser.toString());
        Log.d("CheckDialogU", DoneUser.toString());
        Log.d("CheckDialogP", DoneProvider.toString());
        home_Active = true;

    }


    /**
     * Builds a live order-history query for the stored user's id and collects, on each change, the
     * order items that are due for a review.
     */
    public void GetUserOrderLive() {

        // Does nothing for guests. The query and its listener live until onDestroy stops the query.
        if (Logged == 1) {
            final User user = PrefManager.getUserParsed(getApplicationContext());
            CouchManagerHelper.getDefaultDatabase(this);
            // The query is also stored in OrderQuery, so onDestroy can stop it.
            LiveQuery query = OrderQuery = CouchManagerHelper.getLiveQueryOfOrderHistory(this, user.id);
            // Keeps only rows whose emitted value, as a string, equals the user's id, ignoring
            // case.
            query.setPostFilter(new Predicate<QueryRow>() {
                @Override
                public boolean apply(QueryRow row) {
                    String userID = row.getValue().toString();
                    if (user.id.equalsIgnoreCase(userID)) {
                        return true;
                    }
                    return false;
                }
            });
            query.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent event) {
                    // A fresh list is built for each change event, so a dialog only ever shows the
                    // items found in that event.
                    final ArrayList<OrdersHistory.Items> Items = new ArrayList<>();
                    Activity_Home.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An item qualifies when its date is strictly before today at day
                            // precision, the profile has no review for it, its service is not
                            // deleted, and its status is 11. Example: an item dated yesterday at
                            // 23:00 becomes yesterday at midnight and compares greater than zero
                            // against today, so it qualifies; an item dated today compares equal
                            // and is skipped.
                            for (int i = 0; i < event.getRows().getCount(); i++) {
                                OrdersHistory orderHistory = new OrdersHistory(event.getRows().getRow(i).getDocument().getProperties());
                                for (int x = 0; x < orderHistory.items.size(); x++) {
                                    // The profile is reloaded for every item, so a review saved
                                    // while this loop runs is already seen.
                                    UserProfile UserProfile = CouchManagerHelper.getUserProfile(getApplicationContext());
                                    Date eventdate = Utils.removeTime(Utils.createDatelong(orderHistory.items.get(x).date.longValue()));
                                    Date today = Utils.removeTime(new Date());
                                    if (today.compareTo(eventdate) > 0) {
                                        if (!UserProfile.isReviewedService(orderHistory.items.get(x).date, orderHistory.items.get(x).id, orderHistory.items.get(x).event_id)) {
                                            Service service = CouchManagerHelper.getItemByIDDocument(orderHistory.items.get(x).id);
                                            if (!service.deleted_at && orderHistory.items.get(x).status == 11) {
                                                Items.add(orderHistory.items.get(x));

                                            }

                                        }
                                    }

                                }

                            }
                            // check is cleared on the first pass that reaches it, even when Items
                            // is empty. Only the dialog's adapter callback, its animation end, its
                            // cancel and its dismiss set it back to true.
                            if (CHECKREVIEW) {
                                if (!UpcomingDetails.isAssignService) {
                                    if (check) {
                                        if (Items.size() > 0) {
                                            ShowReviewDialog(Items);
                                        }
                                        check = false;
                                    }

                                }
                            }
                        }
                    });
                }
            });
            query.start();
        }
    }

    /**
     * Allows only one review dialog at a time: false while a dialog is open or after an
     * evaluation, and true again once the dialog closes.
     */
    Boolean check = true;

    /**
     * Shows the review items as a full-screen dialog with a horizontal pager, one review card per
     * item; every way of closing it sets check back to true.
     */
    public void ShowReviewDialog(ArrayList<OrdersHistory.Items> Items) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final View dialogView = getLayoutInflater().inflate(R.layout.reviews_dialog, null);
        RelativeLayout addtocart = (RelativeLayout) dialogView.findViewById(R.id.addtocart);
        RecyclerViewPager recyclerView = (RecyclerViewPager) dialogView.findViewById(R.id.homeverticalRecyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layout);
        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();
        b.getWindow().getDecorView();

        ReviewServicesAdapter mAdapter = new ReviewServicesAdapter(this, Items);
        // When the adapter reports that a review is ready, the dialog closes and the next order
        // change may open a new one; a failure leaves the dialog open.
        mAdapter.setCustomObjectListener(new ReviewServicesAdapter.MyCustomObjectListener() {
            @Override
            public void onObjectReady(String title) {
                b.dismiss();
                check = true;
            }

            @Override
            public void onFailed(String msg) {

            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.getRecycledViewPool().clear();
        mAdapter.notifyDataSetChanged();
        // Shrinks the dialog's window to nothing while fading it out over 500 ms, and dismisses it
        // only when the animation ends.
        addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.onClickAway(Activity_Home.this, view);
                View decorView = b.getWindow().getDecorView();
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0f),
                        PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f));
                scaleDown.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        b.dismiss();
                        check = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                scaleDown.setDuration(500);
                scaleDown.start();
            }
        });

        // Cancelling through Back or a touch outside also dismisses the dialog, so both listeners
        // run and set the same value.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                check = true;
            }
        });
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                check = true;
            }
        });
        // Skips showing the dialog while the activity is finishing, so no window is attached to a
        // screen that is being torn down.
        if (!isFinishing()) {
            b.show();
        }
        // Clearing these flags after show lets the dialog window take focus and keyboard input,
        // and the soft-input mode asks for the keyboard to open.
        b.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        b.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    @Override
    protected void onDestroy() {
        // Removes all of this app's shown notifications when the screen is destroyed, and stops
        // the live queries that a logged-in user's screen started.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancelAll();
        nm.cancelAll();
        super.onDestroy();
        // The null checks are needed because a guest never creates either query.
        if (UserProfileQuery != null) UserProfileQuery.stop();
        if (OrderQuery != null) OrderQuery.stop();
    }


    /**
     * Runs in three stages: set the header text for the chosen date, save the date into a matching
     * user event for a logged-in user, then rebuild Home's list and set the header again. The
     * second header pass replaces the first wherever one of its branches matches.
     */
    @Override
    public void OnDatePickerDoneButtonClicked(String date) {
        Home.HomeDetails.setVisibility(View.VISIBLE);
        Home.Search__More.setVisibility(View.INVISIBLE);
        if (!UpcomingDetails.isAssignService && !Onboarding.isOnBoarding) {
            if (Home.IsSearchCategory) {
                // With no categories chosen in category search, the header text is left as it was.
                if (CategorySearchAdapter.CatIDsSearchCategory.size() == 1) {
                    Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategorySearchAdapter.CatIDsSearchCategory.get(0)).getProperties());
                    Home.OnboardingText.setText(categories.title_en + "\n On" + date);
                } else if (CategorySearchAdapter.CatIDsSearchCategory.size() > 1) {
                    Integer Count = CategorySearchAdapter.CatIDsSearchCategory.size();
                    Home.OnboardingText.setText(Count.toString() + " Categories" + "\n On " + date);
                }
            } else {
                Home.OnboardingText.setText("It's Event On " + date);
            }
        } else if (UpcomingDetails.isAssignService && !Onboarding.isOnBoarding) {
            // In assign-service mode, the event name comes from UpcomingDetails instead of from
            // the search state.
            Home.OnboardingText.setText("It's " + UpcomingDetails.EventNameString + " Event" + "\nOn " + date);
        } else if (!UpcomingDetails.isAssignService && Onboarding.isOnBoarding) {
            Home.OnboardingText.setText("It's " + Onboarding.EventName + " Event" + "\nOn " + date);
        }
        Home.SearchDate.setText(date);
        CalenderDate = date;
        if (Logged == 1) {
            // Matches are tested against the document read by its id, but only the copy returned
            // by getUserEvent is updated and saved.
            UserEvent userEvent1 = CouchManagerHelper.getUserEvent(this);
            UserEvent userEvent = new UserEvent(CouchManagerHelper.getDocumenByID("user_event::AE::" + PrefManager.getUserParsed(this).id).getProperties());
            if (Onboarding.isOnBoarding && !UpcomingDetails.isAssignService) {
                // Only events with no requests yet get the new date; each match converts the date
                // string to a timestamp and saves the whole user event again.
                for (int i = 0; i < userEvent.events.size(); i++) {
                    if (userEvent.events.get(i).id.equalsIgnoreCase(Onboarding.eventID) && userEvent.events.get(i).requestsId.isEmpty()) {
                        Double EventDate = (double) Utils.convertStringToTimestampBookitx(date);
                        userEvent1.UpdateDate(Onboarding.eventID, EventDate);
                        CouchManagerHelper.saveUserEvent(userEvent1);
                        Log.d("EventosIDOnboarding", Onboarding.eventID);
                    }
                }
            } else if (!Onboarding.isOnBoarding && UpcomingDetails.isAssignService) {
                for (int i = 0; i < userEvent.events.size(); i++) {
                    if (userEvent.events.get(i).id.equalsIgnoreCase(UpcomingDetails.EventID) && userEvent.events.get(i).requestsId.isEmpty()) {
                        Double EventDate = (double) Utils.convertStringToTimestampBookitx(date);
                        userEvent1.UpdateDate(UpcomingDetails.EventID, EventDate);
                        CouchManagerHelper.saveUserEvent(userEvent1);
                        Log.d("EventosIDisAssgin", UpcomingDetails.EventID);
                    }
                }
            }
        }
        // Without a category or event-type search and outside onboarding, the old layout rule is
        // removed and the NotCategories view is placed below the recycler.
        if (!Home.IsSearchCategory && !Home.IsSearchEventType && !Onboarding.isOnBoarding) {
            Home.lp1.removeRule(RelativeLayout.BELOW);
            Home.lp1 = (RelativeLayout.LayoutParams) Home.NotCategories.getLayoutParams();
            Home.lp1.addRule(RelativeLayout.BELOW, Home.mRecycler.getId());
        }
        // Set before the list rebuild and the second header pass, so both treat a date as chosen.
        Home.IsSearchDate = true;
        // During onboarding without category search, the list uses the onboarding category picks
        // if there are any, and otherwise the step4 picks; a category search uses its own IDs, and
        // any other case uses Home.CategoriesID.
        if (Onboarding.isOnBoarding && !Home.IsSearchCategory) {
            if (CategoryAdapters.CatIDs.isEmpty()) {
                Home.mAdapter = new HomeAdapter(this, step4.CatIDs);
                Home.mRecycler.setAdapter(Home.mAdapter);
                Home.mAdapter.notifyDataSetChanged();
            } else {
                Home.mAdapter = new HomeAdapter(this, CategoryAdapters.CatIDs);
                Home.mRecycler.setAdapter(Home.mAdapter);
                Home.mAdapter.notifyDataSetChanged();
            }

        } else if (Onboarding.isOnBoarding && Home.IsSearchCategory) {
            Home.mAdapter = new HomeAdapter(this, CategorySearchAdapter.CatIDsSearchCategory);
            Home.mRecycler.setAdapter(Home.mAdapter);
            Home.mAdapter.notifyDataSetChanged();
        } else if (!Onboarding.isOnBoarding && Home.IsSearchCategory) {
            Home.mAdapter = new HomeAdapter(this, CategorySearchAdapter.CatIDsSearchCategory);
            Home.mRecycler.setAdapter(Home.mAdapter);
            Home.mAdapter.notifyDataSetChanged();
        } else {
            Home.mAdapter = new HomeAdapter(this, Home.CategoriesID);
            Home.mRecycler.setAdapter(Home.mAdapter);
            Home.mAdapter.notifyDataSetChanged();
        }
        // Second header pass, used only outside assign-service and onboarding mode. Example: with
        // two categories searched and no event type it writes "2 Categories" plus the date; with
        // nothing searched it writes "It's an Event On" plus the date, replacing the first pass's
        // text.
        if (!UpcomingDetails.isAssignService && !Onboarding.isOnBoarding) {
            if (Home.IsSearchCategory && !Home.IsSearchEventType && !Home.IsSearchDate) {
                if (CategorySearchAdapter.CatIDsSearchCategory.size() == 1) {
                    Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategorySearchAdapter.CatIDsSearchCategory.get(0)).getProperties());
                    Home.OnboardingText.setText(categories.title_en);
                } else if (CategorySearchAdapter.CatIDsSearchCategory.size() > 1) {
                    Integer Count = CategorySearchAdapter.CatIDsSearchCategory.size();
                    Home.OnboardingText.setText(Count.toString() + " Categories");
                }
            } else if (Home.IsSearchCategory && !Home.IsSearchEventType && Home.IsSearchDate) {
                if (CategorySearchAdapter.CatIDsSearchCategory.size() == 1) {
                    Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategorySearchAdapter.CatIDsSearchCategory.get(0)).getProperties());
                    Home.OnboardingText.setText(categories.title_en + "\n On " + date);
                } else if (CategorySearchAdapter.CatIDsSearchCategory.size() > 1) {
                    Integer Count = CategorySearchAdapter.CatIDsSearchCategory.size();
                    Home.OnboardingText.setText(Count.toString() + " Categories" + "\n On " + date);
                }
            } else if (Home.IsSearchCategory && Home.IsSearchEventType && !Home.IsSearchDate) {
                // Event-type branches load the selected search event type by its document id;
                // CalenderDate already equals the date passed in.
                EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());
                Home.OnboardingText.setText("It's " + eventType.title_en + " Event");

            } else if (Home.IsSearchCategory && Home.IsSearchEventType && Home.IsSearchDate) {
                EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());
                Home.OnboardingText.setText("It's " + eventType.title_en + " Event" + "\n On " + CalenderDate);

            } else if (!Home.IsSearchCategory && Home.IsSearchEventType && !Home.IsSearchDate) {
                EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());
                Home.OnboardingText.setText("It's " + eventType.title_en + " Event");

            } else if (!Home.IsSearchCategory && Home.IsSearchEventType && Home.IsSearchDate) {
                EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());
                Home.OnboardingText.setText("It's " + eventType.title_en + " Event" + "\n On " + CalenderDate);

            } else if (!Home.IsSearchCategory && !Home.IsSearchEventType && Home.IsSearchDate) {
                if (Onboarding.isOnBoarding) {
                    EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeAdapter.SelectedEventTypeID).getProperties());
                    Home.OnboardingText.setText("It's " + eventType.title_en + " Event" + " \n On " + CalenderDate);
                } else {
                    Home.OnboardingText.setText("It's an Event" + " On " + CalenderDate);
                }
            }

        }
    }


    /**
     * The order of addFragment calls fixes the page indices, Home at 0 and Party at 1, which the
     * Back and icon handlers depend on.
     */
    private void setupViewPager(ViewPager viewPager) {
        Activity_Home.ViewPagerAdapter adapterr = new Activity_Home.ViewPagerAdapter(getSupportFragmentManager());
        adapterr.addFragment(new Home(), "Home");
        adapterr.addFragment(new Party(), "Party");
        viewPager.setAdapter(adapterr);
    }

    @Override
    public void onScrollChanged(int i, boolean b, boolean b1) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * An upward scroll collapses Home when it is expanded, and clearing Home.On keeps the collapse
     * from running again until Home expands.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
            if (Home.On) {
                Home.collapse();
                Home.On = false;
            }
        }
    }


    /**
     * Holds the pages in two parallel lists, so that position i refers to the same fragment and
     * title in both.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragment and title are appended together, which keeps the two lists the same length and
         * aligned by position.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Every result is also passed to fortCallback, so flows that the fort SDK starts from this
     * activity receive their outcomes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fortCallback.onActivityResult(requestCode, resultCode, data);
    }
}
