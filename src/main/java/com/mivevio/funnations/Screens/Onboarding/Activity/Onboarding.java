/*
 * Runs a paged setup wizard that collects an event type, a date and city, categories and, for
 * logged-in users, an event name, then opens the home screen. The pager's fragments are fixed once
 * in onCreate: three pages, or four when PrefManager reports the user logged in. Swiping is
 * blocked, so only the Next button moves between pages. Next and Finished copy values from public
 * static fields of the step fragments and adapters into this class's static fields. For logged-in
 * users, Finished also fills the stored UserEvent from those values and saves it through
 * CouchManagerHelper before switching to the home screen.
 */
package com.mivevio.funnations.Screens.Onboarding.Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Helpers.DatePickerDialog2;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Onboarding.Adapters.CategoryAdapters;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step1;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step3;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step4;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step5;
import com.couchbase.lite.LiveQuery;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding Class*/
public class Onboarding extends AppCompatActivity implements DatePickerDialog2.OnDatePickerDoneButtonClickedListener {

    /**
     * These wizard results are static, so they outlive this activity after finish() and stay
     * readable from any class; each is overwritten on the next Next or Finished press.
     */
    public static String EventTypeID = "";
    public static String EventName = "";
    public static String EventAddress = "";
    public static String EventTypeName = "";
    /**
     * isDate and isCity are set on Finished from whether the step3 fields hold text, while
     * isCategory starts true and is set true again in every Finished branch.
     */
    public static Boolean isEventType = false, isCity = false, isCategory = true, isDate = false, isOnBoarding = false;
    /**
     * Passed to UserEvent.CreateEvent as the request list; nothing in this class adds to it, so it
     * goes out empty.
     */
    ArrayList<Double> RequestIDs = new ArrayList<>();
    /**
     * 0.0 when no date text was entered, otherwise the timestamp that
     * Utils.convertStringToTimestampBookitx returns for the entered text.
     */
    public static Double EventDate;
    public static String EventCity;
    public static String eventID;
    /**
     * Loaded once in onCreate and only for logged-in users; when it stays null, Finished skips the
     * save but still opens the home screen.
     */
    UserEvent userEvent;
    String ID;
    TextView NextTxt, FinishedTxt;
    /**
     * Live query whose listener logs each user-event row; it is started in onCreate and stopped in
     * onDestroy.
     */
    LiveQuery UserEventQuery;
    FloatingActionButton clayout;
    RelativeLayout Next, Finished;
    /**
     * Filled on Finished with addAll, so each press appends to whatever earlier presses added
     * rather than replacing it.
     */
    ArrayList<String> CategoriesIDs = new ArrayList<>();
    SimpleDateFormat dfDate;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding);
        // One font is loaded from the app's assets and applied to both button labels below.
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");

        Floating();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The page count is fixed here from the current login state, and the two Next branches
        // below assume that count: four pages when logged in, three otherwise.
        setupViewPager(pager);
        NextTxt = (TextView) findViewById(R.id.next_text);
        NextTxt.setTypeface(text_book);
        FinishedTxt = (TextView) findViewById(R.id.finished_text);
        FinishedTxt.setTypeface(text_book);

        if (PrefManager.isLoggedIn(Onboarding.this) == 1) {
            UserEventQuery = CouchManagerHelper.getUserEventLIVE(this);
            UserEventQuery.addChangeListener(new LiveQuery.ChangeListener() {

                @Override
                public void changed(final LiveQuery.ChangeEvent event) {

                    // The row loop is posted with runOnUiThread, so it runs on the main thread
                    // whichever thread delivers the change event.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i = 0; i < event.getRows().getCount(); i++) {

                                // Each row's document properties are wrapped in a UserEvent only
                                // so its username can be logged; nothing is kept.
                                UserEvent userEvent = new UserEvent(event.getRows().getRow(i).getDocument().getProperties());
                                Log.d("Checkevents", userEvent.username);
                                Log.d("UseeeerEvent", "testUserEvent");

                            }
                        }
                    });
                }
            });
            UserEventQuery.start();

            // This instance is later filled by CreateEvent and saved on Finished.
            userEvent = CouchManagerHelper.getUserEvent(Onboarding.this);
        }


        dfDate = new SimpleDateFormat("dd/MM/yyyy");
        Finished = (RelativeLayout) findViewById(R.id.finished_relativeLayout);
        Next = (RelativeLayout) findViewById(R.id.next_relativeLayout);
        // The handler moves one page forward, then restyles the buttons for the page it landed on.
        // It has a separate branch per login state because the page lists differ.
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                {
                    if(PrefManager.isLoggedIn(Onboarding.this)==1)
                    {
                        switch (pager.getCurrentItem()) {
                            case 0:
                                Log.d("hello_hello","i am 0");
                                // An empty or whitespace-only selection shows step1's prompt and
                                // leaves the pager on page 0, so no later page is reached without
                                // an event type.
                                if (EventTypeAdapter.SelectedEventTypeID.trim().length() == 0) {
                                    step1.pleaseChoseOne.setVisibility(View.VISIBLE);
                                } else {
                                    EventTypeID = EventTypeAdapter.SelectedEventTypeID;
                                    EventTypeName = EventTypeAdapter.EvnetTypeName;
                                    // Only the logged-in branch stores the chosen type in
                                    // preferences.
                                    PrefManager.saveEventType(Onboarding.this, EventTypeAdapter.SelectedEventTypeID);
                                    // The Finished handler later looks up the event type
                                    // document by EventTypeID.
                                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                                }
                                break;
                            case 1:
                                Log.d("hello_hello","i am 1");
                                pager.setCurrentItem(pager.getCurrentItem() + 1);
                                break;
                            // Page 2 is step4, the second-to-last page here, so the buttons are
                            // swapped to Finished before moving to step5 at index 3.
                            case 2:
                                Log.d("hello_hello","i am 2");
                                Finished.setVisibility(View.VISIBLE);
                                Next.setVisibility(View.GONE);
                                pager.setCurrentItem(pager.getCurrentItem() + 1);
                                break;
                            case 3:
                                Log.d("hello_hello","i am 3");
                                pager.setCurrentItem(pager.getCurrentItem() + 1);
                                break;
                            case 4:
                                Log.d("hello_hello","i am 4");
                                // There is no break here, so the default log line below also runs.
                                pager.setCurrentItem(pager.getCurrentItem() + 1);

                            default:
                                Log.d("testPageLocation", "" + pager.getCurrentItem());
                                break;
                        }

                        // The chain runs after the switch, so it styles the page just reached. For
                        // example, Next on page 1 moves to page 2, and Next turns purple.
                        if (pager.getCurrentItem() == 0) {
                            Utils.hideSoftKey(Onboarding.this);
                            Next.setBackgroundColor(getResources().getColor(R.color.green));


                        } else if (pager.getCurrentItem() == 1) {
                            Utils.hideSoftKey(Onboarding.this);
                            Next.setBackgroundColor(getResources().getColor(R.color.blue));


                        } else if (pager.getCurrentItem() == 2) {
                            Utils.hideSoftKey(Onboarding.this);
                            Next.setBackgroundColor(getResources().getColor(R.color.purple));

                        } else if (pager.getCurrentItem() == 3) {
                            Utils.hideSoftKey(Onboarding.this);
                            // Case 2 already hid Next with GONE, so this orange is set on a view
                            // that is not shown.
                            Next.setBackgroundColor(getResources().getColor(R.color.orange));
                        } else if (pager.getCurrentItem() == 4) {
                            Utils.hideSoftKey(Onboarding.this);
                            Next.setVisibility(View.INVISIBLE);
                            Finished.setVisibility(View.VISIBLE);
                        }
                    }

                    else {
                        // Here the adapter holds only step1, step3 and step4, so index 2 is the
                        // last page and step5's name field is never shown.
                        switch (pager.getCurrentItem()) {
                            case 0:
                                Log.d("testPageLocation", "" + pager.getCurrentItem());
                                if (EventTypeAdapter.SelectedEventTypeID.trim().length() == 0) {
                                    step1.pleaseChoseOne.setVisibility(View.VISIBLE);
                                } else {
                                    EventTypeID = EventTypeAdapter.SelectedEventTypeID;
                                    EventTypeName = EventTypeAdapter.EvnetTypeName;
                                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                                }
                                break;
                            case 1:
                                Log.d("testPageLocation", "" + pager.getCurrentItem());
                                pager.setCurrentItem(pager.getCurrentItem() + 1);
                                break;
                            case 2:
                                Log.d("testPageLocation", "" + pager.getCurrentItem());
                                pager.setCurrentItem(pager.getCurrentItem() + 1);
                                break;
                            case 3:
                                Log.d("testPageLocation", "" + pager.getCurrentItem());
                                pager.setCurrentItem(pager.getCurrentItem() + 1);
                                break;
                            default:
                                break;
                        }

                        // Each index matches at most one arm, so the order of the arms (3 before
                        // 2) does not change the result.
                        if (pager.getCurrentItem() == 0) {
                            Utils.hideSoftKey(Onboarding.this);
                            Log.d("testPageLocation", "" + pager.getCurrentItem());
                            Next.setBackgroundColor(getResources().getColor(R.color.green));
                        } else if (pager.getCurrentItem() == 1) {
                            Log.d("testPageLocation", "" + pager.getCurrentItem());
                            Utils.hideSoftKey(Onboarding.this);
                            Next.setBackgroundColor(getResources().getColor(R.color.blue));
                        } else if (pager.getCurrentItem() == 3) {
                            Log.d("testPageLocation", "" + pager.getCurrentItem());
                            Utils.hideSoftKey(Onboarding.this);
                            Next.setBackgroundColor(getResources().getColor(R.color.purple));
                        } else if (pager.getCurrentItem() == 2) {
                            // Reaching page 2 (step4) hides Next and shows Finished in orange,
                            // which ends the not-logged-in flow.
                            Log.d("testPageLocation", "" + pager.getCurrentItem());
                            Utils.hideSoftKey(Onboarding.this);
                            Next.setVisibility(View.INVISIBLE);
                            Finished.setBackgroundColor(getResources().getColor(R.color.orange));
                            Finished.setVisibility(View.VISIBLE);
                        } else if (pager.getCurrentItem() == 4) {
                            Log.d("testPageLocation", "" + pager.getCurrentItem());
                            Utils.hideSoftKey(Onboarding.this);
                            Next.setVisibility(View.INVISIBLE);
                            Finished.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }
        });


        Finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Onboarding is marked done, both in preferences and in the static flag, before
                // any event data is read.
                PrefManager.setOnBoarding(Onboarding.this,1);
                isOnBoarding = true;
                isEventType = true;
                eventID = "";
                ID = "";

                // Analytics logging is wrapped so that a failure there cannot stop the rest of the
                // handler from running.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("PRESS_CREATE_EVENT", v.getId());
                    firebaseAnalytics.logEvent("PRESS_CREATE_EVENT", bundle);
                } catch (Exception e) {
                }

                //check if loggedin

                if (PrefManager.isLoggedIn(Onboarding.this) == 1) {

                        // The id is the MD5 of the current time in whole seconds, prefixed with
                        // "eventID::", so two presses within the same second produce the same id.
                        Long tsLong = System.currentTimeMillis() / 1000;
                        String ts = tsLong.toString();

                        Log.d("EivoId", ts);
                        eventID = "eventID::" + Utils.md5(ts);
                        Log.d("EventIDTest", eventID);

                        //get date
                        if (step3.Date_Time.getText().length() == 0) {
                            isDate = false;
                            EventDate = 0.0;
                        } else {
                            isDate = true;
                            // The raw date text is parsed to a timestamp here and is also saved
                            // unparsed to preferences on the next line.
                            EventDate = (double) Utils.convertStringToTimestampBookitx(step3.Date_Time.getText().toString());

                            PrefManager.saveDate(Onboarding.this, step3.Date_Time.getText().toString());

                        }

                        // An empty city clears EventCity. EventAddress is set to an empty string
                        // in both branches.
                        if (step3.SelectedCityString.length() == 0) {
                            isCity = false;
                            EventCity = "";
                            EventAddress = "";
                        } else {
                            isCity = true;
                            EventCity = step3.SelectedCityString.toString();
                            EventAddress = "";
                            PrefManager.SaveCity(Onboarding.this, step3.SelectedCityString.toString());
                        }

                        // With no categories picked, step4's default id list is used. Otherwise
                        // the adapter's ids are used and the first is saved to preferences, which
                        // assumes CatIDs has an entry whenever SelectedCategories does.
                        if (CategoryAdapters.SelectedCategories.size() == 0) {
                            CategoriesIDs.addAll(step4.CatIDs);
                            isCategory = true;
                        } else {
                            CategoriesIDs.addAll(CategoryAdapters.CatIDs);
                            PrefManager.CategoryID(Onboarding.this, CategoryAdapters.CatIDs.get(0));
                            isCategory = true;
                        }


                        if (step5.EventName.getText().length() == 0) {
                            // A blank name falls back to the English title of the event type
                            // document looked up by EventTypeID, which relies on page 0 having set
                            // that id.
                            EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeID).getProperties());
                            EventName = eventType.title_en;
                        } else {
                            EventName = step5.EventName.getText().toString();
                            PrefManager.EventNamee(Onboarding.this, step5.EventName.getText().toString());
                        }

                        // Any exception while filling or saving the event is swallowed, and the
                        // home screen still opens below.
                        try {
                            //Set user Event Data
                            if (userEvent != null) {

                                Log.d("UserEventDataaa", eventID + "---1--" + EventTypeID + "----2---" + EventAddress + "--3--" + EventCity + "--4--" + EventName + "--5--" + CategoriesIDs.toString() + "--6---" + RequestIDs);
                                userEvent.CreateEvent(eventID, EventTypeID, EventDate, EventAddress, EventCity, EventName, CategoriesIDs, RequestIDs);

                                CouchManagerHelper.saveUserEvent(userEvent);


                            }
                        } catch (Exception ex) {
                        }

                        // finish() removes this wizard from the back stack, so pressing back on
                        // the home screen does not return here.
                        Intent goHome = new Intent(Onboarding.this, Activity_Home.class);
                        startActivity(goHome);
                        Onboarding.this.finish();




                }
                else {
                    // The not-logged-in path gathers the same date, city and category values but
                    // saves nothing to preferences, builds no event id and stores no UserEvent.
                    if (step3.Date_Time.getText().length() == 0) {
                        isDate = false;
                        EventDate = 0.0;
                    } else {
                        isDate = true;
                        EventDate = (double) Utils.convertStringToTimestampBookitx(step3.Date_Time.getText().toString());
                    }

                    if (step3.SelectedCityString.length() == 0) {
                        isCity = false;
                        EventCity = "";
                        EventAddress = "";
                    } else {
                        isCity = true;
                        EventCity = step3.SelectedCityString.toString();
                        EventAddress = "";
                    }

                    if (CategoryAdapters.SelectedCategories.isEmpty()) {
                        CategoriesIDs.addAll(step4.CatIDs);
                        isCategory = true;

                    } else {
                        CategoriesIDs.addAll(CategoryAdapters.CatIDs);
                        isCategory = true;
                    }

                    isOnBoarding= true;
                    Intent goHome = new Intent(Onboarding.this, Activity_Home.class);
                    startActivity(goHome);
                    Onboarding.this.finish();


                }

            }
        });

        // Swiping is disabled; pages change only through the Next button
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the pager, so it never handles a swipe.
                return true;
            }
        });
    }


    /***
     * Adds the onboarding steps to the pager
     */

    private void setupViewPager(final ViewPager viewPager) {

        // The order of the addFragment calls sets the page indexes used by the Next handler: 0 is
        // step1, 1 is step3, 2 is step4, and 3 is step5 when present.
        Onboarding.ViewPagerAdapter adapterr = new Onboarding.ViewPagerAdapter(getSupportFragmentManager());
        adapterr.addFragment(new step1(), "My Requests");
        adapterr.addFragment(new step3(), "My Schedule");
        adapterr.addFragment(new step4(), "Income");
        if(PrefManager.isLoggedIn(this)==1)
        {adapterr.addFragment(new step5(), "Income");}
        viewPager.setAdapter(adapterr);
    }

    @Override
    public void OnDatePickerDoneButtonClicked(String date) {
        // The picked date goes into step3's field, which is the text Finished later parses into
        // EventDate.
        step3.Date_Time.setText(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a logged-in run starts the query.
        if (UserEventQuery != null) UserEventQuery.stop();
    }


    /**
     * Keeps fragments and titles in two parallel lists, so index i in each refers to the same
     * page; addFragment is the only way to add to both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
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
     * Shows a dialog with the given message. The color argument is a color resource id, not a
     * color value, because it passes through getResources().getColor.
     */
    public void EmptyPending(String errortxt, final int color) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = this.getLayoutInflater();
        final android.view.View dialogView = inflater.inflate(R.layout.empty_pending_dialog, null);

        final TextView close = (TextView) dialogView.findViewById(R.id.dismiss);
        TextView msg = (TextView) dialogView.findViewById(R.id.texttt);
        msg.setText(errortxt);
        msg.setTextColor(getResources().getColor(color));
        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();
        View decorView = b.getWindow().getDecorView();
        // The dialog window grows from zero scale and full transparency to its normal size and
        // opacity over 500 ms.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1f));
        scaleDown.setDuration(500);

        scaleDown.start();

        close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                View decorView = b.getWindow().getDecorView();

                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 0.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 0.0f),
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f));
                // The dialog is dismissed only when the closing animation ends, so the shrink and
                // fade play out first.
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        b.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                scaleDown.setDuration(500);
                scaleDown.start();
            }
        });

        b.show();
    }


    /**
     * Touch state kept between events of one gesture on the floating button: the last action seen
     * and the offset from the finger to the view's corner.
     */
    int lastAction;
    float dX;
    float dY;

    // Floating call button: drag to move, tap to dial
    @SuppressLint("ClickableViewAccessibility")
    private void Floating() {
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);

        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:


                        // The offset keeps the view's position relative to the finger while
                        // dragging. For example, a view at x=100 touched at raw x=150 gives
                        // dX=-50, and a move to raw x=200 then places the view at x=150.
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
                        // A tap is a release with no move event since the press; any drag sets
                        // lastAction to MOVE, so releasing after a drag does not dial.
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();

                        break;

                    default:
                        // Other actions are left unconsumed by returning false.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with a fixed number filled in but does not place the call, so
     * the user still has to confirm it.
     */
    public void call() {

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:0123456789"));
        startActivity(intent);

    }
}
