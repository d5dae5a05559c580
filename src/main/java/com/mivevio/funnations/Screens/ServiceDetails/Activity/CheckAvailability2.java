/*
 * Runs a booking form for one service passed in the launching intent: a month calendar, a city
 * picker with transport fees, a quantity stepper, a time picker and contact fields. Two Couchbase
 * Lite live queries shape the calendar. The one on the provider's calendar computes blocked days,
 * and the one on the user's events paints future event days green and installs the date-tap
 * listener. A third query on user events is also started, and all three are stopped in onDestroy.
 * Tapping a day puts the form into existing-event mode, with party name and address read-only, or
 * new-event mode, and the shared AlreadyIn flag records which. The Request button validates fields
 * in a fixed order for that mode, builds the event time string, and constructs
 * CheckAvailibility_NetworkingManager with this activity.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.CheckAvailibility_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Helpers.TimePickerDialog;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Provider_Calender;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.couchbase.lite.LiveQuery;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the time-picker callback so the chosen time lands in TimeTView, which the Request
 * checks read and append to the selected date.
 */
public class CheckAvailability2 extends AppCompatActivity implements TimePickerDialog.OnTimePickerDoneButtonClickedListener {
    RelativeLayout AllLayout;
    LiveQuery getCalenderProvider;
    Provider_Calender provider_calender;
    LiveQuery EventsQuery;
    LiveQuery UserEventQuery;
    private CaldroidFragment caldroidFragment;
    /**
     * Rebuilt from an empty list for every provider calendar row, then handed whole to the
     * calendar as the set of days that cannot be picked.
     */
    ArrayList<Date> DisabledDates = new ArrayList<>();
    /**
     * Collects the future event dates of the user; each one is painted with the green background
     * and re-painted after every tap.
     */
    ArrayList<Date> SelectedDates = new ArrayList<>();
    Service service;
    TextView ServiceTitle;
    TextView ServicePrice;
    TextView ServicePer;
    ImageView PickTime;
    EditText AddressEtext;
    TextView AddressTView;
    UserEvent eventss;
    TextView DateTView;
    EditText PersonNameEtext, PersonPhoneEtext;
    TextView PartyNameTView;
    EditText PartyNameEtext;
    ImageView Minus;
    ImageView Plus;
    /**
     * Starts at 1, and the Minus handler never lets it drop below 1, so the displayed total is
     * always at least one unit price.
     */
    Integer Quantity = 1;
    TextView QuantityTxt;
    EditText Details;
    /**
     * Index used by the date-tap loop; after a match breaks the loop it holds the index of the
     * matched event.
     */
    Integer position = 0;
    TextView Request;
    TextView SelectedCity;
    /**
     * Stays false until the spinner is first touched, so the selection callback fired when the
     * adapter is attached does not count as a user choice.
     */
    boolean userSelect = false;
    String UserSelectedCity = "City";
    /**
     * The tapped day formatted as "dd-MMM-yyyy"; used both to match events to the tapped day and
     * as the date half of the request time string.
     */
    String SelectedDatee;
    String DetailsString = "";
    ArrayList<String> ProviderCites = new ArrayList<>();
    /**
     * Index-aligned with ProviderCites, so spinner position i gives both the city name and its
     * fee.
     */
    ArrayList<Integer> ProviderCityFees = new ArrayList<>();
    /**
     * Stays null until the user picks a city through the spinner.
     */
    Integer CityFees;
    String CitySelected = "";
    TextView TimeTView;
    /**
     * True when the tapped day already has a future event of the user; it selects which validation
     * branch the Request button runs.
     */
    Boolean AlreadyIn = false;
    LinearLayout AllLayout1;
    /**
     * dX, dY and lastAction hold the state of one drag gesture on the floating button between
     * touch events.
     */
    float dX;
    float dY;
    int lastAction;
    FloatingActionButton clayout;
    Toolbar mtoolbar;
    String Token;
    String PartyName;
    String PartyAddress;
    String PartyPhone;
    String PartyPersonName;

    /**
     * Builds the whole screen in one pass. It reads the service from the intent, loads the
     * provider profile, fills the spinner and price fields, places the calendar, starts the live
     * queries and wires every click handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("start", "CheckAvailability2");
        setContentView(R.layout.check_availability2);
        // setStatusBarColor is only available from Lollipop on, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.green));
        }
        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation closes the screen and hides the soft keyboard that may still be open from
        // the form fields.
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckAvailability2.this.finish();
                Utils.hideSoftKey(CheckAvailability2.this);
            }
        });
        getSupportActionBar().setTitle("Check Availability");

        CouchManagerHelper.changeCurrentActivity(this);

        // Later lines dereference service without a check, so this screen needs a Service extra
        // under the key "servicee".
        service = (Service) getIntent().getSerializableExtra("servicee");

        SelectedCity = (TextView) findViewById(R.id.citySelecteddd);

        // The provider document is read by id from the local database. Its transportation list
        // fills the city spinner and its weekend list drives the weekend blocking below.
        final ProviderProfile providerProfile = new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());

        AllLayout1 = (LinearLayout) findViewById(R.id.all_layout1);
        AllLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onClickAway(CheckAvailability2.this, v);
            }
        });

        final Spinner CitySpinner = (Spinner) findViewById(R.id.cityspinner);
        Plus = (ImageView) findViewById(R.id.addQuantity);
        Minus = (ImageView) findViewById(R.id.minusQuantity);
        QuantityTxt = (TextView) findViewById(R.id.serviceQuantity);
        // The listener below builds a UserEvent from each returned row.
        UserEventQuery = CouchManagerHelper.getUserEventLIVE(CheckAvailability2.this);
        UserEventQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                if (CheckAvailability2.this != null) {
                    CheckAvailability2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < event.getRows().getCount(); i++) {
                                UserEvent events = new UserEvent(event.getRows().getRow(i).getDocument().getProperties());

                            }
                        }
                    });
                }
            }
        });
        UserEventQuery.start();
        // Empty first entry, so picking the first city changes the selection and is reported
        ProviderCites.add("");
        // A zero fee for the blank entry keeps fees aligned with cities. For transportation [A fee
        // 50, B fee 80] the lists become ["", A, B] and [0, 50, 80], so picking B at position 2
        // gives a fee of 80.
        ProviderCityFees.add(0);
        for (int z = 0; z < providerProfile.transportation.size(); z++) {
            ProviderCites.add(providerProfile.transportation.get(z).city);
            ProviderCityFees.add(providerProfile.transportation.get(z).fees);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, ProviderCites);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinneritem);
        // Apply the adapter to the spinner
        CitySpinner.setAdapter(adapter);

        // Returning false leaves the touch unconsumed, so the spinner still opens its drop-down
        // after the flag is set.
        CitySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userSelect = true;
                return false;
            }
        });

        CitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Only user-driven picks update the chosen city, the label and CityFees; picking
                // the blank first entry sets an empty city and a fee of 0.
                if (userSelect) {
                    UserSelectedCity = ProviderCites.get(i).toString();
                    SelectedCity.setText(CitySpinner.getSelectedItem().toString());
                    CityFees = ProviderCityFees.get(i);
                    Log.d("CitySelected", UserSelectedCity + "-----" + CityFees);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        CitySelected = SelectedCity.getText().toString();

        Request = (TextView) findViewById(R.id.request);

        ServiceTitle = (TextView) findViewById(R.id.serviceTitle);
        ServicePrice = (TextView) findViewById(R.id.price_checkava);
        ServicePer = (TextView) findViewById(R.id.servicePer_checkava);
        PickTime = (ImageView) findViewById(R.id.picktime);
        AddressEtext = (EditText) findViewById(R.id.partAddress_edittxt);
        AddressTView = (TextView) findViewById(R.id.partyAddress_txtview);
        AllLayout = (RelativeLayout) findViewById(R.id.all_layout);
        AllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onClickAway(CheckAvailability2.this, v);

            }
        });

        DateTView = (TextView) findViewById(R.id.partyDate_txtview);
        PersonNameEtext = (EditText) findViewById(R.id.ContactName_edittxt);
        PersonPhoneEtext = (EditText) findViewById(R.id.ContactPhone_edittxt);
        PartyNameTView = (TextView) findViewById(R.id.partyName_txtview);
        PartyNameEtext = (EditText) findViewById(R.id.partName_edittxt);
        TimeTView = (TextView) findViewById(R.id.partyTime_txt);

        // The icon and the time label open the same picker dialog; each clears any earlier "please
        // enter service time" error first.
        PickTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.onClickAway(CheckAvailability2.this, v);
                TimeTView.setError(null);

                TimePickerDialog dialog = new TimePickerDialog();
                dialog.show(getSupportFragmentManager(), "date_picker_frag");

            }
        });

        TimeTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.onClickAway(CheckAvailability2.this, v);
                TimeTView.setError(null);

                TimePickerDialog dialog = new TimePickerDialog();
                dialog.show(getSupportFragmentManager(), "date_picker_frag");

            }
        });


        ServiceTitle.setText(service.title_en);
        // Shows the unit price; the Plus and Minus handlers later replace it with unit price times
        // quantity.
        ServicePrice.setText(service.price.toString() + " AED");
        ServicePer.setText("per" + service.price_per);

        final Double servicePrice = service.price;

        Details = (EditText) findViewById(R.id.checkAvilability_details);
        // Recomputes the total from the unit price captured above, e.g. 150.0 with Quantity 3
        // shows "450.0 AED".
        Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Quantity = Quantity + 1;
                QuantityTxt.setText(Quantity.toString());
                ServicePrice.setText((servicePrice * Quantity) + " AED");

            }
        });

        Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At Quantity 1 the press changes nothing, yet the text and total are still
                // rewritten with the same values.
                if (Quantity > 1) {
                    Quantity = Quantity - 1;

                }
                QuantityTxt.setText(Quantity.toString());
                ServicePrice.setText((servicePrice * Quantity) + " AED");
            }
        });

        // The Caldroid fragment replaces whatever is in the calendar11 container; min, max and
        // disabled dates are set on it afterwards.
        caldroidFragment = new CaldroidFragment();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.calendar11, caldroidFragment);
        transaction.commit();

        // Only resets DetailsString here; the real details text is read when Request is pressed.
        if (TextUtils.isEmpty(Details.getText())) {
            DetailsString = "";
        }

        // Holds the moment the screen opened; its year, month and day seed the midnight start of
        // the blocking loops below.
        final Calendar calendar = Calendar.getInstance();

        final Calendar cal = Calendar.getInstance();
        // Picking is limited to the range from today to one year ahead, counted from the current
        // time.
        caldroidFragment.setMinDate(cal.getTime());

        cal.setTime(new Date());
        cal.add(Calendar.YEAR, 1);
        caldroidFragment.setMaxDate(cal.getTime());

        // Live query on the provider's calendar documents; its change listener recomputes every
        // blocked day.
        getCalenderProvider = CouchManagerHelper.GETProvider_Calender(this, providerProfile.provider_id);
        getCalenderProvider.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {

                // Live query callbacks may arrive off the main thread, so all calendar and view
                // updates are posted to the UI thread.
                CheckAvailability2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("testCalendar", "testCalendar");

                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            Log.d("testCalendar2", "testCalendar2");

                            Provider_Calender provider_calender = new Provider_Calender(event.getRows().getRow(i).getDocument().getProperties());
                            DisabledDates = new ArrayList<>();
                            // Starts at midnight of the day the screen opened, built from the date
                            // fields of calendar.
                            Calendar calp = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                            Log.d("BeforeOrder", service.before_order_count + " - ");
                            // Lead time: before_order_count consecutive days from today are
                            // blocked, e.g. a count of 2 blocks today and tomorrow, and a count of
                            // 0 blocks none.
                            for (int s = 0; s < service.before_order_count; s++) {

                                DisabledDates.add(calp.getTime());
                                calp.add(Calendar.HOUR_OF_DAY, 24);
                                Log.d("testCalendar3", "testCalendar3");

                            }

                            // Each weekend value is compared with Calendar.DAY_OF_WEEK, where
                            // Sunday is 1 and Saturday is 7, so a weekend of [6] blocks every
                            // Friday.
                            for (int q = 0; q < providerProfile.weekend.size(); q++) {
                                Log.d("ProviderWeekEnd", providerProfile.weekend.toString());

                                // A fresh midnight start for each weekend day, so every weekday
                                // value is scanned over the same span.
                                Calendar cal = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                int inc = 1;
                                Log.d("testCalendar4", "testCalendar4");

                                // Disable the provider's weekend days for the next 1460 days
                                for (int y = 0; y < 1460; y = y + inc) {

                                    // The span of 1460 days, about four years, reaches far past
                                    // the one-year maximum date, so every visible week is covered.
                                    if (cal.get(Calendar.DAY_OF_WEEK) == providerProfile.weekend.get(q)) {
                                        DisabledDates.add(cal.getTime());
                                    }
                                    cal.add(Calendar.HOUR_OF_DAY, 24);
                                }


                            }


                            // The dates of every event in the provider calendar are added as they
                            // are, with no deduplication against the days already blocked.
                            for (int x = 0; x < provider_calender.events.size(); x++) {

                                DisabledDates.addAll(provider_calender.events.get(x).dates);
                                Log.d("DisabledDates", DisabledDates.toString());


                            }

                            final Map<Date, Drawable> map = new HashMap<Date, Drawable>();

                            for (int y = 0; y < DisabledDates.size(); y++) {

                                map.put(DisabledDates.get(y), getResources().getDrawable(R.drawable.red_button_background));
                            }

                            // Each row pushes its own list and redraws, so when several rows
                            // arrive the last row's blocked days are the ones shown.
                            caldroidFragment.setDisableDates(DisabledDates);
                            caldroidFragment.refreshView();

                        }

                    }
                });

            }
        });
        getCalenderProvider.start();

        // Second live query on the user's events; its rows colour the calendar and set up the
        // date-tap handler.
        EventsQuery = CouchManagerHelper.getUserEventLIVE(this);
        EventsQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                CheckAvailability2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < event.getRows().getCount(); i++) {

                            // Overwritten for each row, so the tap handler below reads the events
                            // of the last row processed.
                            eventss = new UserEvent(event.getRows().getRow(i).getDocument().getProperties());

                            for (int x = 0; x < eventss.events.size(); x++) {
                                // Only events strictly after now are marked; past events get
                                // neither selection nor green background.
                                if (eventss.events.get(x).eventdate.after(new Date())) {
                                    caldroidFragment.setSelectedDate(eventss.events.get(x).eventdate);
                                    SelectedDates.add(eventss.events.get(x).eventdate);
                                    caldroidFragment.refreshView();

                                }
                            }
                            // Maps every collected future event day to the green background so
                            // those days stand out next to the tapped day.
                            final Map<Date, Drawable> map2 = new HashMap<Date, Drawable>();

                            for (int d = 0; d < SelectedDates.size(); d++) {

                                map2.put(SelectedDates.get(d), getResources().getDrawable(R.drawable.green_button_background));

                            }

                            caldroidFragment.setBackgroundDrawableForDates(map2);
                            caldroidFragment.refreshView();

                            // A new listener is installed for each row and replaces the previous
                            // one, so only the last row's listener handles taps.
                            caldroidFragment.setCaldroidListener(new CaldroidListener() {
                                @Override
                                public void onSelectDate(Date date, View view) {
                                    Log.d("CheckonDate", "CheckonDate");

                                    final Date now = new Date();

                                    Log.d("SelectedDate", date.toString());

                                    // The earlier selection is cleared, then the green map is
                                    // re-applied so event days stay green while only the tapped
                                    // day shows as selected.
                                    caldroidFragment.clearSelectedDates();
                                    for (int d3 = 0; d3 < SelectedDates.size(); d3++) {

                                        map2.put(SelectedDates.get(d3), getResources().getDrawable(R.drawable.green_button_background));

                                    }

                                    caldroidFragment.setBackgroundDrawableForDates(map2);
                                    caldroidFragment.setSelectedDate(date);
                                    caldroidFragment.refreshView();

                                    // The day string ignores time, so any event on the same
                                    // calendar day matches the tapped day.
                                    SimpleDateFormat dfDate = new SimpleDateFormat("dd-MMM-yyyy");
                                    SelectedDatee = dfDate.format(date);
                                    // Pre-fills the contact name from the stored user profile on
                                    // every tap, overwriting anything typed before.
                                    PersonNameEtext.setText(PrefManager.getUserParsed(CheckAvailability2.this).username);

                                    // With no events at all the form goes straight to new-event
                                    // mode and the date label shows the tapped day.
                                    if (eventss.events.isEmpty()) {
                                        AddressTView.setVisibility(View.GONE);
                                        AddressEtext.setVisibility(View.VISIBLE);
                                        PartyNameEtext.setVisibility(View.VISIBLE);
                                        PartyNameTView.setVisibility(View.GONE);
                                        DateTView.setText(SelectedDatee.toString());
                                        AlreadyIn = false;
                                    } else {

                                        // Stops at the first future event on the tapped day and
                                        // shows its name and address as read-only. Each other
                                        // event, past or on another day, resets the form to
                                        // new-event mode.
                                        for (position = 0; position < eventss.events.size(); position++) {
                                            Log.d("Inn", "fooor");

                                                // Both checks must hold: the event is still in the
                                                // future and its formatted day equals the tapped
                                                // day.
                                                if (eventss.events.get(position).eventdate.after(new Date()) && dfDate.format(eventss.events.get(position).eventdate).equals(SelectedDatee)) {

                                                    Log.d("Innn", "Innnn");
                                                    // Existing-event mode makes Request skip the address
                                                    // check and take the party name from the read-only
                                                    // label.
                                                    AlreadyIn = true;
                                                    PartyNameEtext.setVisibility(View.GONE);
                                                    PartyNameTView.setVisibility(View.VISIBLE);
                                                    PartyNameTView.setText(eventss.events.get(position).event_name);
                                                    AddressTView.setText(eventss.events.get(position).address);
                                                    AddressTView.setVisibility(View.VISIBLE);
                                                    AddressEtext.setVisibility(View.GONE);
                                                    DateTView.setText(dfDate.format(eventss.events.get(position).eventdate).toString());
                                                    caldroidFragment.refreshView();
                                                    break;

                                                } else {
                                                    // Until a later event matches, each non-matching
                                                    // event leaves the form in new-event mode.
                                                    Log.d("Innn", "out");
                                                    AlreadyIn = false;
                                                    AddressTView.setVisibility(View.GONE);
                                                    AddressEtext.setVisibility(View.VISIBLE);
                                                    PartyNameEtext.setVisibility(View.VISIBLE);
                                                    PartyNameTView.setVisibility(View.GONE);
                                                    DateTView.setText(SelectedDatee.toString());
                                                    caldroidFragment.refreshView();
                                                }
                                        }

                                    }

                                }
                            });


                        }
                    }
                });
            }
        });
        EventsQuery.start();

        // The token is read once when the screen is created, from the stored user.
        Token = PrefManager.getUserParsed(this).token;

        Request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Existing-event branch checks, in order: phone present, phone length 5 to 12,
                // contact name, date, city, then time. Only the first failing field gets an error,
                // e.g. a 4-digit phone shows "please enter valid phone".
                if (AlreadyIn) {

                    if (PersonPhoneEtext.getText().length() == 0) {

                        PersonPhoneEtext.setError("please enter phone");
                    } else if (!(PersonPhoneEtext.getText().length() >= 5 && PersonPhoneEtext.getText().length() <= 12)) {

                        PersonPhoneEtext.setError("please enter valid phone");
                    } else {
                        if (PersonNameEtext.getText().length() == 0) {

                            PersonNameEtext.setError("please enter contact name");
                        } else {
                            if (DateTView.getText().length() == 0) {

                                DateTView.setError("please enter service date");
                            } else if (SelectedCity.getText().length() == 0) {
                                SelectedCity.setError("please select city");
                            } else {
                                if (TimeTView.getText().length() == 0) {

                                    TimeTView.setError("please enter service time");
                                } else {


                                    PartyPhone = PersonPhoneEtext.getText().toString();
                                    // The party name comes from the read-only label filled when
                                    // the matching event was tapped; PartyAddress is not assigned
                                    // in this branch.
                                    PartyName = PartyNameTView.getText().toString();
                                    PartyPersonName = PersonNameEtext.getText().toString();
                                    // Joins the "dd-MMM-yyyy" day and the picked time with a
                                    // space; Utils turns that string into the long timestamp that
                                    // is logged.
                                    String EventDates = SelectedDatee + " " + TimeTView.getText().toString();
                                    Log.d("EventDateString", EventDates);
                                    DetailsString = Details.getText().toString();
                                    Double EventDated = Double.valueOf(Utils.convertStringToTimestampBookitt(EventDates));
                                    Long EventLong = Utils.convertStringToTimestampBookitt(EventDates);
                                    Log.d("EventDateee", EventDated.toString() + "====" + EventLong);


                                    // Once every check passes, the request ends by constructing
                                    // CheckAvailibility_NetworkingManager with this activity; the
                                    // collected values stay in this activity's fields.
                                    new CheckAvailibility_NetworkingManager(CheckAvailability2.this);


                                }
                            }
                        }

                    }


                } else {
                    // The address is checked first; an empty one stops the request.
                    if (AddressEtext.getText().length() == 0) {
                        // New-event order after the address: phone present, phone length 5 to 12,
                        // contact name, city, date, then time. City is checked before date here,
                        // the reverse of the existing-event branch.
                        AddressEtext.setError("please enter address");

                    } else if (PersonPhoneEtext.getText().length() == 0) {

                        PersonPhoneEtext.setError("please enter phone");
                    } else if (!(PersonPhoneEtext.getText().length() >= 5 && PersonPhoneEtext.getText().length() <= 12)) {

                        PersonPhoneEtext.setError("please enter valid phone");
                    } else {
                        if (PersonNameEtext.getText().length() == 0) {

                            PersonNameEtext.setError("please enter contact name");
                        } else {
                            if (SelectedCity.getText().length() == 0) {
                                SelectedCity.setError("please select city");
                            } else {
                                if (DateTView.getText().length() == 0) {

                                    DateTView.setError("please enter service date");
                                } else {
                                    if (TimeTView.getText().length() == 0) {

                                        TimeTView.setError("please enter service time");
                                    } else {


                                        // The party name is taken from the editable field without
                                        // any check, so it can be empty.
                                        PartyName = PartyNameEtext.getText().toString();
                                        PartyAddress = AddressEtext.getText().toString();
                                        PartyPhone = PersonPhoneEtext.getText().toString();
                                        PartyPersonName = PersonNameEtext.getText().toString();
                                        String EventDates = SelectedDatee + " " + TimeTView.getText().toString();
                                        Log.d("EventDateString", EventDates);
                                        DetailsString = Details.getText().toString();
                                        Double EventDated = Double.valueOf(Utils.convertStringToTimestampBookitt(EventDates));
                                        Long EventLong = Utils.convertStringToTimestampBookitt(EventDates);
                                        Log.d("EventDateee", EventDated.toString() + "====" + EventLong);


                                        new CheckAvailibility_NetworkingManager(CheckAvailability2.this);

                                    }
                                }
                            }
                        }

                    }

                }
            }
        });


    }

    /**
     * Makes the floating button draggable, and a touch released without movement places a call. On
     * ACTION_DOWN the gap between the view's position and the finger is stored. Each ACTION_MOVE
     * places the view at finger plus gap, so it moves without jumping. For example, view x 100 and
     * finger x 130 give dX -30, and moving the finger to 200 puts the view at 170.
     */
    private void Floating() {
        //Floating Action Button
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);

        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean toReturn = false;

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        toReturn = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        toReturn = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only a DOWN followed directly by UP counts as a tap; any MOVE in between
                        // makes the gesture a drag and no call is placed.
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();
                        toReturn = true;
                        break;

                    default:
                        break;
                }
                return toReturn;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the three live queries started in onCreate so their listeners no longer post work
        // to this finished activity.
        UserEventQuery.stop();
        getCalenderProvider.stop();
        EventsQuery.stop();
    }

    public void call() {
        // ACTION_CALL dials without showing the dialer, so it is started only when CALL_PHONE is
        // already granted; otherwise nothing happens and no permission is requested.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:971500000000"));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @Override
    public void OnTimePickerDoneButtonClicked(String time) {
        // The time text is stored exactly as the dialog passes it; Request later appends it after
        // the date when building the timestamp string.
        TimeTView.setText(time);
    }

}
