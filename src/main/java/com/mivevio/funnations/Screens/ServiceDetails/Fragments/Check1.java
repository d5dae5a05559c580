/*
 * Lets the user pick a date for booking one service and decides whether that date reuses one of
 * the user's existing events or needs a new event. onCreateView shows the service from the
 * launching intent, fills the event-type spinner, and places a Caldroid calendar limited to today
 * through one year ahead. It then starts two Couchbase live queries: the provider calendar query
 * paints lead-time days and provider weekend days red and disables them, and the user-event query
 * paints future event dates green and installs the date-tap listener. Choices are written to
 * public static fields and a PrefManager flag, where code outside this class can read them.
 * onDestroyView stops both queries.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Fragments;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Provider_Calender;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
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

public class Check1 extends Fragment {
    /**
     * Static, so these values outlive any one fragment instance; onCreateView resets them before
     * each use.
     */
    public static String SelectedDatee,EventAddress = "",EventCityy = "",EventIDCatch,EventTypeIDSelected = "";
    public static TextView ServicePrice,ServicePer,ServiceTitle,EventTypeSelected,PartyNameTxt;
    TextView MinQuantity;
    public static EditText PartyNameEtxt;
    /**
     * Loop index for the date-tap lookup, reset to 0 on every tap.
     */
    public static Integer position = 0;
    private CaldroidFragment caldroidFragment;
    RelativeLayout EventTypeLayout;
    LinearLayout CalenderPro,CreateEvent,AlreadyEvent;
    Service service;
    LiveQuery getCalenderProvider,EventsQuery;
    UserEvent eventss;
    /**
     * AlreadyIn is true while the chosen event is an existing one; ChooseDate turns true once the
     * user taps any date.
     */
    public static Boolean AlreadyIn = false,ChooseDate = false;
    /**
     * Rebuilt from today on each provider calendar update.
     */
    ArrayList<Date> DisabledDates = new ArrayList<>();
    /**
     * Future event dates, appended to by each user-event update.
     */
    ArrayList<Date> SelectedDates = new ArrayList<>();
    /**
     * Parallel to EventIDs with a blank entry at index 0, so a spinner position indexes both
     * lists.
     */
    ArrayList<String> EventNames = new ArrayList<>();
    ArrayList<String> EventIDs = new ArrayList<>();
    Spinner EventSpinner;

    /**
     * Set only by a touch, so the selection callback Android fires when the adapter is first
     * attached doesn't overwrite EventTypeIDSelected.
     */
    Boolean userSelect = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.check1, container, false);
        // Clears the static state left over from a previous booking so it can't leak into this
        // one.
        EventTypeIDSelected = "";
        EventIDCatch = "";
        SelectedDatee = ""; EventAddress = ""; EventCityy = "";
        AlreadyIn = false; ChooseDate = false;
        PrefManager.setAlreadyDate(getActivity(), false);
        Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "avenir_light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "avenir_roman.ttf");

        Utils.onClickAway(getActivity(), rootView);
        // The Service must arrive as the "servicee" extra; its fields are read throughout this
        // method.
        service = (Service) getActivity().getIntent().getSerializableExtra("servicee");
        Log.d("servicetionnn",service._id);
        AlreadyEvent = (LinearLayout)  rootView.findViewById(R.id.already_event);
        ServiceTitle= (TextView) rootView.findViewById(R.id.serviceTitle);
        ServiceTitle.setTypeface(text_book);
        ServicePrice= (TextView) rootView.findViewById(R.id.price_checkava);
        ServicePrice.setTypeface(text_book);
        ServicePer= (TextView) rootView.findViewById(R.id.servicePer_checkava);
        ServicePer.setTypeface(text_book);
        PartyNameTxt=(TextView) rootView.findViewById(R.id.partyName_txtview);
        PartyNameTxt.setTypeface(text_book);
        MinQuantity=(TextView) rootView.findViewById(R.id.min_quantity);
        MinQuantity.setTypeface(text_book);
        EventSpinner = (Spinner)rootView.findViewById(R.id.eventSpinner);
        EventTypeLayout=(RelativeLayout) rootView.findViewById(R.id.eventTypeLay);
        EventTypeSelected=(TextView)rootView.findViewById(R.id.EventTypeSelected);
        EventTypeSelected.setTypeface(text_book);
        PartyNameEtxt=(EditText)rootView.findViewById(R.id.partName_edittxt);
        PartyNameEtxt.setTypeface(text_book);
        // Placeholder row; picking it sets EventTypeIDSelected to "". With service.events [a, b],
        // EventNames becomes ["", titleA, titleB] and EventIDs ["", a, b], so position 2 yields b.
        EventNames.add("");
        EventIDs.add("");
        for (int i = 0; i < service.events.size(); i++) {
            // Each event-type id is looked up in the local document store to get its English
            // title.
            EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(service.events.get(i)).getProperties());
            EventNames.add(eventType.title_en);
            EventIDs.add(service.events.get(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, EventNames);
        adapter.setDropDownViewResource(R.layout.spinneritem);
        EventSpinner.setAdapter(adapter);

        // Returns false so the touch still reaches the spinner and opens it.
        EventSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                userSelect = true;
                return false;
            }
        });
        EventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (userSelect) {
                    EventTypeSelected.setText(EventSpinner.getSelectedItem().toString());
                    EventTypeIDSelected= EventIDs.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
        PartyNameEtxt.clearFocus();

        CreateEvent= (LinearLayout)rootView.findViewById(R.id.create_event);

        // The provider profile supplies the weekend days used when disabling dates.
        ProviderProfile providerr = new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());

        ServiceTitle.setText(service.title_en);
        ServicePer.setText("per "+service.price_per);
        // Price is rounded to two decimals and shown with an AED suffix.
        ServicePrice.setText(Utils.roundTwoDecimals(service.price).toString()  + " AED");
        MinQuantity.setText("Minimum Quantity is "+service.min_quantity.toString());

        // The calendar is placed in the calendar11 container through the activity's fragment
        // manager.
        caldroidFragment = new CaldroidFragment();
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar11, caldroidFragment);
        t.commit();

        // Setup arguments
        Bundle args = new Bundle();
        // Two entry paths arrive with the event already fixed: onboarding before a date is chosen,
        // and assigning a service to an upcoming event whose DateString is 0. Both hide the
        // create-event inputs, show the existing event name, set AlreadyIn, and take the event
        // type from the caller instead of the spinner. The onboarding check comes first, so it
        // wins if both hold.
        if(Onboarding.isOnBoarding && !Onboarding.isDate) {
            CreateEvent.setVisibility(View.GONE);
            PartyNameTxt.setVisibility(View.VISIBLE);
            AlreadyEvent.setVisibility(View.VISIBLE);
            PartyNameTxt.setText(Onboarding.EventName);
            EventIDCatch = Onboarding.eventID;
            EventTypeLayout.setVisibility(View.INVISIBLE);
            AlreadyIn = true;
            EventTypeIDSelected = EventTypeAdapter.SelectedEventTypeID;
        }
        else  if(UpcomingDetails.isAssignService && UpcomingDetails.DateString == 0) {
            CreateEvent.setVisibility(View.GONE);
            PartyNameTxt.setVisibility(View.VISIBLE);
            AlreadyEvent.setVisibility(View.VISIBLE);
            EventIDCatch = UpcomingDetails.EventID;
            PartyNameTxt.setText(UpcomingDetails.EventNameString);
            EventTypeLayout.setVisibility(View.INVISIBLE);
            AlreadyIn = true;
            EventTypeIDSelected = UpcomingDetails.EventTypeID;
        }

        // Captured once; both live-query callbacks count days from this moment, not from when they
        // run.
        final Calendar calendar = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        // Earliest selectable date is now; the maximum is set a year later below.
        caldroidFragment.setMinDate(cal.getTime());
        cal.setTime(new Date());
        // Max date is one year from now
        cal.add(Calendar.YEAR, 1);

        caldroidFragment.setMaxDate(cal.getTime());
        caldroidFragment.setArguments(args);
        caldroidFragment.refreshView();
        //Calender Live Query//


        // Disable the lead-time days before ordering and the provider's weekend days
        getCalenderProvider = CouchManagerHelper.GETProvider_Calender(getActivity(), providerr.provider_id);
        // Live-query changes arrive off the UI thread, so the work is posted to it; the null check
        // skips updates once the fragment is detached.
        getCalenderProvider.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Log.d("testCalendar","testCalendar");
                            for (int i = 0; i < event.getRows().getCount(); i++) {
                                Log.d("testCalendar2","testCalendar2");
                                Provider_Calender providercal = new Provider_Calender(event.getRows().getRow(i).getDocument().getProperties());
                                // Started fresh for each row so dates don't pile up across
                                // updates.
                                DisabledDates = new ArrayList<Date>();
                                // Built from year, month and day only, so the time is local
                                // midnight of today.
                                Calendar calp = new GregorianCalendar(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
                                Log.d("BeforeOrder",service.before_order_count + " - ");
                                // Disables before_order_count consecutive days starting today: a
                                // count of 3 blocks today and the next two days, a count of 0
                                // blocks none.
                                for (int s = 0; s < service.before_order_count; s++) {
                                    DisabledDates.add(calp.getTime());
                                    calp.add(Calendar.HOUR_OF_DAY, 24);
                                    Log.d("testCalendar3", "testCalendar3");
                                }

                                // For each weekend value, scans 365*4 = 1460 days from today and
                                // disables every day whose DAY_OF_WEEK matches. Calendar numbers
                                // days 1 (Sunday) to 7 (Saturday), so weekend [6, 7] blocks every
                                // Friday and Saturday over that span.
                                for (int q = 0; q < providerr.weekend.size(); q++) {
                                    Log.d("ProviderWeekEnd",providerr.weekend.toString());
                                        Calendar cal = new GregorianCalendar(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
                                    Log.d("testCalendar4", "testCalendar4");
                                    for(int y=0;y<365*4;y+=1) {
                                        if (cal.get(cal.DAY_OF_WEEK) == providerr.weekend.get(q)) {
                                            DisabledDates.add(cal.getTime());
                                        }
                                        cal.add(Calendar.HOUR_OF_DAY, 24);
                                    }
                                }
                                for(int x=0;x<providercal.events.size();x++) {

                                }
                                // Each disabled day gets a red background and is also marked
                                // disabled in the calendar.
                                Map<Date, Drawable> map = new HashMap<>();

                                for (int y = 0; y < DisabledDates.size(); y++) {
                                    map.put(DisabledDates.get(y), getResources().getDrawable(R.drawable.red_button_background));
                                }
                                caldroidFragment.setBackgroundDrawableForDates(map);
                                caldroidFragment.setDisableDates(DisabledDates);
                                caldroidFragment.refreshView();
                            }
                        }
                    });
                }
            }
        });
        getCalenderProvider.start();

        // Second live query, over the user's own events, drives the green marks and the tap
        // handling.
        EventsQuery = CouchManagerHelper.getUserEventLIVE(getActivity());
        EventsQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            for (int i = 0; i < event.getRows().getCount(); i++) {
                                eventss = new UserEvent(event.getRows().getRow(i).getDocument().getProperties());
                                for(int x=0;x<eventss.events.size();x++) {
                                    // Only events later than the current moment count; one earlier
                                    // today is skipped.
                                    if(eventss.events.get(x).eventdate.after(new Date())) {
                                        caldroidFragment.setSelectedDate(eventss.events.get(x).eventdate);
                                        SelectedDates.add(eventss.events.get(x).eventdate);
                                        caldroidFragment.refreshView();
                                    }

                                }
                                // Paints every collected event date green.
                                Map<Date, Drawable> map2 = new HashMap<>();
                                for (int d = 0; d < SelectedDates.size(); d++) {
                                    map2.put(SelectedDates.get(d), getResources().getDrawable(R.drawable.green_button_background));
                                }
                                caldroidFragment.setBackgroundDrawableForDates(map2);

                                caldroidFragment.refreshView();
                                // Setup listener
                                final CaldroidListener listener = new CaldroidListener() {
                                    @Override
                                    public void onSelectDate(Date date, View view) {
                                        Log.d("CheckonDate","CheckonDate");
                                        Log.d("SelectedDate",date.toString());
                                        ChooseDate = true;
                                        // Clears the previous tap, repaints event dates green,
                                        // then selects the tapped day, so only the latest choice
                                        // stays selected while event days keep their colour.
                                        caldroidFragment.clearSelectedDates();
                                        for (int d4 = 0; d4 < SelectedDates.size(); d4++) {
                                            map2.put(SelectedDates.get(d4), getResources().getDrawable(R.drawable.green_button_background));
                                        }
                                        caldroidFragment.setBackgroundDrawableForDates(map2);
                                        caldroidFragment.setSelectedDate(date);
                                        caldroidFragment.refreshView();
                                        caldroidFragment.refreshView();
                                        // Pattern gives two-digit day, short month name and
                                        // four-digit year; comparing these strings matches events
                                        // by calendar day, ignoring time.
                                        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MMM-yyyy");
                                        SelectedDatee = dfDate.format(date);
                                        // On the fixed-event paths the tapped date only changes
                                        // SelectedDatee; the event shown stays the caller's.
                                        if (Onboarding.isOnBoarding && !Onboarding.isDate) {
                                            CreateEvent.setVisibility(View.GONE);
                                            PartyNameTxt.setVisibility(View.VISIBLE);
                                            AlreadyEvent.setVisibility(View.VISIBLE);
                                            // During onboarding the name shown is that of the
                                            // onboarding event, as when the screen opened.
                                            PartyNameTxt.setText(Onboarding.EventName);
                                            EventTypeLayout.setVisibility(View.INVISIBLE);
                                        } else if (UpcomingDetails.isAssignService && UpcomingDetails.DateString ==0) {
                                            CreateEvent.setVisibility(View.GONE);
                                            PartyNameTxt.setVisibility(View.VISIBLE);
                                            AlreadyEvent.setVisibility(View.VISIBLE);
                                            PartyNameTxt.setText(UpcomingDetails.EventNameString);
                                            EventTypeLayout.setVisibility(View.INVISIBLE);
                                        } else if (!SelectedDates.isEmpty()) {
                                            position = 0;
                                            while (position < eventss.events.size()) {
                                                if (eventss.events.get(position).eventdate.after(new Date())) {
                                                    if (dfDate.format(eventss.events.get(position).eventdate).equals(SelectedDatee)) {
                                                        Log.d("Inn", "Inn");
                                                        AlreadyIn = true;
                                                        // Persists the reuse flag as well as setting
                                                        // AlreadyIn.
                                                        PrefManager.setAlreadyDate(getActivity(), true);
                                                        CreateEvent.setVisibility(View.GONE);
                                                        PartyNameTxt.setVisibility(View.VISIBLE);
                                                        AlreadyEvent.setVisibility(View.VISIBLE);
                                                        PartyNameTxt.setText(eventss.events.get(position).event_name);
                                                        EventAddress = eventss.events.get(position).address;
                                                        EventCityy = eventss.events.get(position).city;
                                                        EventIDCatch = eventss.events.get(position).id;
                                                        EventTypeLayout.setVisibility(View.INVISIBLE);
                                                        EventTypeIDSelected = eventss.events.get(position).event_typeID;
                                                        break;

                                                    } else {
                                                        CreateEvent.setVisibility(View.VISIBLE);
                                                        PartyNameTxt.setVisibility(View.GONE);
                                                        AlreadyEvent.setVisibility(View.GONE);
                                                        EventTypeLayout.setVisibility(View.VISIBLE);
                                                        AlreadyIn = false;
                                                        EventIDCatch = "";
                                                        PrefManager.setAlreadyDate(getActivity(), false);
                                                    }
                                                }

                                                position++;

                                            }

                                        }

                                    }
                                };
                                caldroidFragment.setCaldroidListener(listener);
                            }
                        }
                    });
                }
            }
        });
        EventsQuery.start();
        return rootView;
    }

    /**
     * Stops both live queries so their listeners stop firing after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getCalenderProvider.stop();
        EventsQuery.stop();
    }

    /**
     * Hides the soft keyboard once the activity exists; getView() is non-null here because
     * onCreateView returned a view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
