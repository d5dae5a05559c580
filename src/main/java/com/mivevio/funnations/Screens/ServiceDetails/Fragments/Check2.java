/*
 * Builds the booking form for one service and keeps the shared total price label,
 * CheckAvailability.TotalPrice, in step with the user's choices. onCreateView reads the service
 * from the activity intent. It loads the user profile from the local database to pre-fill the
 * contact name and phone. It then picks one of four sources for the party city: onboarding, an
 * assigned upcoming event, an already chosen date, or a spinner the user fills in. The public
 * static fields carry the entered address, time, city, fee and quantity to other classes, so
 * onCreateView resets the city and fee values before filling them. Every total is price times
 * Quantity plus a city fee, shown through Utils.roundTwoDecimals with " AED" appended.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Helpers.TimePickerDialog;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step3;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.CheckAvailability;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;

public class Check2 extends Fragment {

    public static final String PREF_FILE_NAME = "FILE";
    /**
     * Static views, so other classes can read the form without holding this fragment; each new
     * view replaces them.
     */
    public static TextView AddressTView, TimeTView, DateTView,ServiceTitle,ServicePrice ,PartyNameTView ,ServicePer,MinQuantity;
    public static EditText DetailsEtext, AddressEtext,PersonNameEtext,PersonPhoneEtext;
    public static TextView CityText , SelectedCity;
    /**
     * Current quantity, started at service.min_quantity and never lowered below it by the minus
     * button.
     */
    public static Integer Quantity;
    ImageView Plus , Minus;
    TextView QuantityTxt;
    Service service;
    UserEvent eventss;
    LiveQuery UserEventQuery;
    /**
     * Fee of the city picked in the spinner. The plus and minus handlers add this value and Fees
     * (only one of them is set) to the total.
     */
    public static Integer CityFees =0;
    public static Integer Fees =0;
    Boolean AlreadyIn ;
    public static String SelectedCityString ="";
    RelativeLayout CityLayout;
    // set once the user touches the spinner, so only user-made selections are handled
    boolean userSelect = false;
    String CitySelected = "";
    /**
     * Spinner entries and their fees as parallel lists, so a spinner position indexes both the
     * same way.
     */
    ArrayList<String> ProviderCites = new ArrayList<>();
    ArrayList<Integer> ProviderCityFees = new ArrayList<>();

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

                View rootView = inflater.inflate(R.layout.check2, container, false);
                Log.v("start", "check2");

                Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
                Typeface text_light = Typeface.createFromAsset(getActivity().getAssets(), "avenir_light.ttf");
                Typeface text_roman = Typeface.createFromAsset(getActivity().getAssets(), "avenir_roman.ttf");

                // The service comes from the activity's intent extra "servicee", not from fragment
                // arguments, and this local variable shadows the service field.
                Service service = (Service) getActivity().getIntent().getSerializableExtra("servicee");

                ProviderProfile provider = new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());

                Quantity = service.min_quantity;

                // Cleared so a city or fee from a previous instance does not leak into this one.
                SelectedCityString = "";
                Fees = 0; CityFees = 0;
                CityLayout = (RelativeLayout) rootView.findViewById(R.id.city_layout);
                CityText = (TextView)rootView.findViewById(R.id.party_city);
                CityText.setTypeface(text_book);
                MinQuantity = (TextView)rootView.findViewById(R.id.min_quantity);
                MinQuantity.setTypeface(text_book);
                ServiceTitle = (TextView)rootView.findViewById(R.id.serviceTitle);
                ServiceTitle.setTypeface(text_book);
                ServicePrice = (TextView)rootView.findViewById(R.id.price_checkava);
                ServicePrice.setTypeface(text_book);
                ServicePer = (TextView)rootView.findViewById(R.id.servicePer_checkava);
                ServicePer.setTypeface(text_book);
                DetailsEtext = (EditText) rootView.findViewById(R.id.details_edittxt);
                DetailsEtext.setTypeface(text_book);
                AddressEtext = (EditText) rootView.findViewById(R.id.partAddress_edittxt);
                AddressEtext.setTypeface(text_book);
                SelectedCity = (TextView) rootView.findViewById(R.id.citySelecteddd);
                SelectedCity.setTypeface(text_book);
                PersonNameEtext = (EditText) rootView.findViewById(R.id.ContactName_edittxt);
                PersonNameEtext.setTypeface(text_book);
                PersonPhoneEtext = (EditText) rootView.findViewById(R.id.ContactPhone_edittxt);
                PersonPhoneEtext.setTypeface(text_book);
                Spinner CitySpinner = (Spinner) rootView.findViewById(R.id.cityspinner);

                Plus = (ImageView)rootView.findViewById(R.id.addQuantity);
                Minus = (ImageView)rootView.findViewById(R.id.minusQuantity);
                QuantityTxt = (TextView)rootView.findViewById(R.id.serviceQuantity);
                QuantityTxt.setTypeface(text_book);

                TimeTView = (TextView) rootView.findViewById(R.id.partyTime_txt);
                TimeTView.setTypeface(text_book);
                // Tapping the time text opens a TimePickerDialog instead of taking typed input.
                TimeTView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Utils.onClickAway(getActivity() , v);

                        // Clears any error shown on the time field so it does not stay visible
                        // while a new time is picked.
                        TimeTView.setError(null);
                        TimePickerDialog dialogFragment = new TimePickerDialog ();
                        dialogFragment.show(getFragmentManager() , "date_picker_frag");

                    }
                });

                Log.d("CheckAlreadyyyy" , Check1.AlreadyIn.toString());

                QuantityTxt.setText(service.min_quantity.toString());
                MinQuantity.setText("Minimum Quantity is "+service.min_quantity.toString());
                ServiceTitle.setText(service.title_en);
                ServicePer.setText("per "+service.price_per);
                ServicePrice.setText(Utils.roundTwoDecimals(service.price).toString()+" AED");
                CheckAvailability.TotalPrice.setText(Utils.roundTwoDecimals(service.price* service.min_quantity).toString()+" AED");
        // Copied into a final local so the anonymous listeners below can use the price.
        final Double servicePrice = service.price;

                UserProfile userProfile = new UserProfile(CouchManagerHelper.
                        getDocumenByID("user_profile::" + PrefManager.getUserParsed(getActivity()).id).getProperties());
                // The profile phone is shown without its "+" signs, e.g. "+971500000000" becomes
                // "971500000000".
                final String Phone = userProfile.phone.replace("+","");

                PersonNameEtext.setText(PrefManager.getUserParsed(getActivity()).username);
                PersonPhoneEtext.setText(Phone);

                // A blank first entry with fee 0, so spinner position i maps to transportation
                // entry i - 1, and choosing the blank clears the city fee.
                ProviderCites.add("");
                ProviderCityFees.add(0);

                for (int z=0; z<service.transportation.size();z++){
                    ProviderCites.add(service.transportation.get(z).city);
                    ProviderCityFees.add(service.transportation.get(z).fees);
                }

                Log.d("CityFees", ProviderCityFees.toString());

                // The branches are checked in order: an onboarding city wins over an assigned
                // service, which wins over an already set date. Only when none applies is the
                // spinner shown.
                if (Onboarding.isOnBoarding == true && Onboarding.isCity == true) {

                    CityLayout.setVisibility(View.GONE);
                    CityText.setVisibility(View.VISIBLE);
                    // In each fixed-city branch the spinner layout is hidden and the city is shown
                    // as plain text, so CityFees stays 0 and only Fees adds to the total.
                    CityText.setText(step3.SelectedCityString);

                    SelectedCityString =  step3.SelectedCityString;

                    Log.i("vv", step3.SelectedCityString);

                    // Match is case-insensitive. If several entries match, the last one wins. If
                    // none match, Fees stays 0 and the total keeps the price without a fee.
                    for (int i =0; i<service.transportation.size() ; i++) {
                        if (service.transportation.get(i).city.equalsIgnoreCase(step3.SelectedCityString)) {
                            // Example: price 100.0, Quantity 2 and a matching fee of 30 give 230.0
                            // AED.
                            CheckAvailability.TotalPrice.setText((Utils.roundTwoDecimals(servicePrice *Quantity+
                                    service.transportation.get(i).fees)+" AED"));
                            Fees = service.transportation.get(i).fees;

                        }
                    }

                }else if (UpcomingDetails.isAssignService == true){

                    // For an assigned service the address is pre-filled from the event, whether or
                    // not the event has a city.
                    AddressEtext.setText(UpcomingDetails.EventAddress);

                    // An event with an empty city falls back to the spinner. In that case Fees
                    // stays 0 until the user picks a city.
                    if(UpcomingDetails.EventCity.equalsIgnoreCase("")){
                        CityLayout.setVisibility(View.VISIBLE);
                        CityText.setVisibility(View.GONE);
                    }else{

                        CityLayout.setVisibility(View.GONE);
                        CityText.setVisibility(View.VISIBLE);
                        CityText.setText(UpcomingDetails.EventCity);
                        SelectedCityString = UpcomingDetails.EventCity;
                        Log.v("in", SelectedCityString);

                        for (int i =0; i<service.transportation.size() ; i++) {
                            if (service.transportation.get(i).city.equalsIgnoreCase(UpcomingDetails.EventCity)) {
                                CheckAvailability.TotalPrice.setText((Utils.roundTwoDecimals(servicePrice *Quantity+
                                        service.transportation.get(i).fees)+" AED"));
                                Fees = service.transportation.get(i).fees;
                            }
                        }

                    }

                }
                else if (PrefManager.isAlreadyDate(getActivity())) {

                    // An already set date takes both the address and the city from Check1.
                    AddressEtext.setText(Check1.EventAddress);

                    CityLayout.setVisibility(View.GONE);
                    CityText.setVisibility(View.VISIBLE);
                    CityText.setText(Check1.EventCityy);
                    SelectedCityString = Check1.EventCityy;

                    for (int i =0; i<service.transportation.size() ; i++) {
                        if (service.transportation.get(i).city.equalsIgnoreCase(Check1.EventCityy)) {
                            CheckAvailability.TotalPrice.setText((Utils.roundTwoDecimals(servicePrice * Quantity +service.transportation.get(i).fees)+" AED"));
                            Fees = service.transportation.get(i).fees;
                        }
                    }

                }else {

                    // With no known city, the spinner is the only way to pick one, and the total
                    // keeps the price without a fee until a city is chosen.
                    CityLayout.setVisibility(View.VISIBLE);
                    CityText.setVisibility(View.GONE);

                }

                ArrayAdapter<String> adapter = new ArrayAdapter <String> (getActivity(),R.layout.item_spinner, ProviderCites);
                adapter .setDropDownViewResource(R.layout.spinneritem);
                CitySpinner.setAdapter(adapter);

                CitySpinner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        userSelect = true;
                        return false;
                    }
                });

                CitySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (userSelect) {
                            // The spinner text is copied into SelectedCity, and SelectedCityString
                            // is read back from it, so the two always hold the same city.
                            SelectedCity.setText(CitySpinner.getSelectedItem().toString());
                            Log.d("CitySelected", CitySpinner.getSelectedItem().toString());
                            CityFees = ProviderCityFees.get(i);
                            SelectedCityString = SelectedCity.getText().toString();
                            // The total uses only CityFees here, since Fees is set only in the
                            // branches that hide the spinner.
                            CheckAvailability.TotalPrice.setText(Utils.roundTwoDecimals((servicePrice*Quantity)+CityFees)+" AED");
                            Log.d("CitySelected", SelectedCity.getText().toString() + "-----" + CityFees.toString());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Holds the SelectedCity text as it stands when the view is built, before any
                // spinner choice.
                CitySelected = SelectedCity.getText().toString();

                Plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Quantity++;
                        QuantityTxt.setText(Quantity.toString());
                        // Example: price 100.0, Quantity raised from 2 to 3 and a fee of 30 give
                        // 330.0 AED.
                        CheckAvailability.TotalPrice.setText(Utils.roundTwoDecimals((servicePrice*Quantity)+Fees+CityFees)+" AED");
                    }
                });

                Minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At the minimum, Quantity stays the same, but the text and the total are
                        // still rewritten with the same values.
                        if (Quantity>service.min_quantity){
                            Quantity--;
                        }
                        QuantityTxt.setText(Quantity.toString());
                        CheckAvailability.TotalPrice.setText(Utils.roundTwoDecimals((servicePrice*Quantity)+Fees+CityFees)+" AED");
                    }
                });

                return rootView;
            }

}
