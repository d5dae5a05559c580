/*
 * Shows a provider's weekend days as highlighted dates on a read-only, multi-date calendar that
 * runs from now to four years ahead. onCreateView decodes the ProviderProfile JSON that
 * newInstance stored and draws the picker once with an empty highlight list. It then starts a
 * LiveQuery on the provider's calendar documents. Each time the query reports a change, a
 * UI-thread task rebuilds the list of dates whose weekday is in the profile's weekend list and
 * re-initialises the picker with them. The query runs from onCreateView until onDestroyView stops
 * it.
 */
package com.mivevio.funnations.Screens.ProviderProfile.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Provider_Calender;
import com.mivevio.funnations.R;
import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;
import com.google.gson.Gson;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

public class Fragment_ItemDetails_Calender extends Fragment implements DatePickerController {
    CalendarPickerView dayPickerView;
    /**
     * Dates to highlight; replaced with a new list on every query change and read by each init
     * call.
     */
    ArrayList<Date> DisabledDates;
    /**
     * Live query over this provider's calendar documents; started in onCreateView and stopped in
     * onDestroyView.
     */
    LiveQuery getCalenderProvider;
    /**
     * Accepts every row it is given.
     */
    private Predicate<QueryRow> predict = new Predicate<QueryRow>() {
        public boolean apply(QueryRow type) {
            return true;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CouchManagerHelper.changeCurrentActivity(getActivity());
        setHasOptionsMenu(true);
        String profileJson = getArguments().getSerializable("Item").toString();
        Gson gson = new Gson();
        final ProviderProfile providerProfile = gson.fromJson(profileJson, ProviderProfile.class);
        final View rv;
        rv = inflater.inflate(R.layout.fragment_calender, container, false);
        // Upper bound of the picker range: the current moment plus four years, fixed when the view
        // is created.
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, +4);
        // Today's date as of view creation; later changes build their dates from this, not from
        // the time the change arrives.
        final Calendar calendar = Calendar.getInstance();
        Log.d("BookReviews", "" + providerProfile.toMap().toString());
        DisabledDates=new ArrayList<>();
        dayPickerView = (CalendarPickerView) rv.findViewById(R.id.pickerView);
        getCalenderProvider = CouchManagerHelper.GETProvider_Calender(getActivity(), providerProfile.provider_id);
        getCalenderProvider.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // The picker is a view, so the listener's work moves to the UI thread before
                // touching it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Provider_Calender provider_calender=null;
                                for (int i = 0; i < event.getRows().getCount(); i++)  {
                                     // Wraps each row's document properties in a Provider_Calender
                                     // and logs how many events it holds; nothing from it goes
                                     // into DisabledDates.
                                     provider_calender=new Provider_Calender(event.getRows().getRow(i).getDocument().getProperties());
                                    Log.d("TESTPROVCALCount","=="+ provider_calender.events.size());
                                    for(int x=0;x<provider_calender.events.size();x++){
                                    }
                                }
                                    // Starts a fresh list for each change, so the init below gets
                                    // only the dates built in this pass, with or without calendar
                                    // documents.
                                    DisabledDates=new ArrayList<>();
                                    for (int q = 0; q < providerProfile.weekend.size(); q++) {
                                        Log.d("ProviderWeekEnd", providerProfile.weekend.toString());
                                        // Starts at midnight of the captured day, and the loop
                                        // checks 1460 days in a row, about four years. Example:
                                        // with weekend = [1, 7] (Calendar.SUNDAY,
                                        // Calendar.SATURDAY), the q=0 pass adds every Sunday and
                                        // the q=1 pass every Saturday. A value repeated in the
                                        // list adds its dates twice, and an empty list leaves
                                        // nothing highlighted.
                                        Calendar cal = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                                        // Highlight every matching weekday over the next four years
                                        for (int y = 0; y < 1460; y++) {
                                            if (cal.get(Calendar.DAY_OF_WEEK) == providerProfile.weekend.get(q)) {
                                                DisabledDates.add(cal.getTime());
                                            }
                                            cal.add(Calendar.HOUR_OF_DAY, 24);
                                        }
                                    }


                                    // Re-running init is what pushes the new DisabledDates into
                                    // the picker; it also resets the range to start at the current
                                    // moment.
                                    dayPickerView.init(new Date(), nextYear.getTime())
                                            .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                                            .withHighlightedDates(DisabledDates)
                                            .displayOnly();
                    }
                });
            }
        });
        getCalenderProvider.start();
        // The day view and decorators are set before the first init so that the first render uses
        // them.
        dayPickerView.setCustomDayView(new DefaultDayViewAdapter());
        dayPickerView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        // First render, before the query delivers: DisabledDates is the empty list created above
        // unless a change has already been handled.
        dayPickerView.init(new Date(), nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .withHighlightedDates(DisabledDates)
                .displayOnly();
        return rv;
    }

    /**
     * Stores the profile JSON under "Item". onCreateView reads it back with getSerializable, so it
     * needs a fragment built through this method.
     */
    public static final Fragment_ItemDetails_Calender newInstance(String profileJson) {
        Fragment_ItemDetails_Calender f = new Fragment_ItemDetails_Calender();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable("Item", profileJson);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the query here ends change callbacks once the view, and the picker they update,
        // is gone.
        getCalenderProvider.stop();
    }

    @Override
    public int getMaxYear() {
        // Fixed upper year reported to DatePickerController; the CalendarPickerView range is set
        // separately by init.
        return 2020;
    }

    /**
     * Selection callback required by DatePickerController; it does nothing here, and neither does
     * onDateRangeSelected below.
     */
    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {

    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance across configuration changes; onCreateView still runs again
        // and builds a new view, query and listener.
        setRetainInstance(true);
    }
}
