/*
 * Third onboarding step: collects a city from a spinner, an event date from a picker dialog, and
 * an address. The chosen city, the address field, the date field and its text are kept in static
 * fields for other code to read. A touch flag tells the user's own picks apart from selections the
 * spinner makes by itself. The picked date comes back through the dialog's done callback, which
 * this fragment implements. Skipping turns onboarding off, clears the home category ids, opens the
 * home screen and finishes the activity.
 */
package com.mivevio.funnations.Screens.Onboarding.Fragments;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.DatePickerDialog2;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class step3 extends Fragment implements DatePickerDialog2.OnDatePickerDoneButtonClickedListener {

    TextView CitySelected;
    Spinner CitySelectedSpinner;
    /**
     * Set by a touch on the spinner and cleared once a selection is taken, so only a selection
     * that follows a touch updates the city.
     */
    Boolean UserSelected = false;

    public static EditText Address;
    public static TextView Date_Time;

    public static String Date_TimeString;

    private RelativeLayout step3_2;
    ArrayList<String> CityArray = new ArrayList<String>();

    /**
     * Reset to empty each time the view is created, so a city from an earlier visit does not carry
     * over.
     */
    public static String SelectedCityString = "";

    public step3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.step3, container, false);

        Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        Typeface text_medium = Typeface.createFromAsset(getActivity().getAssets(), "avenir_medium.ttf");


        TextView Step3Label = (TextView) rootView.findViewById(R.id.step3_label);
        Step3Label.setTypeface(text_book);
        TextView Step3Label1 = (TextView) rootView.findViewById(R.id.step3_label1);
        Step3Label1.setTypeface(text_book);

        TextView Step3Label2 = (TextView) rootView.findViewById(R.id.step3_label2);
        Step3Label2.setTypeface(text_book);

        SelectedCityString = "";

        CitySelectedSpinner = (Spinner) rootView.findViewById(R.id.cityspinnerz);
        CitySelected = (TextView) rootView.findViewById(R.id.citySelected);
        CitySelected.setTypeface(text_book);

        CityArray.clear();
        // The empty entry is item 0, which the spinner shows first, so no real city starts
        // selected. If the user touches the spinner and picks this entry, the city becomes empty.
        CityArray.add("");
        CityArray.add("Abu Dhabi");
        CityArray.add("Ajman");
        CityArray.add("Al Ain");
        CityArray.add("Dubai");
        CityArray.add("Fujairah");
        CityArray.add("Ras Al Khaimah");
        CityArray.add("Sharjah");
        CityArray.add("Umm al-Quwain");

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // Today's date, written as day, short month name and four-digit year separated by slashes,
        // becomes the hint of the date field.
        SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
        String formattedDate = df.format(c.getTime());


        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.itemspinner, CityArray);

        adapter.setDropDownViewResource(R.layout.spinneritem);

        CitySelectedSpinner.setAdapter(adapter);

        // Returning false lets the spinner still handle the touch and open its list.
        CitySelectedSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //in onTouch it will touched once and on click it will select item.
                UserSelected = true;
                return false;
            }
        });

        CitySelectedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner can call onItemSelected when its adapter is first set, with no
                // touch; the flag turns that call into a no-op.
                if (UserSelected) {

                    CitySelected.setText(adapter.getItem(position).toString());
                    SelectedCityString = adapter.getItem(position).toString();
                    UserSelected = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Only a hint is shown here; SelectedCityString keeps whatever value it had.
                CitySelected.setHint("City");
            }
        });


        TextView skip3 = (TextView) rootView.findViewById(R.id.skip_step3);
        skip3.setTypeface(text_medium);
        // Leaving here records onboarding as finished, clears the home category ids, opens the
        // home screen and finishes the activity.
        skip3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                PrefManager.setOnBoarding(getActivity(), 0);
                Onboarding.isOnBoarding = false;
                Home.CategoriesID.clear();
                startActivity(new Intent(getActivity(), Activity_Home.class));
                getActivity().finish();


            }
        });

        Date_Time = (TextView) rootView.findViewById(R.id.time_date);
        Date_Time.setHint(formattedDate);
        Date_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog2 dialog = new DatePickerDialog2();
                Bundle bundle = new Bundle();
                // The field's current text is passed to the dialog under the key "default". Before
                // any pick this text is empty, because only a hint was set.
                bundle.putString("default", Date_Time.getText().toString());
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "date_picker_frag");

            }
        });

        // Both the static string and the preference take the field's text as it is when the view
        // is created. A later pick changes only the field, through OnDatePickerDoneButtonClicked.
        Date_TimeString = Date_Time.getText().toString();
        PrefManager.setEvetDate(getActivity(), Date_Time.getText().toString());

        Log.d("CheckEventDate", PrefManager.isEventDate(getActivity()));

        step3_2 = (RelativeLayout) rootView.findViewById(R.id.step3_layout);

        step3_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onClickAway(getActivity(), v);
            }
        });

        Address = (EditText) rootView.findViewById(R.id.location);

        return rootView;
    }

    @Override
    public void OnDatePickerDoneButtonClicked(String date) {
        Date_Time.setText(date);
    }
}
