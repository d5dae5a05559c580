/*
 * Builds the home screen's vertical list of categories, one row per category ID. Each row shows
 * the category title, a horizontal list of its services and a "more" link. onBindViewHolder loads
 * the category document and narrows its service IDs using static flags and selections kept by the
 * onboarding, search and assign-service screens (event type, city and date). It then loads, sorts
 * and hands the remaining services to a ServicesAdapter. Date filtering goes through
 * CheckDateAvailability, which rebuilds the provider's blocked days for each service it checks.
 * Every bound row appends its IDs to the static ServiceForMore list, which drives the screen-wide
 * empty view and is passed on when "more" is tapped.
 */
package com.mivevio.funnations.Screens.Home.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Provider_Calender;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.MoreServiceFromCat;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step3;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.couchbase.lite.LiveQuery;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Rows are bound from CategoryList by position, and most working fields are reset or overwritten
 * on each bind, so between binds they hold the values of the row bound last.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

    /**
     * Static and shared by every instance. Only the constructor clears it, so it grows with the
     * IDs of each row bound since then.
     */
    public static ArrayList<String> ServiceForMore = new ArrayList<>();
    public static ArrayList<String> CheckSize = new ArrayList<>();
    LiveQuery CategoryQuery;
    Service serviceCase1;
    Service serviceCase2;
    Service serviceCase3;
    Categories categories;
    ArrayList<Provider_Calender.Items> DisableEvents;
    ArrayList<Date> DisabledDates;
    /**
     * Results of the last CheckDateAvailability call; each is reset to false at its start and set
     * from the chosen date before it returns.
     */
    Boolean DateValid;
    Boolean DateValidinWeekEnds;
    Boolean DateValidinBeforeOrderCount;
    /**
     * Calendar of the provider checked last, replaced on every CheckDateAvailability call.
     */
    Provider_Calender providerCalender1;
    private Service service;
    /**
     * Adapter set on the row bound last; each row receives its own new instance.
     */
    private ServicesAdapter mAdapter;
    /**
     * Timestamp of the date being checked. It is a field, so it keeps the last value
     * CheckDateAvailability chose, starting at 0.
     */
    long datee = 0;
    private LiveQuery ServiceQuery;
    private FirebaseAnalytics firebaseAnalytics;
    private ArrayList<Service> ServiceList = new ArrayList<>();
    private Activity activity;
    private ArrayList<String> CategoryList;
    /**
     * Public and static, so other classes can read it; each bind replaces it with a new list,
     * leaving it holding the filtered IDs of the row bound last.
     */
    public static ArrayList<String> ServiceIDlist;
    /**
     * Scratch lists for the chained filters: ServiceIDList1 usually holds event-type matches, and
     * ServiceIDList2 holds the city or event-type matches that go on to the date check.
     */
    private ArrayList<String> ServiceIDList1;
    private ArrayList<String> ServiceIDList2;
    LiveQuery ProviderProfileQuery;
    LiveQuery ProviderCalenderQuery;
    ArrayList<Service> ServiceFinalList;

    public HomeAdapter(Activity activity, ArrayList<String> CategoryList) {
        this.activity = activity;
        this.CategoryList = CategoryList;
        ServiceList.clear();
        // ServiceForMore is static, so it is cleared here to drop IDs gathered by an earlier home
        // list before this one starts appending.
        ServiceForMore.clear();

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses home_list_raw whatever the viewType; attachToRoot is false because the
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_list_raw, parent, false);

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Fetched on each bind; the click listener below logs its event through this field.
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        String CatID = CategoryList.get(position);
        // Loaded from assets on every bind and applied only to the category title.
        Typeface text_light = Typeface.createFromAsset(activity.getAssets(), "avenir_light.ttf");
        // Fresh lists on every bind, so a recycled holder never sees IDs filtered for the category
        // it showed before.
        ServiceIDlist = new ArrayList<>();
        DisabledDates = new ArrayList<>();
        DisableEvents = new ArrayList<>();
        ServiceIDList1 = new ArrayList<>();
        ServiceIDList2 = new ArrayList<>();
        ServiceFinalList = new ArrayList<>();
        // Loads the category document by its ID; its service_ids list is the starting set that
        // every filter below narrows.
        categories = new Categories(CouchManagerHelper.getDocumenByID(CatID).getProperties());
        holder.CategoryTitle.setTypeface(text_light);
        // Services scroll sideways inside each vertical category row.
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        holder.mRecycler.setLayoutManager(layoutManager1);
        // Keeps the horizontal list out of nested scrolling with the enclosing scroll container.
        holder.mRecycler.setNestedScrollingEnabled(false);
        // The tag carries the row position to the click listener, which resolves the category from
        // it when tapped.
        holder.MoreCategory.setTag(position);
        holder.CategoryTitle.setText(categories.title_en);

        // Without a network connection, only the title and layout manager are set on the row,
        // which shows no services; the click listener keeps its value from the holder's earlier
        // use and reads this row's tag.
        if (Utils.haveNetworkConnection(activity)) {


            // Not assigning a service to an existing event, so the filter depends on the
            // onboarding choices and on which home search fields are active. The first matching
            // branch wins. With onboarding on and no search active, every nested branch requires
            // isEventType, so with it false the list stays empty.
            if (!UpcomingDetails.isAssignService) {
                if (Onboarding.isOnBoarding && !Home.IsSearchEventType && !Home.IsSearchDate) {
                    // Event type only: keep services whose events list contains the event type ID
                    // selected during onboarding.
                    if (Onboarding.isEventType && !Onboarding.isCity && !Onboarding.isDate) {
                        for (int s = 0; s < categories.service_ids.size(); s++) {
                            serviceCase1 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(s));
                            if (serviceCase1.events.contains(EventTypeAdapter.SelectedEventTypeID)) {
                                ServiceIDlist.add(categories.service_ids.get(s));
                            }
                        }
                    } else if (Onboarding.isEventType && Onboarding.isCity && !Onboarding.isDate) {
                        // Event type and city: first keep event-type matches, then keep those with
                        // a transportation entry whose city equals the chosen onboarding city,
                        // ignoring case.
                        ServiceIDList1.clear();
                        for (int p = 0; p < categories.service_ids.size(); p++) {
                            serviceCase2 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(p));
                            if (serviceCase2.events.contains(EventTypeAdapter.SelectedEventTypeID)) {
                                ServiceIDList1.add(categories.service_ids.get(p));
                            }
                        }

                        ServiceIDlist.clear();
                        for (int q = 0; q < ServiceIDList1.size(); q++) {
                            serviceCase3 = CouchManagerHelper.getItemByIDDocument(ServiceIDList1.get(q));
                            for (int a = 0; a < serviceCase3.transportation.size(); a++) {
                                if (serviceCase3.transportation.get(a).city.equalsIgnoreCase(step3.SelectedCityString)) {
                                    ServiceIDlist.add(ServiceIDList1.get(q));
                                }
                            }
                        }
                    } else if (Onboarding.isEventType && Onboarding.isCity && Onboarding.isDate) {
                        // Event type, city and date: the city matches gathered in ServiceIDList2
                        // then go through CheckDateAvailability, which returns the ID when the
                        // onboarding date is free and null otherwise.
                        ServiceIDList1.clear();
                        for (int p = 0; p < categories.service_ids.size(); p++) {
                            serviceCase2 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(p));
                            if (serviceCase2.events.contains(EventTypeAdapter.SelectedEventTypeID)) {
                                ServiceIDList1.add(categories.service_ids.get(p));
                            }
                        }

                        ServiceIDList2.clear();
                        for (int q = 0; q < ServiceIDList1.size(); q++) {
                            serviceCase3 = CouchManagerHelper.getItemByIDDocument(ServiceIDList1.get(q));
                            for (int a = 0; a < serviceCase3.transportation.size(); a++) {
                                if (serviceCase3.transportation.get(a).city.equalsIgnoreCase(step3.SelectedCityString)) {
                                    ServiceIDList2.add(ServiceIDList1.get(q));
                                }
                            }
                        }

                        ServiceIDlist.clear();
                        for (int f = 0; f < ServiceIDList2.size(); f++) {
                            // The check runs a second time to supply the value that is added; it
                            // yields the same ID again as long as nothing it reads has changed in
                            // between.
                            if (CheckDateAvailability(ServiceIDList2.get(f)) != null) {
                                ServiceIDlist.add(CheckDateAvailability(ServiceIDList2.get(f)));
                            }
                        }
                    } else if (Onboarding.isEventType && !Onboarding.isCity && Onboarding.isDate) {
                        // Event type and date without a city: event-type matches go straight to
                        // the date check.
                        ServiceIDList2.clear();
                        for (int p = 0; p < categories.service_ids.size(); p++) {
                            serviceCase2 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(p));
                            if (serviceCase2.events.contains(EventTypeAdapter.SelectedEventTypeID)) {
                                ServiceIDList2.add(categories.service_ids.get(p));
                            }
                        }

                        ServiceIDlist.clear();
                        for (int f = 0; f < ServiceIDList2.size(); f++) {
                            if (CheckDateAvailability(ServiceIDList2.get(f)) != null) {
                                ServiceIDlist.add(CheckDateAvailability(ServiceIDList2.get(f)));

                            }
                        }
                    }
                } else if (Onboarding.isOnBoarding && Home.IsSearchEventType && !Home.IsSearchDate) {
                    // Search by event type without a date: filters on the event type chosen in the
                    // home search while onboarding is on. The next branch does the same when it is
                    // off.
                    for (int s = 0; s < categories.service_ids.size(); s++) {

                        serviceCase1 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(s));
                        if (serviceCase1.events.contains(EventTypeSearchAdapter.SelectedSearchEveType)) {
                            ServiceIDlist.add(categories.service_ids.get(s));
                        }
                    }
                } else if (!Onboarding.isOnBoarding && Home.IsSearchEventType && !Home.IsSearchDate) {
                    for (int s = 0; s < categories.service_ids.size(); s++) {

                        serviceCase1 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(s));
                        if (serviceCase1.events.contains(EventTypeSearchAdapter.SelectedSearchEveType)) {
                            ServiceIDlist.add(categories.service_ids.get(s));
                        }
                    }
                } else if (Home.IsSearchEventType && Home.IsSearchDate) {
                    // Search by event type and date: event matches from the search, then the date
                    // check, which reads the home search date field in this case.
                    ServiceIDList2.clear();
                    for (int p = 0; p < categories.service_ids.size(); p++) {
                        serviceCase2 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(p));
                        if (serviceCase2.events.contains(EventTypeSearchAdapter.SelectedSearchEveType)) {
                            ServiceIDList2.add(categories.service_ids.get(p));
                        }
                    }

                    ServiceIDlist.clear();
                    for (int f = 0; f < ServiceIDList2.size(); f++) {
                        if (CheckDateAvailability(ServiceIDList2.get(f)) != null) {
                            ServiceIDlist.add(CheckDateAvailability(ServiceIDList2.get(f)));
                        }
                    }
                } else if (!Home.IsSearchEventType && Home.IsSearchDate) {
                    // Date search only: every service in the category goes through the date check.
                    ServiceIDlist.clear();
                    for (int p = 0; p < categories.service_ids.size(); p++) {
                        if (CheckDateAvailability(categories.service_ids.get(p)) != null) {
                            ServiceIDlist.add(CheckDateAvailability(categories.service_ids.get(p)));
                        }
                    }
                } else {
                    // No onboarding and no active search: the row shows all of the category's
                    // services unfiltered.
                    for (int i = 0; i < categories.service_ids.size(); i++) {
                        ServiceIDlist.add(categories.service_ids.get(i));
                    }

                }
            }


            // Assigning a service to an existing event. With no home search active, the filters
            // come from that event's type, city and date; a DateString of 0 takes the no-date
            // branches and an empty EventCity the no-city ones.
            if (UpcomingDetails.isAssignService) {
                if (!Home.IsSearchDate && !Home.IsSearchEventType) {
                    // No date and no city: filter on the event's type only.
                    if (UpcomingDetails.DateString == 0 && UpcomingDetails.EventCity.equalsIgnoreCase("")) {
                        ServiceIDlist.clear();
                        for (int s = 0; s < categories.service_ids.size(); s++) {
                            serviceCase1 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(s));
                            if (serviceCase1.events.contains(UpcomingDetails.EventTypeID)) {
                                ServiceIDlist.add(categories.service_ids.get(s));
                            }
                        }
                    } else if (!UpcomingDetails.DateString.equals(0.0) && !UpcomingDetails.EventCity.equalsIgnoreCase("")) {
                        // Date and city both set: event type, then city, then the event's date
                        // through CheckDateAvailability.
                        ServiceIDList1.clear();
                        for (int s = 0; s < categories.service_ids.size(); s++) {
                            serviceCase1 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(s));
                            if (serviceCase1.events.contains(UpcomingDetails.EventTypeID)) {
                                ServiceIDList1.add(categories.service_ids.get(s));
                            }
                        }

                        ServiceIDList2.clear();
                        for (int q = 0; q < ServiceIDList1.size(); q++) {
                            serviceCase3 = CouchManagerHelper.getItemByIDDocument(ServiceIDList1.get(q));
                            for (int a = 0; a < serviceCase3.transportation.size(); a++) {
                                if (serviceCase3.transportation.get(a).city.equalsIgnoreCase(UpcomingDetails.EventCity)) {
                                    ServiceIDList2.add(ServiceIDList1.get(q));
                                }
                            }
                        }

                        ServiceIDlist.clear();
                        for (int f = 0; f < ServiceIDList2.size(); f++) {
                            if (CheckDateAvailability(ServiceIDList2.get(f)) != null) {
                                ServiceIDlist.add(CheckDateAvailability(ServiceIDList2.get(f)));
                            }
                        }
                    } else if (UpcomingDetails.DateString == 0 && !UpcomingDetails.EventCity.equalsIgnoreCase("")) {
                        // City without date: event type, then city.
                        ServiceIDList1.clear();
                        for (int s = 0; s < categories.service_ids.size(); s++) {
                            serviceCase1 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(s));
                            if (serviceCase1.events.contains(UpcomingDetails.EventTypeID)) {
                                ServiceIDList1.add(categories.service_ids.get(s));
                            }
                        }

                        ServiceIDlist.clear();
                        for (int q = 0; q < ServiceIDList1.size(); q++) {
                            serviceCase3 = CouchManagerHelper.getItemByIDDocument(ServiceIDList1.get(q));
                            for (int a = 0; a < serviceCase3.transportation.size(); a++) {
                                if (serviceCase3.transportation.get(a).city.equalsIgnoreCase(UpcomingDetails.EventCity)) {
                                    ServiceIDlist.add(ServiceIDList1.get(q));
                                }
                            }
                        }
                    } else if (!UpcomingDetails.DateString.equals(0.0) && UpcomingDetails.EventCity.equalsIgnoreCase("")) {
                        // Date without city: event type, then the date check.
                        ServiceIDList1.clear();
                        for (int s = 0; s < categories.service_ids.size(); s++) {
                            serviceCase1 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(s));
                            if (serviceCase1.events.contains(UpcomingDetails.EventTypeID)) {
                                ServiceIDList1.add(categories.service_ids.get(s));
                            }
                        }

                        ServiceIDlist.clear();
                        for (int f = 0; f < ServiceIDList1.size(); f++) {
                            if (CheckDateAvailability(ServiceIDList1.get(f)) != null) {
                                ServiceIDlist.add(CheckDateAvailability(ServiceIDList1.get(f)));
                            }
                        }
                    }
                } else if (Home.IsSearchEventType && Home.IsSearchDate) {
                    // An active home search takes over from the event's own values.
                    // CheckDateAvailability also prefers the search date while IsSearchDate is
                    // set.
                    ServiceIDList2.clear();
                    for (int p = 0; p < categories.service_ids.size(); p++) {
                        serviceCase2 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(p));
                        if (serviceCase2.events.contains(EventTypeSearchAdapter.SelectedSearchEveType)) {
                            ServiceIDList2.add(categories.service_ids.get(p));
                        }
                    }

                    ServiceIDlist.clear();
                    for (int f = 0; f < ServiceIDList2.size(); f++) {
                        if (CheckDateAvailability(ServiceIDList2.get(f)) != null) {
                            ServiceIDlist.add(CheckDateAvailability(ServiceIDList2.get(f)));
                        }
                    }
                } else if (!Home.IsSearchDate && Home.IsSearchEventType) {
                    ServiceIDlist.clear();
                    for (int p = 0; p < categories.service_ids.size(); p++) {
                        serviceCase2 = CouchManagerHelper.getItemByIDDocument(categories.service_ids.get(p));
                        if (serviceCase2.events.contains(EventTypeSearchAdapter.SelectedSearchEveType)) {
                            ServiceIDlist.add(categories.service_ids.get(p));
                        }
                    }
                } else if (Home.IsSearchDate && !Home.IsSearchEventType) {
                    // Date search only: every service in the category goes through the date check.
                    ServiceIDlist.clear();
                    for (int p = 0; p < categories.service_ids.size(); p++) {
                        if (CheckDateAvailability(categories.service_ids.get(p)) != null) {
                            ServiceIDlist.add(CheckDateAvailability(categories.service_ids.get(p)));
                        }
                    }

                }

            }

            // Empty rows hide their title and "more" link and drop the services list this holder
            // showed for another category.
            if (ServiceIDlist.isEmpty()) {
                holder.mRecycler.setAdapter(null);
                holder.MoreCategory.setVisibility(View.GONE);
                holder.CategoryTitle.setVisibility(View.GONE);
                ServiceForMore.addAll(ServiceIDlist);
            } else {
                Log.d("ServiceForMore1", ServiceIDlist.toString());
                ServiceForMore.addAll(ServiceIDlist);
                Log.d("ServiceForMore", ServiceForMore.toString());
                // Any exception while loading or sorting ends filling this row with no message; an
                // adapter already set on the row stays.
                try {
                    ServiceFinalList.clear();
                    for (int z = 0; z < ServiceIDlist.size(); z++) {
                        String ServiceId = ServiceIDlist.get(z);
                        Service service = CouchManagerHelper.getItemByIDDocument(ServiceId);
                        ServiceFinalList.add(service);
                        // Orders by best_selling_rank from high to low, so a rank of 5 comes
                        // before 3, and breaks ties by title_en from Z to A. A null rank or title
                        // makes the pair compare as equal. The list is re-sorted and a new adapter
                        // set after each service is added, so the last pass shows the full sorted
                        // list.
                        Collections.sort(ServiceFinalList, new Comparator<Service>() {
                            @Override
                            public int compare(Service o1, Service o2) {
                                int compareTo;
                                try {
                                    compareTo = o2.best_selling_rank.compareTo(o1.best_selling_rank);
                                    if (compareTo == 0) {
                                        compareTo = o2.title_en.compareTo(o1.title_en);
                                    }
                                } catch (NullPointerException e) {
                                    compareTo = 0;
                                }
                                return compareTo;
                            }
                        });
                        mAdapter = new ServicesAdapter(activity, ServiceFinalList);
                        holder.mRecycler.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // Made visible again because this holder may have been hidden while it
                        // showed an empty row.
                        holder.MoreCategory.setVisibility(View.VISIBLE);
                        holder.CategoryTitle.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {

                }


            }

            // ServiceForMore covers every row bound so far, so the screen's NoData view shows only
            // while none of them has produced a service.
            if (ServiceForMore.isEmpty()) {
                Home.NoData.setVisibility(View.VISIBLE);
            } else {
                Home.NoData.setVisibility(View.GONE);
            }


            // Set on every bind, so it replaces the listener left from the holder's earlier row.
            holder.MoreCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle params = new Bundle();
                        // Logs an analytics event named after the category title; any error here
                        // is ignored, so it never stops the navigation below.
                        params.putInt("VIEW_CATEGORY_" + categories.title_en, v.getId());
                        firebaseAnalytics.logEvent("VIEW_CATEGORY_" + categories.title_en, params);
                    } catch (Exception e) {

                    }
                    // Resolves the category from the tag set during binding; for example, tag "3"
                    // gives CategoryList.get(3).
                    String categoryId = CategoryList.get(Integer.parseInt(v.getTag().toString()));
                    Intent GoMore = new Intent(activity, MoreServiceFromCat.class);
                    // Passes the whole accumulated ServiceForMore list, and under the key catTitle
                    // sends the category ID rather than its title.
                    GoMore.putExtra("service", ServiceForMore);
                    GoMore.putExtra("catTitle", categoryId);
                    activity.startActivity(GoMore);


                }
            });
        } else {
            // Both views are made visible because a recycled holder may have had them hidden by an
            // empty row.
            holder.mRecycler.setAdapter(null);
            holder.MoreCategory.setVisibility(View.VISIBLE);
            holder.CategoryTitle.setVisibility(View.VISIBLE);
        }
    }

    // A category row leaving the list hands its services list no adapter, so that list's rows
    // stop their queries.
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        holder.mRecycler.setAdapter(null);
    }

    @Override
    public int getItemCount() {
        // One row per category ID; the constructor keeps the caller's list itself, so later
        // changes to it show up after a notify call.
        return CategoryList.size();
    }


    /**
     * Returns ServiceID when the service's provider can take an order on the selected date. It
     * returns null when that date falls on a provider weekend day, inside the service's lead-time
     * window from today, or on a day the provider calendar lists as taken. Each call reloads the
     * service, profile and calendar documents.
     */
    public String CheckDateAvailability(final String ServiceID) {
        // Assign mode prefers the home search date and otherwise uses the date of the event being
        // assigned to.
        if (UpcomingDetails.isAssignService) {
            if (Home.IsSearchDate) {
                datee = Utils.convertStringToTimestamp(Home.SearchDate.getText().toString());
                Log.d("DateeeSearch3", Home.SearchDate.getText().toString() + "------Home Search");
            } else {
                datee = Utils.convertStringToTimestamp(UpcomingDetails.EventDateString.toString());
                Log.d("DateeeSearch3", UpcomingDetails.EventDateString.toString() + "----Assign Event");
            }

        } else {
            // Outside assign mode the home search date wins over the onboarding date; with neither
            // flag set, datee keeps its previous value.
            if (Onboarding.isDate && !Home.IsSearchDate) {
                datee = Utils.convertStringToTimestamp(step3.Date_Time.getText().toString());

            } else if (Home.IsSearchDate && Onboarding.isDate) {
                datee = Utils.convertStringToTimestamp(Home.SearchDate.getText().toString());
                Log.d("DateeeSearch", Home.SearchDate.getText().toString());

            } else if (Home.IsSearchDate && !Onboarding.isDate) {
                datee = Utils.convertStringToTimestamp(Home.SearchDate.getText().toString());
                Log.d("DateeeSearch2", Home.SearchDate.getText().toString());

            }
        }


        // Rebuilt on each call so one provider's blocked days never carry over to the next service
        // checked.
        DisabledDates = new ArrayList<>();
        DateValid = false;
        DateValidinWeekEnds = false;
        DateValidinBeforeOrderCount = false;
        ProviderProfile providerProfile;
        Service service = CouchManagerHelper.getItemByIDDocument(ServiceID);
        Log.d("Provideeerzz", service.provider_id);

        // The service's provider_id names the provider profile document, which holds the weekend
        // day numbers used below.
        providerProfile = new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());

        try {
            // The calendar document ID reuses the profile ID without its prefix:
            // "user_profile::42" becomes "provider_calender::42". A provider without one has no
            // booked days.
            String Provide_ID = service.provider_id.replace("user_profile::", "");
            Log.d("Provideeerzz1", Provide_ID.toString());

            providerCalender1 = new Provider_Calender(CouchManagerHelper.getDocumenByID("provider_calender::" + Provide_ID).getProperties());


        } catch (NullPointerException e) {
            providerCalender1 = new Provider_Calender("");
        }


        // Add disabled dates and weekends from the provider profile
        Calendar calendar = Calendar.getInstance();
        // Each weekend entry is compared with Calendar.DAY_OF_WEEK values, where Sunday is 1 and
        // Saturday 7. For every entry, the 365 days starting today are walked and each matching
        // day is added, about 52 per entry; entries 1 and 7 block every Sunday and Saturday for
        // the coming year.
        if (providerProfile.weekend != null) {
            for (int q = 0; q < providerProfile.weekend.size(); q++) {
                Log.d("ProviderWeekEnd", providerProfile.weekend.toString());
                // Built from year, month and date only, so it starts at local midnight, like the
                // lead-time dates below.
                Calendar cal = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                for (int y = 0; y < 365; y++) {
                    if (cal.get(Calendar.DAY_OF_WEEK) == providerProfile.weekend.get(q)) {
                        DisabledDates.add(cal.getTime());
                    }
                    cal.add(Calendar.HOUR_OF_DAY, 24);
                }
            }
        }
        Calendar call = Calendar.getInstance();
        // Today at local midnight, the first day of the lead-time block.
        Calendar calp = new GregorianCalendar(call.get(Calendar.YEAR),
                call.get(Calendar.MONTH),
                call.get(Calendar.DATE));
        // Blocks before_order_count consecutive days starting today, as the booking screens do. A
        // count of 2 blocks today and tomorrow; a count of 0 or less blocks nothing.
        for (int s = 0; s < service.before_order_count; s++) {
            DisabledDates.add(calp.getTime());
            calp.add(Calendar.HOUR_OF_DAY, 24);
        }

        Log.d("TESTDATECATEGORY", Utils.getDate(datee) + " - " + DisabledDates.toString());
        // Date.equals compares exact milliseconds, so the chosen date only matches a blocked day
        // when both fall on the same local midnight.
        DateValidinBeforeOrderCount = !DisabledDates.contains(Utils.removeTime(Utils.getDate(datee)));
        DateValidinWeekEnds = !DisabledDates.contains(Utils.removeTime(Utils.getDate(datee)));
        // CheckdateInEvents reports whether the day is already booked in the provider calendar;
        // the service passes only when it is not.
        DateValid = !providerCalender1.CheckdateInEvents(Utils.removeTime(Utils.getDate(datee)));


        Log.d("CheckDates", DateValidinBeforeOrderCount.toString() + "---" + DateValid.toString() + "-----" + DateValidinWeekEnds.toString());
        // All three checks must pass for the ID to come back; any failure yields null, which every
        // caller skips.
        if (DateValidinWeekEnds && DateValid && DateValidinBeforeOrderCount) {
            return ServiceID;
        } else {
            return null;
        }

    }


    /**
     * Holds one category row's title, its horizontal services list and the "more" link, each
     * looked up once when the row view is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private EmptyRecyclerView mRecycler;
        private TextView CategoryTitle;
        private LinearLayout MoreCategory;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);

            // The casts require home_list_raw to hold these IDs with matching view types.
            CategoryTitle = (TextView) itemView.findViewById(R.id.category_title);
            mRecycler = (EmptyRecyclerView) itemView.findViewById(R.id.inhome_recycler);
            MoreCategory = (LinearLayout) itemView.findViewById(R.id.more_category);


        }
    }


}
