/*
 * Lets the user order one service for an event: a Service arrives in the launching intent, and the
 * event name, type, date, address and contact details are prefilled from local Couchbase documents
 * and from static state kept by the onboarding and upcoming-event screens. The user sets the
 * quantity, city and time, and the total is shown as unit price times quantity plus the chosen
 * city's transportation fee, recomputed on every quantity or city change. The request button
 * checks the fields in a fixed order and hands everything to CheckAvailibility_NetworkingManager.
 * Public static fields expose the form views and chosen values to other classes. The time comes
 * back through the TimePickerDialog callback, and a draggable floating button places a phone call
 * when tapped.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.CheckAvailibility_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Helpers.TimePickerDialog;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step3;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class OrderNow extends AppCompatActivity  implements
        TimePickerDialog.OnTimePickerDoneButtonClickedListener{

    Service service;
    /**
     * Current order quantity, starting at service.min_quantity; Minus never takes it below that
     * value, while Plus has no upper limit. It is static, so it holds the last value from
     * whichever OrderNow instance set it.
     */
    public static Integer Quantityy;
    public static TextView MinQuantity;
    public static TextView ServiceTitle;
    public static TextView ServicePrice;
    public static TextView PartyName;
    public static TextView PartyEventType;
    public static TextView PartyEventDate;
    public static EditText DetailsEtext;
    public static EditText AddressEtext;
    public static EditText PersonNameEtext;
    public static EditText PersonPhoneEtext;
    Toolbar mtoolbar;
    RelativeLayout Request;
    float dX, dY;
    FloatingActionButton clayout;
    RelativeLayout CityLayout;
    public static TextView TimeTView;
    ImageView Plus,Minus;
    TextView QuantityTxt;
    public static TextView ServicePer;
    public static TextView PartyNameTView;
    public static TextView DateTView;
    public static TextView AddressTView;
    public static TextView ServiceTotalPrice;
    public static TextView SelectedCity;
    /**
     * Chosen city name, cleared to empty in each onCreate and set from the spinner, the onboarding
     * city or the assigned event's city; the request is blocked while it is empty.
     */
    public static String SelectedCityString;
    TextView CityText;
    /**
     * Becomes true on the first touch of the city spinner, so the onItemSelected call Android
     * makes by itself when the adapter is attached does not overwrite the city or the fee.
     */
    boolean userSelect = false;
    /**
     * True only when an assigned event already carries a city, in which case the spinner is
     * hidden.
     */
    Boolean AlreadyCity = false;
    /**
     * Last touch action seen by the floating button, used to tell a tap from a drag.
     */
    int lastAction;
    LiveQuery UserEventQuery;
    UserEvent eventss ;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Cleared on each start and set true only once a request passes every check.
     */
    public static Boolean isOrderNow;

    public static Integer CityFeees = 0;
    String ID ;

    /**
     * Transportation fee for the chosen city, added to every total and sent with the request;
     * stays 0 until a city with a fee is chosen.
     */
    Integer Fees = 0;
    String CitySelected = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_now);

        Floating();
        Log.v("start","order_now");
        // Resets the flag so a true value left by an earlier order does not carry into this
        // screen.
        isOrderNow = false;
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        SelectedCityString = "";

        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface text_roman = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");



        // The caller must put a Serializable Service under the key "servicee"; if it is missing,
        // the next line fails when reading its price.
        service = (Service)  getIntent().getSerializableExtra("servicee");
        // Held in a final local so the anonymous listeners below can use it.
        final Double servicePrice = service.price;
        Quantityy = service.min_quantity;


        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Utils.onClickAway(OrderNow.this,view);
            }
        });
        CityLayout = (RelativeLayout) findViewById(R.id.cityLayout);
        CityText = (TextView) findViewById(R.id.party_city);
        CityText.setTypeface(text_book);




        getSupportActionBar().setTitle("Order Now");



        MinQuantity = (TextView) findViewById(R.id.min_quantity);
        MinQuantity.setTypeface(text_book);

        ServiceTitle = (TextView) findViewById(R.id.serviceTitle);
        ServiceTitle.setTypeface(text_book);

        ServiceTotalPrice = (TextView) findViewById(R.id.total_num);
        ServiceTotalPrice.setTypeface(text_roman);

        TextView Totaltxt = (TextView) findViewById(R.id.total22);
        Totaltxt.setTypeface(text_roman);


        TextView Requesttxt = (TextView) findViewById(R.id.finished_text);
        Requesttxt.setTypeface(text_book);

        ServicePrice = (TextView) findViewById(R.id.price_checkava);
        ServicePrice.setTypeface(text_book);

        ServicePer = (TextView) findViewById(R.id.servicePer_checkava);
        ServicePer.setTypeface(text_book);

        PartyName = (TextView) findViewById(R.id.party_name);
        PartyName.setTypeface(text_book);

        PartyEventType = (TextView) findViewById(R.id.party_type);
        PartyEventType.setTypeface(text_book);

        PartyEventDate = (TextView) findViewById(R.id.party_date);
        PartyEventDate.setTypeface(text_book);

        DetailsEtext = (EditText) findViewById(R.id.details_edittxt);
        DetailsEtext.setTypeface(text_book);

        AddressEtext = (EditText) findViewById(R.id.partAddress_edittxt);
        AddressEtext.setTypeface(text_book);

        SelectedCity = (TextView) findViewById(R.id.citySelecteddd);
        SelectedCity.setTypeface(text_book);

        Request = (RelativeLayout) findViewById(R.id.request_relativeLayout);

        TimeTView = (TextView) findViewById(R.id.partyTime_txt);
        TimeTView.setTypeface(text_book);

        // Picks the prefill source: the assigned-service flow reads UpcomingDetails statics,
        // otherwise the onboarding flow is used only when both isOnBoarding and isDate are set; in
        // any other case these fields stay empty.
        if (UpcomingDetails.isAssignService == true) {
            // The user's stored events live in one document keyed by "user_event::AE::" plus the
            // user id.
            Document documentOne = CouchManagerHelper.getDocumenByID("user_event::AE::" + PrefManager.getUserParsed(this).id);
            Map<String, Object> packageMap = documentOne.getProperties();
            UserEvent eventz = new UserEvent(packageMap);

            PartyName.setText(UpcomingDetails.EventNameString);
            Document doc = CouchManagerHelper.getDocumenByID(UpcomingDetails.EventTypeID);
            Map<String, Object> packageMap2 = doc.getProperties();
            EventType eventType = new EventType(packageMap2);
            PartyEventType.setText(eventType.title_en);
            // A date chosen in the home calendar search takes precedence over the event's own
            // date.
            if (Home.IsSearchDate == true) {
                PartyEventDate.setText(Activity_Home.CalenderDate);
            } else {
                PartyEventDate.setText(UpcomingDetails.EventDateString);
            }

            // Looks for the event whose id matches EventID, ignoring case; on a match it sets
            // name, type, address and the date to EventDateString, replacing the calendar date
            // shown above.
            for (int i = 0; i < eventz.events.size(); i++) {
                if (eventz.events.get(i).id.equalsIgnoreCase(UpcomingDetails.EventID)) {
                    PartyName.setText(eventz.events.get(i).event_name);
                    PartyEventType.setText(eventType.title_en);
                    PartyEventDate.setText(UpcomingDetails.EventDateString);
                    AddressEtext.setText(eventz.events.get(i).address);
                    AddressEtext.setText(eventz.events.get(i).address);

                }
            }
        } else {
            // Onboarding path: the date comes from the calendar search or from step3's date field,
            // the type from the id chosen in EventTypeAdapter.
            if (Onboarding.isOnBoarding == true && Onboarding.isDate == true) {
                Document documentOne = CouchManagerHelper.getDocumenByID("user_event::AE::" + PrefManager.getUserParsed(this).id);
                Map<String, Object> packageMap = documentOne.getProperties();
                UserEvent eventz = new UserEvent(packageMap);

                if (Home.IsSearchDate == true) {
                    PartyEventDate.setText(Activity_Home.CalenderDate);
                } else {
                    PartyEventDate.setText(step3.Date_Time.getText().toString());
                }
                PartyName.setText(Onboarding.EventName);
                Document doc = CouchManagerHelper.getDocumenByID(EventTypeAdapter.SelectedEventTypeID);
                Map<String, Object> packageMap2 = doc.getProperties();
                EventType eventType = new EventType(packageMap2);
                PartyEventType.setText(eventType.title_en);
                // Same id match as above against Onboarding.eventID, but the date is left as
                // already set.
                for (int i = 0; i < eventz.events.size(); i++) {
                    if (eventz.events.get(i).id.equalsIgnoreCase(Onboarding.eventID)) {
                        PartyName.setText(eventz.events.get(i).event_name);
                        PartyEventType.setText(eventType.title_en);
                        AddressEtext.setText(eventz.events.get(i).address);
                        AddressEtext.setText(eventz.events.get(i).address);

                    }
                }
            }
        }



        // Opens the time picker; the chosen text returns through OnTimePickerDoneButtonClicked.
        TimeTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.onClickAway(OrderNow.this,v);
                // Clears any error on the time field once the user tries to pick a time.
                TimeTView.setError(null);


                com.mivevio.funnations.Others.Helpers.TimePickerDialog dialog=new com.mivevio.funnations.Others.Helpers.TimePickerDialog();
                dialog.show(getSupportFragmentManager(), "date_picker_frag");
            }
        });


        final Spinner CitySpinner = (Spinner) findViewById(R.id.cityspinner);






        Plus = (ImageView) findViewById(R.id.addQuantity);
        Minus = (ImageView) findViewById(R.id.minusQuantity);
        QuantityTxt = (TextView) findViewById(R.id.serviceQuantity);
        // The quantity starts at the service minimum, matching the initial value of Quantityy.
        QuantityTxt.setText(service.min_quantity.toString());
        MinQuantity.setText("Minimum Quantity is "+service.min_quantity.toString());


        ServiceTitle.setText(service.title_en);
        ServicePer.setText("per "+ service.price_per);
        // Both labels start at price times the minimum quantity with no fee, e.g. 50 × 4 shows 200
        // AED; only the total label is updated later.
        ServicePrice.setText(Utils.roundTwoDecimals(service.price*service.min_quantity)+" AED");
        ServiceTotalPrice.setText(Utils.roundTwoDecimals(service.price*service.min_quantity)+" AED");


        // Reads the user's profile document to prefill the contact phone.
        Document documentTwo = CouchManagerHelper.getDocumenByID("user_profile::" + PrefManager.getUserParsed(this).id);
        Map<String, Object> properties = documentTwo.getProperties();
        UserProfile myUser = new UserProfile(properties);

        // Drops every '+' from the stored phone, so "+123" is shown as "123".
        String Phone = myUser.phone.replace("+","");


        PersonNameEtext = (EditText) findViewById(R.id.ContactName_edittxt);
        PersonPhoneEtext = (EditText) findViewById(R.id.ContactPhone_edittxt);
        PersonNameEtext.setText(PrefManager.getUserParsed(this).username);
        PersonPhoneEtext.setText(Phone);
        // Empty first entry with no transportation fee
        ProviderCites.add("");

        // Keeps the fee list aligned with the city list, so spinner position i maps to
        // ProviderCityFees.get(i).
        ProviderCityFees.add(0);

        // Adds one spinner entry per transportation entry, in the service's order, after the empty
        // first entry.
        for (int z=0;z<service.transportation.size();z++)
        {
            ProviderCites.add(service.transportation.get(z).city);
            ProviderCityFees.add(service.transportation.get(z).fees);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, ProviderCites);
        adapter.setDropDownViewResource(R.layout.spinneritem);
        CitySpinner.setAdapter(adapter);




        // Only records that the user touched the spinner; returning false lets the spinner still
        // handle the touch and open.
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
                // Ignores selections made before any touch, such as the automatic one on setup.
                if(userSelect){

                    SelectedCity.setText(CitySpinner.getSelectedItem().toString());

                    // Fee looked up by position: with transportation [A: 50], the lists are ["",
                    // "A"] and [0, 50], so picking position 1 gives Fees 50. Picking the empty
                    // entry sets Fees 0 and an empty city.
                    Fees = ProviderCityFees.get(i);

                    SelectedCityString = SelectedCity.getText().toString();
                    // Multiplication binds first: price 20, quantity 3 and fee 50 give 20 × 3 + 50
                    // = 110 AED.
                    ServiceTotalPrice.setText(Utils.roundTwoDecimals(servicePrice * Quantityy+Fees)+" AED");
                    Log.d("CitySelected",SelectedCity.getText().toString()+"-----"+CityFeees.toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        CitySelected = SelectedCity.getText().toString();
        // With a city fixed during onboarding, the spinner is hidden and the city shown as plain
        // text; its fee comes from the transportation entry whose city matches, ignoring case.
        if (Onboarding.isOnBoarding == true && Onboarding.isCity == true) {
            CityLayout.setVisibility(View.GONE);
            CityText.setVisibility(View.VISIBLE);
            CityText.setText(step3.SelectedCityString.toString());
            SelectedCityString = step3.SelectedCityString.toString();

            // If no entry matches, Fees stays 0 and the total stays at the base price; if several
            // match, the last one sets the total and the fee.
            for (int i = 0; i < service.transportation.size(); i++) {
                if (service.transportation.get(i).city.equalsIgnoreCase(step3.SelectedCityString.toString())) {
                    ServiceTotalPrice.setText(Utils.roundTwoDecimals((servicePrice * Quantityy) + service.transportation.get(i).fees) + " AED");
                    Fees = service.transportation.get(i).fees;
                }
            }
            Log.d("SelectedCityBoarding", CityText.toString());
        } else {
            if (UpcomingDetails.isAssignService == true) {

                // An assigned event without a city lets the user pick one from the spinner.
                if (UpcomingDetails.EventCity.equalsIgnoreCase("")) {

                    CityLayout.setVisibility(View.VISIBLE);
                    CityText.setVisibility(View.GONE);
                    AlreadyCity = false;
                } else {
                    CityLayout.setVisibility(View.GONE);
                    CityText.setVisibility(View.VISIBLE);
                    CityText.setText(UpcomingDetails.EventCity);
                    SelectedCityString = UpcomingDetails.EventCity.toString();
                    AlreadyCity = true;

                    // Same fee lookup as the onboarding branch, keyed by the event's city.
                    for (int i = 0; i < service.transportation.size(); i++) {
                        if (service.transportation.get(i).city.equalsIgnoreCase(UpcomingDetails.EventCity)) {
                            ServiceTotalPrice.setText(Utils.roundTwoDecimals((servicePrice * Quantityy) + service.transportation.get(i).fees) + " AED");
                            Fees = service.transportation.get(i).fees;
                        }
                    }

                }
            }
        }

        Plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound; each press adds one and recomputes the total with the current
                // fee.
                Quantityy++;
                QuantityTxt.setText(Quantityy.toString());

                ServiceTotalPrice.setText(Utils.roundTwoDecimals(servicePrice * Quantityy+Fees)+" AED");

            }
        });
        Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Keeps the quantity at or above the service minimum; the total is still
                    // refreshed when nothing changes.
                    if (Quantityy > service.min_quantity) {
                        Quantityy--;
                    }

                QuantityTxt.setText(Quantityy.toString());

                ServiceTotalPrice.setText(Utils.roundTwoDecimals(servicePrice * Quantityy+Fees)+" AED");
            }
        });


        // Checks run in a fixed order (address, phone, name, city, time), and only the first
        // failure is reported. Text fields get an inline error; city and time, which have no
        // editable field, get a dialog.
        Request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.onClickAway(OrderNow.this,view);

                if (AddressEtext.getText().toString().trim().length() == 0) {
                    AddressEtext.setError("Please enter event address");
                } else if (PersonPhoneEtext.getText().toString().trim().length() == 0) {
                    PersonPhoneEtext.setError("Please enter contact phone");
                } else if (PersonNameEtext.getText().toString().trim().length() == 0) {
                    PersonNameEtext.setError("Please enter contact name");

                } else if (SelectedCityString.toString().length()==0 || SelectedCityString.toString() == "") {
                    EmptyPending("Please Select Event City",R.color.blue);
                }
                else if (TimeTView.getText().length() == 0) {
                    EmptyPending("Please Select Event Time",R.color.blue);
                }
                else {

                    // Set before the networking call, so other code reading it sees the order flow
                    // as active.
                    isOrderNow = true;
                    String EventName = PartyName.getText().toString();
                    String Address = AddressEtext.getText().toString();
                    String Phone = PersonPhoneEtext.getText().toString();
                    String Name = PersonNameEtext.getText().toString();
                    String City = "";
                    Integer Feees = 0;

                    // The city comes from the onboarding choice or the assigned event's city when
                    // either is fixed. Otherwise, including an assigned event without a city, it
                    // comes from the spinner's selected text.
                    if (Onboarding.isOnBoarding == true && Onboarding.isCity == true) {
                        City = step3.SelectedCityString;
                        Integer Fee = Fees;
                    } else {
                        if (UpcomingDetails.isAssignService == true) {
                            if (!UpcomingDetails.EventCity.equalsIgnoreCase("")) {
                                City = UpcomingDetails.EventCity;
                                Integer Fee = Fees;
                            } else {
                                City = SelectedCity.getText().toString();
                            }
                        } else {
                            City = SelectedCity.getText().toString();

                        }
                    }
                    // The provider id is sent without its "user_profile::" prefix.
                    String ProviderID = service.provider_id.replace("user_profile::", "");
                    String Token = PrefManager.getUserParsed(OrderNow.this).token;
                    Integer Quantity = Quantityy;
                    // The date text and the picked time are joined with a space and converted by
                    // the helper into a timestamp, boxed as a Double.
                    String SelectedDateee = PartyEventDate.getText().toString() + " " + TimeTView.getText().toString();
                    Log.d("EventDateee", SelectedDateee);
                    Double EventDateTime = Double.valueOf(Utils.convertStringToTimestampBookittx(SelectedDateee));
                    String Details = DetailsEtext.getText().toString();
                     // The current time to the second is used as input for a new event key, so two
                     // new orders made within the same second get the same key.
                     SimpleDateFormat dfDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                    ID = dfDate.format(new Date());

                    String eventID = "";



                    // The event id comes from onboarding when only that flow is active and from
                    // UpcomingDetails when only the assigned flow is active; when both or neither
                    // are active, a new id is created.
                    if (Onboarding.isOnBoarding == true && UpcomingDetails.isAssignService == false) {
                        eventID = Onboarding.eventID;
                    } else {
                        if (Onboarding.isOnBoarding == false && UpcomingDetails.isAssignService == true) {
                            eventID = UpcomingDetails.EventID;
                        } else {
                            // New event: derive an id from the current timestamp
                            eventID = "eventID::"+Utils.getMd5Key(ID);
                        }
                    }

                    CheckAvailibility_NetworkingManager CheckAva = new CheckAvailibility_NetworkingManager(OrderNow.this);
                    // Sends the unit price (service.price) and the fee as separate values rather
                    // than the displayed total, along with the quantity and the chosen city.
                    CheckAva.CheckAvailibility(eventID, service, Token, ProviderID, service._id, EventDateTime, EventName, Address, service.price, City, Phone, Name, true, 0, Quantity, Details,Fees, 1, view);

                }
            }
        });
    }

    /**
     * Shows a dialog with the given message in the given color resource. It opens with a 500 ms
     * scale and fade from zero, and on close it runs the reverse before dismissing.
     */
    public void EmptyPending(String errortxt,int color) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.empty_pending_dialog, null);
        final TextView close = (TextView) dialogView.findViewById(R.id.dismiss);

        final TextView msg = (TextView) dialogView.findViewById(R.id.texttt);


        msg.setText(errortxt);
        msg.setTextColor(getResources().getColor(color));
        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();

        // The dialog's window exists after create(), so the entry animation can be set up on its
        // decor view before show() is called.
        View decorView = b.getWindow().getDecorView();
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1f));
        scaleDown.setDuration(500);
        scaleDown.start();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the exit animation on the same decor view, scaling and fading from full
                // size to zero.
                View decorView = b.getWindow().getDecorView();
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 0.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 0.0f),
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f));
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Dismisses only at the end of the exit animation, so the dialog stays
                        // until it has shrunk away; a cancelled animation leaves it showing.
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
        // The entry animation started above already runs on the decor view when the dialog
        // appears.
        b.show();
    }



    /**
     * Field initializers run when the activity object is built, before onCreate, so both lists
     * exist and start empty each time the screen opens.
     */
    ArrayList<String> ProviderCites = new ArrayList<>();
    ArrayList<Integer> ProviderCityFees = new ArrayList<>();
    @Override
    public void OnTimePickerDoneButtonClicked(String date) {
        TimeTView.setText(date);
    }


    /**
     * Wires the floating button's touch handling; it is called early in onCreate, before the rest
     * of the layout is set up.
     */
    private void Floating() {
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);

        // Draggable button; a tap without a drag places a call
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:

                        // Stores the offset between the view's position and the finger, so the
                        // button keeps its place under the finger instead of jumping while
                        // dragged.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Moves the button to follow the finger on screen, keeping the stored
                        // offset.
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;

                    case MotionEvent.ACTION_UP:
                        // A call is placed only when no move event came between down and up, so
                        // even a small drag cancels the tap.
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();

                        break;

                    default:
                        // Other actions, such as cancel, are not consumed.
                        return false;
                }
                return true;
            }
        });
    }


    public void call()
    {

        // ACTION_CALL dials straight away rather than opening the dialer, and needs the CALL_PHONE
        // permission; without it, startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:971500000000"));
        startActivity(intent);
    }
}
