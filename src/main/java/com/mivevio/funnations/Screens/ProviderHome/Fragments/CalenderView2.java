/*
 * Drives a provider's calendar screen: an embedded Caldroid calendar with a list of events below
 * it. Two live queries with the same parameters watch the logged-in provider's calendar documents.
 * The liveQueryPosts listener rebuilds the calendar: weekend days for the coming year become
 * disabled, event dates are marked, and date taps are handled. The eventsQuery listener, started
 * by getData, rebuilds the list through ReloadData. Both listeners post their work to the UI
 * thread, skip it once there is no activity, and share the providerCalender field; both queries
 * stop in onDestroyView. Tapping a marked date shows a "Day Off" dialog for events of type
 * "provider", and otherwise opens CalenderRequestsDetails with that event.
 */
package com.mivevio.funnations.Screens.ProviderHome.Fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.ColumnGridLayoutManager;
import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Provider_Calender;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ProviderHome.Activites.CalenderRequestsDetails;
import com.mivevio.funnations.Screens.ProviderHome.Adapters.Events_Adapter;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.util.CollectionUtils;
import com.google.gson.Gson;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class CalenderView2 extends Fragment {

    /**
     * Child calendar placed in R.id.calendar1; its dates, limits and listener are set from the
     * liveQueryPosts listener.
     */
    private CaldroidFragment caldroidFragment;

    /**
     * Weekend dates in the 365 days from the day the view was created, rebuilt from scratch on
     * every calendar change.
     */
    ArrayList<Date> DisabledDates;
    /**
     * All dates of all events in the latest calendar document; onSelectDate uses it to decide
     * whether a tap does anything.
     */
    ArrayList<Date> SelectedDates;
    /**
     * The last calendar document read by either listener; whichever listener runs later overwrites
     * it.
     */
    Provider_Calender providerCalender;
    Service serviceee;
    EmptyRecyclerView recyclerView;
    /**
     * Stays false here and is passed as the history flag to GetEventInDateRange.
     */
    Boolean showHistory = false;
    LiveQuery liveQueryPosts, eventsQuery;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootview = inflater.inflate(R.layout.calender_view2, container, false);
        CouchManagerHelper.changeCurrentActivity(getActivity());
        setHasOptionsMenu(true);
        Gson gson = new Gson();

        // Loads the profile document whose id is the logged-in user's user_profile; its weekend
        // list sets which weekdays are disabled.
        final ProviderProfile providerProfile = new ProviderProfile(CouchManagerHelper.getDocumenByID(PrefManager.getUserParsed(getActivity()).user_profile).getProperties());

        // Embed caldroid as a child fragment

        caldroidFragment = new CaldroidFragment();

        // commit schedules the transaction, so the calendar attaches after this method returns.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        // Captured once, when the view is created; every weekend scan starts from this day.
        final Calendar calendar = Calendar.getInstance();


        recyclerView = (EmptyRecyclerView) rootview.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        ImageView view = (ImageView) rootview.findViewById(R.id.errorimage);
        recyclerView.setEmptyView(rootview.findViewById(R.id.emptychocolate));
        // Live query for the calendar documents of the logged-in user's id.
        liveQueryPosts = CouchManagerHelper.GETProvider_Calender(getActivity(), PrefManager.getUserParsed(getActivity()).id);
        liveQueryPosts.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // Changes can arrive after the fragment has lost its activity, and then they are
                // ignored; UI work is posted to the main thread.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each row rebuilds both date lists from scratch, so when there are
                            // several rows the calendar ends up showing the last one.
                            for (int i = 0; i < event.getRows().getCount(); i++) {
                                providerCalender = new Provider_Calender(event.getRows().getRow(i).getDocument().getProperties());
                                DisabledDates = new ArrayList<>();
                                SelectedDates = new ArrayList<>();


                                // Disable the provider's weekend days for the coming 365 days
                                for (int q = 0; q < providerProfile.weekend.size(); q++) {
                                    Log.d("ProviderWeekEnd", providerProfile.weekend.toString());
                                    // Only year, month and day are copied, so the scan starts at
                                    // midnight of the captured day.
                                    Calendar cal = new GregorianCalendar(calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.MONTH),
                                            calendar.get(Calendar.DAY_OF_MONTH));

                                    // Checks 365 consecutive days. Weekend values are compared
                                    // with DAY_OF_WEEK, so they must be Calendar constants from 1
                                    // (Sunday) to 7 (Saturday); a list of [6, 7] disables about 52
                                    // Fridays and 52 Saturdays.
                                    for (int y = 0; y < 365; y = y + 1) {
                                        if (cal.get(Calendar.DAY_OF_WEEK) == providerProfile.weekend.get(q)) {
                                            DisabledDates.add(cal.getTime());

                                        }
                                        cal.add(Calendar.HOUR_OF_DAY, 24);


                                    }


                                }

                                Log.d("TESTPROVCALCount", "==" + providerCalender.events.size());

                                for (int x = 0; x < providerCalender.events.size(); x++) {

                                    // Event dates are used as stored, so they must equal the
                                    // calendar's Date values exactly for the contains check in
                                    // onSelectDate to match.
                                    SelectedDates.addAll(providerCalender.events.get(x).dates);

                                    Log.d("DisabledDates", SelectedDates.toString());

                                }


                                Calendar cal;
                                // The selectable range runs from now to one year ahead.
                                cal = Calendar.getInstance();
                                caldroidFragment.setMinDate(cal.getTime());
                                cal.setTime(new Date());
                                cal.add(Calendar.YEAR, 1);
                                caldroidFragment.setMaxDate(cal.getTime());
                                // Maps each date to a cell background. A date that is both a
                                // weekend and an event date ends with the event background,
                                // because that entry is put later.
                                Map<Date, Drawable> map = new HashMap<Date, Drawable>();
                                for (int y = 0; y < DisabledDates.size(); y++) {
                                    map.put(DisabledDates.get(y), getResources().getDrawable(R.drawable.red_button_background));
                                }
                                caldroidFragment.setDisableDates(DisabledDates);

                                Map<Date, Drawable> map2 = new HashMap<Date, Drawable>();
                                for (int zz = 0; zz < SelectedDates.size(); zz++) {
                                    // Each event date is marked as selected as well as given a
                                    // background.
                                    caldroidFragment.setSelectedDate(SelectedDates.get(zz));
                                    map.put(SelectedDates.get(zz), getResources().getDrawable(R.drawable.rounded_btn));
                                }
                                caldroidFragment.setBackgroundDrawableForDates(map);

                                // The listener reads SelectedDates and providerCalender when a
                                // date is tapped, so it sees whatever the latest change stored.
                                caldroidFragment.setCaldroidListener(new CaldroidListener() {

                                    @Override
                                    public void onSelectDate(final Date date, View view) {


                                        // Taps on unmarked dates do nothing.
                                        if (SelectedDates.contains(date)) {
                                            // Takes the first event whose dates include the tapped
                                            // date; the contains check above is what lets get(0)
                                            // find a match.
                                            Provider_Calender.Items ev = ((ArrayList<Provider_Calender.Items>) CollectionUtils.filter(providerCalender.events, new CollectionUtils.Predicate<Provider_Calender.Items>() {
                                                @Override
                                                public boolean apply(Provider_Calender.Items type) {
                                                    return type.dates.contains(date);
                                                }
                                            })).get(0);

                                            // Events of type "provider", compared without case,
                                            // only show a message; all other events open the
                                            // request details screen.
                                            if (ev.type.equalsIgnoreCase("provider")) {

                                                EmptyPending("Day Off", R.color.blue);


                                            } else {
                                                Intent calenderEvent = new Intent(getActivity(), CalenderRequestsDetails.class);
                                                // Passing the event as an extra requires
                                                // Provider_Calender.Items to be Serializable or
                                                // Parcelable.
                                                calenderEvent.putExtra("eventcalenderrr", ev);
                                                startActivity(calenderEvent);

                                                Log.d("testSelectedDate", "onDateUnselected sel");
                                            }

                                        }

                                    }
                                });
                                // Redraws the calendar so the new limits, disabled dates and
                                // backgrounds appear.
                                caldroidFragment.refreshView();

                            }
                        }
                    });
            }
        });
        // The listener runs when results arrive; getData then starts a second query on the same
        // documents for the list.
        liveQueryPosts.start();
        getData();


        return rootview;

    }

    void getData() {
        // Same query parameters as liveQueryPosts, kept as a separate query so the list refresh
        // has its own listener.
        eventsQuery = CouchManagerHelper.GETProvider_Calender(getActivity(), PrefManager.getUserParsed(getActivity()).id);
        eventsQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            // Each row replaces providerCalender and rebuilds the list, so the
                            // last row decides what is shown.
                            providerCalender = new Provider_Calender(event.getRows().getRow(i).getDocument().getProperties());

                            // showHistory is false here and is passed on as the second
                            // argument of GetEventInDateRange.
                            ReloadData(showHistory);
                        }
                    }
                });
            }
        });
        eventsQuery.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both queries stop with the view, so their listeners no longer post work for a view that
        // is gone.
        liveQueryPosts.stop();
        eventsQuery.stop();
    }


    /**
     * Builds a new layout manager and adapter on every call, which resets the list's scroll
     * position.
     */
    private void ReloadData(Boolean history) {


        ArrayList<Provider_Calender.Items> data = new ArrayList<>();
        // Asks the model for events relative to the current time, with history passed as the
        // second argument.
        data = providerCalender.GetEventInDateRange(new Date(), history);


        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(getActivity(), 600, 1);
        recyclerView.setLayoutManager(layoutManager);
        Events_Adapter GridViewAdapter = new Events_Adapter(getActivity(), data);
        recyclerView.setAdapter(GridViewAdapter);


    }

    /**
     * Shows a message dialog; color is a color resource id, not a color value, and the "Day Off"
     * tap uses this method.
     */
    public void EmptyPending(String errortxt, int color) {
        final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.empty_pending_dialog, null);
        TextView close = (TextView) dialogView.findViewById(R.id.dismiss);
        TextView msg = (TextView) dialogView.findViewById(R.id.texttt);
        msg.setText(errortxt);
        msg.setTextColor(getActivity().getResources().getColor(color));
        dialogBuilder.setView(dialogView);
        final android.support.v7.app.AlertDialog b = dialogBuilder.create();
        // Grows the window from zero scale and full transparency to normal over 500 ms.
        final View decorView = b.getWindow().getDecorView();
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        scaleDown.setDuration(500);
        scaleDown.start();
        // Closing plays the reverse animation and dismisses the dialog only when that animation
        // ends.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View decorView = b.getWindow().getDecorView();
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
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
        // Cancelable is left at its default here, so Back closes the dialog at once, without the
        // shrink animation.
        b.show();
    }

}
