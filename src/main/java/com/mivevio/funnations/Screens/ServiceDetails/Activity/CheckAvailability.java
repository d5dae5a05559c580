/*
 * Runs a two-step availability request inside a ViewPager: page 0 (Check1) collects the date and
 * event type, and page 1 (Check2) collects address, contact, city and time. The Next button checks
 * Check1's public static fields, then moves to page 1 and swaps the bottom button to Request.
 * Request checks Check2's static fields and works out the event name, city, city fees and event ID
 * from the onboarding, assign-service and already-in flags. It then passes everything to
 * CheckAvailibility_NetworkingManager. Data moves between the fragments and this activity only
 * through static fields. Because of that, the back arrow clears Check1's selection, and a
 * time-picker callback writes into Check2's time view.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.CheckAvailibility_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.NonSwipeableViewPager;
import com.mivevio.funnations.Others.Helpers.TimePickerDialog;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.ServiceDetails.Fragments.Check1;
import com.mivevio.funnations.Screens.ServiceDetails.Fragments.Check2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckAvailability extends AppCompatActivity implements TimePickerDialog.OnTimePickerDoneButtonClickedListener {

    /**
     * Public static, so code outside this instance can reach the total view. It is assigned only
     * in onCreate, so it stays null until an instance has been created.
     */
    public static TextView TotalPrice;
    NonSwipeableViewPager viewPager;
    RelativeLayout Request, Next;
    /**
     * Copied from Check1.AlreadyIn only when Next passes both of its checks.
     */
    public static Boolean AlreadyInn = false;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Reset to false on every onCreate and set to true only once Request passes all of its field
     * checks, just before the network call.
     */
    public static Boolean isCheckAva;
    /**
     * Holds the current time formatted to the second, which seeds the hash for a newly generated
     * event ID.
     */
    String ID;
    Toolbar mtoolbar;
    Service service;

    /**
     * Offset between the button's position and the raw touch point, captured on ACTION_DOWN so a
     * drag keeps the finger at the same spot on the button.
     */
    float dX;
float dY;
/**
 * Last handled touch action; it tells a plain tap (DOWN then UP) apart from a drag.
 */
int lastAction;

    FloatingActionButton clayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_availability);
        // Must run after setContentView, because it looks up fab_btn in the inflated layout.
        Floating();

        Log.v("start", "check_availability");
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        isCheckAva = false;
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface text_roman = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");

        // The Request handler reads provider_id, _id and price from this object, so the launching
        // intent has to supply the "servicee" extra.
        service =(Service) getIntent().getSerializableExtra("servicee");

        TotalPrice = (TextView) findViewById(R.id.total_num);
        TotalPrice.setTypeface(text_roman);
        TextView Requesttxt = (TextView) findViewById(R.id.finished_text);
        Requesttxt.setTypeface(text_book);

        TextView total1 = (TextView) findViewById(R.id.total22);
        total1.setTypeface(text_roman);
        TextView Nexttxt = (TextView) findViewById(R.id.next_text);
        Nexttxt.setTypeface(text_book);

        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Back arrow finishes the activity and clears Check1's static date, choice and already-in
        // flags, plus the stored already-date preference. Without this, the next screen opened
        // would inherit the old selection.
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      finish();
                                                      Check1.SelectedDatee = "";
                                                      Check1.ChooseDate = false;
                                                      Check1.AlreadyIn = false;
                                                      PrefManager.setAlreadyDate(CheckAvailability.this,false);

                                                      Utils.onClickAway(CheckAvailability.this, v);
                                                  }
                                              }

        );
        getSupportActionBar().setTitle("Check Availability");

        viewPager = (NonSwipeableViewPager) findViewById(R.id.check_ava_pager);
        Bundle bundle = new Bundle();
        bundle.putSerializable("servicee", service);
        // set Fragment class Arguments
        Check1 fragobj = new Check1();
        fragobj.setArguments(bundle);
        // Builds the two pages; their order fixes the indices that Next's +1 step relies on.
        setupViewPager(viewPager);
        Next = (RelativeLayout) findViewById(R.id.next_relativeLayout);
        Request = (RelativeLayout) findViewById(R.id.request_relativeLayout);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a missing date is reported before a missing event type.
                // Each failure shows a dialog and leaves the pager on page 0.
                if (!Check1.ChooseDate){
                    EmptyPending("Please Select Date to complete steps",R.color.blue);
                }
                else{
                    if
                    (Check1.EventTypeIDSelected.length() == 0 || Check1.EventTypeIDSelected == "")
                    {
                        EmptyPending("Please Select Event Type",R.color.blue);
                    }
                    else {

                        // Analytics logging is wrapped so that any exception it throws cannot stop
                        // the page from advancing.
                        try{
                            Bundle params = new Bundle();
                            params.putInt("PRESS_CHCK_AVAILABILTY_2",v.getId());
                            firebaseAnalytics.logEvent("PRESS_CHCK_AVAILABILTY_2", params);
                        }
                        catch (Exception e){

                        }

                        AlreadyInn = Check1.AlreadyIn;
                        Utils.onClickAway(CheckAvailability.this, v);
                        // Swaps the buttons so the bottom bar now triggers Request, then moves one
                        // page forward, from index 0 (Check1) to 1 (Check2).
                        Request.setVisibility(View.VISIBLE);
                        Next.setVisibility(View.INVISIBLE);
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }

                }

            }


        });
        Request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.onClickAway(CheckAvailability.this, v);

                // Only the first failing check is reported. Text fields get an inline error, while
                // city and time, which are not text inputs here, get the dialog instead.
                if (Check2.AddressEtext.getText().toString().trim().length() == 0){
                    Check2.AddressEtext.setError("Please enter event address");
                }
                else if (Check2.PersonPhoneEtext.getText().toString().trim().length() == 0){
                    Check2.PersonPhoneEtext.setError("Please enter contact phone");
                }
                else if (Check2.PersonNameEtext.getText().toString().trim().length() == 0){
                    Check2.PersonNameEtext.setError("Please enter contact name");
                }
                else if (Check2.SelectedCityString.length() == 0){

                    EmptyPending("Please Select Event City", R.color.blue);
                }
                else if (Check2.TimeTView.getText().length() == 0){
                    EmptyPending("Please Select Event Time", R.color.blue);
                }
                else
                {
                    // Set before the request is built, so it is already true while the network
                    // call runs.
                    isCheckAva = true;
                    String EventName;

                    // In onboarding, assign-service or already-in flows, the name comes from the
                    // existing party's label. Otherwise the typed party name is used, falling back
                    // to the selected event type text; for example, an empty name with type
                    // "Birthday" gives EventName "Birthday".
                    if (Onboarding.isOnBoarding || UpcomingDetails.isAssignService || Check1.AlreadyIn ) {
                        EventName = Check1.PartyNameTxt.getText().toString();
                    }
                    else {
                        if (Check1.PartyNameEtxt.getText().toString().equals("")) {
                            EventName = Check1.EventTypeSelected.getText().toString();
                        } else {
                            EventName = Check1.PartyNameEtxt.getText().toString();
                        }
                    }
                    Log.d("EventNameeTest", EventName);


                    String Address = Check2.AddressEtext.getText().toString();
                    String Phone = Check2.PersonPhoneEtext.getText().toString();
                    String Name = Check2.PersonNameEtext.getText().toString();
                    String City ="";
                    Integer CityFees = 0;
                    // The city source depends on the flow. Onboarding with a city uses CityText
                    // and Fees. Assignment uses the existing event's city when it is non-empty.
                    // Any other flow, or an event without a city, uses the picker selection and
                    // CityFees.
                    if (Onboarding.isOnBoarding && Onboarding.isCity){
                        City = Check2.CityText.getText().toString();
                        CityFees = Check2.Fees;
                    }
                    else {
                        if (UpcomingDetails.isAssignService){
                            if (!UpcomingDetails.EventCity.equalsIgnoreCase("")){
                                City = UpcomingDetails.EventCity;
                                CityFees = Check2.Fees;
                            } else {
                                City = Check2.SelectedCity.getText().toString();
                                CityFees = Check2.CityFees;
                            }
                        }
                        else {
                            City = Check2.SelectedCity.getText().toString();
                            CityFees = Check2.CityFees;
                        }
                    }

                    // Strips the "user_profile::" prefix, so "user_profile::42" becomes "42"
                    // before it is sent as the provider ID.
                    String ProviderID = service.provider_id.replace("user_profile::", "");
                    String Token = PrefManager.getUserParsed(CheckAvailability.this).token;
                    Integer Quantity = Check2.Quantity.intValue();
                    // Joins Check1's date and Check2's time text with one space, then converts the
                    // result to a timestamp through the Utils helper before casting it to double.
                    String SelectedDateee = Check1.SelectedDatee + " " + Check2.TimeTView.getText().toString();
                    Double EventDateTime = (double) Utils.convertStringToTimestampBookitt(SelectedDateee);

                    String Details = Check2.DetailsEtext.getText().toString();


                    SimpleDateFormat dfDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                    ID = dfDate.format(new Date());
                    String eventID;
                    // An onboarding-only flow reuses the onboarding event and an assign-only flow
                    // reuses the upcoming event. If both flags or neither are set, Check1's
                    // captured ID is used, or else a new "eventID::" plus the MD5 of the
                    // timestamp.
                    if (Onboarding.isOnBoarding && !UpcomingDetails.isAssignService) {
                        eventID = Onboarding.eventID;
                    } else if (!Onboarding.isOnBoarding && UpcomingDetails.isAssignService) {
                        eventID = UpcomingDetails.EventID;
                    } else {
                        if (Check1.EventIDCatch.isEmpty()) {
                            eventID = "eventID::" + Utils.getMd5Key(ID);
                        } else {
                            eventID = Check1.EventIDCatch;
                        }
                    }



                    // The argument order must match the manager's method. The last two are the
                    // literal 0 and the clicked Request view.
                    CheckAvailibility_NetworkingManager CheckAva = new CheckAvailibility_NetworkingManager(CheckAvailability.this);
                    CheckAva.CheckAvailibility(eventID,service, Token, ProviderID, service._id, EventDateTime, EventName, Address, service.price, City, Phone, Name, Check1.AlreadyIn, Check1.position, Quantity, Details, CityFees,0,v);

                }

            }
        });


    }

    // Draggable call button: a tap without dragging starts the phone call
    private void Floating() {

        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);

        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {


                // Returning true for DOWN, MOVE and UP keeps the whole gesture on this button. Any
                // other action returns false and is left to the default handling.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: button x 100 and raw touch x 300 give dX -200; a later raw x of
                        // 350 then places the button at x 150.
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
                        // Any MOVE event between DOWN and UP, however small, overwrites
                        // lastAction, so the release is treated as the end of a drag and no call
                        // is placed.
                        if (lastAction == MotionEvent.ACTION_DOWN) call();

                        break;

                    default:
                        return false;
                }


                return true;
            }
        });
    }

    /**
     * Dials only when CALL_PHONE is already granted. Otherwise nothing happens, since no
     * permission request is made here.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100199"));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }
    /**
     * Check1 is index 0 and Check2 is index 1. The titles are used only through getPageTitle.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapterr = new ViewPagerAdapter(getSupportFragmentManager());
        adapterr.addFragment(new Check1(), "My Requests");
        adapterr.addFragment(new Check2(), "My Services");
        viewPager.setAdapter(adapterr);
    }

    /**
     * Keeps two parallel lists that addFragment appends to together, so index i in each refers to
     * the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added by addFragment rather than creating a new one, so each
            // position maps to the same fragment object.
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
     * Shows a message in a custom dialog layout, tinted with the given color resource. The dialog
     * grows and fades in over 500 ms, and the dismiss text reverses that animation before closing.
     */
    public void EmptyPending(String errortxt,int color) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.empty_pending_dialog, null);
        final TextView close = (TextView) dialogView.findViewById(R.id.dismiss);
        TextView msg = (TextView) dialogView.findViewById(R.id.texttt);
        msg.setText(errortxt);
        msg.setTextColor(getResources().getColor(color));
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        // The dialog's window is animated through its decor view, so the whole dialog scales from
        // 0 to 1 rather than just its content.
        View decorView = dialog.getWindow().getDecorView();

        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                decorView,
                PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1),
                PropertyValuesHolder.ofFloat("alpha", 0, 1));
        scaleDown.setDuration(500);

        // The entry animation is started before show() at the end, so the dialog first appears
        // already in motion from zero scale and alpha.
        scaleDown.start();

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                View decorView = dialog.getWindow().getDecorView();

                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                        decorView,
                        PropertyValuesHolder.ofFloat("scaleX", 1, 0),
                        PropertyValuesHolder.ofFloat("scaleY", 1, 0),
                        PropertyValuesHolder.ofFloat("alpha", 1, 0));
                // Dismissal waits for onAnimationEnd, so the dialog stays on screen until the 500
                // ms shrink-and-fade finishes. The other callbacks are left empty.
                scaleDown.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dialog.dismiss();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                scaleDown.setDuration(500);
                scaleDown.start();

            }

        });
        // Shown after the entry animation and the dismiss handler are set up.
        dialog.show();

    }

    /**
     * Time-picker callback: it writes the chosen text into Check2's time view, which Request later
     * checks for emptiness and joins to the selected date.
     */
    @Override
    public void OnTimePickerDoneButtonClicked(String date) {
        Check2.TimeTView.setText(date);
    }
}
