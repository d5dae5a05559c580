/*
 * Builds the home screen: three horizontal service shelves (best selling, popular, recent) filled
 * from one live Couchbase query, plus, for a logged-in user (PrefManager mode 1), a favorites
 * shelf and an upcoming-events shelf, each fed by its own live query. A vertical category list
 * (mRecycler with a HomeAdapter) shows one of several sets of category IDs: the onboarding picks,
 * the categories of an upcoming event being edited, all ranked categories, or a search selection.
 * The category and event-type search dialogs record their picks in static fields of their adapters
 * and set the static IsSearch flags. loadCheckData reads those flags when its rows arrive and
 * rebuilds the static CheckData list. Much of the state is static and shared with the Onboarding,
 * UpcomingDetails, step, checkout and Activity_Home screens. Each live-query listener checks that
 * the fragment is still attached before it moves its work to the UI thread.
 */
package com.mivevio.funnations.Screens.Home.Fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.ActivitySwping;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Helpers.DatePickerDialog2;
import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Favorites.Activity.Activity_Favorites;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Activity.MoreServices;
import com.mivevio.funnations.Screens.Home.Adapters.CategorySearchAdapter;
import com.mivevio.funnations.Screens.Home.Adapters.EventTypeSearchAdapter;
import com.mivevio.funnations.Screens.Home.Adapters.HomeAdapter;
import com.mivevio.funnations.Screens.Home.Adapters.HomeFav_Adapter;
import com.mivevio.funnations.Screens.Home.Adapters.Home_Adapter;
import com.mivevio.funnations.Screens.Home.Adapters.UserEventHomeAdapter;
import com.mivevio.funnations.Screens.Menu.Menuz;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.CategoryAdapters;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step3;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step4;
import com.mivevio.funnations.Screens.Onboarding.Fragments.step5;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.OrderNow;
import com.mivevio.funnations.Screens.ServiceDetails.Fragments.Check1;
import com.mivevio.funnations.Screens.ServiceDetails.Fragments.Check2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Home extends Fragment {


    EmptyRecyclerView PopulerList, RecentList, BestSellingList, BookedList, FavList;
    LinearLayout SeeAll_populer, SeeAll_recent, SeeAll_fav, SeeAll_Booked, SeeAll_Selling;
    /**
     * Instance copy of the category IDs, cleared and refilled alongside the static CategoriesID on
     * each category query change.
     */
    ArrayList<String> CategoriesIDD = new ArrayList<>();
    ArrayList<Categories> CategoryList;
    LiveQuery EventQuery;
    ArrayList<EventType> EventTypeList = new ArrayList<>();
    ArrayList<Service> ServiceList = new ArrayList<>();
    Service service;
    EventType eventType;
    UserProfile UserProfile;
    LiveQuery BookedQuery;
    RelativeLayout PopulerLayout, RecentView, FavLay, BookedLay, BestSellingLayout;
    public UserEvent userEvent;
    /**
     * Titles of the onboarding categories, joined by appending one title at a time to whatever the
     * field already holds.
     */
    String CategoryFromOnboarding = "";
    /**
     * The static view fields point at the views of the most recently created Home view, so the
     * static expand, collapse and slideAnimator methods and other screens can reach them.
     */
    public static LinearLayout HomeDetails;
    public static TextView NoData;
    private FirebaseAnalytics firebaseAnalytics;
    ArrayList<Service> PopulerLists = new ArrayList<>();
    ArrayList<Service> RecentLists = new ArrayList<>();
    ArrayList<Service> BestSellingLists = new ArrayList<>();
    UserEvent userEvents;
    public static EmptyRecyclerView mRecycler;
    TextView CategoryText, EventTypetext, Clearr;
    /**
     * Services that match the current filters, rebuilt by loadCheckData on each change of its
     * query and emptied by Clear and by the category Save.
     */
    public static ArrayList<Service> CheckData = new ArrayList<>();
    /**
     * IDs of all ranked categories in query row order; this is the list the category view shows
     * when no onboarding, upcoming-edit or search selection applies.
     */
    public static ArrayList<String> CategoriesID = new ArrayList<>();
    public static HomeAdapter mAdapter;
    Categories categories;
    /**
     * 1 when PrefManager reports a logged-in user; it decides whether the favorites and upcoming
     * shelves and their queries exist. It is read again in onStart.
     */
    int Mode = 0;
    ArrayList<UserEvent.event> EventsList = new ArrayList<>();
    LiveQuery ServiceQuery;
    RoundedImageView Menu_Profile;
    private LiveQuery CategoryQuery;
    public static ImageView Search, SearchMore, Clear;
    public static LinearLayout Search_Content, MoreMore, Search__More;
    public static TextView MoreTxt, SearchMoree, SearchDate, OnboardingText, Edit;
    RelativeLayout SearchDatee, CloseSearch, SearchInCat, EventTypeSearch;
    public static LinearLayout NotCategories;
    /**
     * Static search state shared with other screens: which filters are active, whether the search
     * panel is expanded (On), and whether Clear was the last action (ClearBool).
     */
    public static Boolean IsSearchCategory = false, IsSearchDate = false, IsSearchEventType = false, On = false, ClearBool = false;
    /**
     * Copy of the onboarding preference, read in onCreateView and refreshed in onStart.
     */
    int OnBoardingCheck = 0;
    public static ObservableScrollView HomeScroll;
    /**
     * lp1 holds the layout params that last received a RelativeLayout.BELOW rule, which belong
     * either to NotCategories or to mRecycler. The Clear, Clearr and Save handlers remove the rule
     * from whichever one it holds before switching the order of the two views.
     */
    public static RelativeLayout.LayoutParams lp1, lp4;
    private LiveQuery EventTypeQuery;
    /**
     * Space-joined titles of the categories chosen in a search or taken from an upcoming event,
     * shown in CategoryText.
     */
    String CategorySearch = "";
    private LiveQuery ServiceQueryNew;
    LiveQuery RecentQuery;
    LiveQuery BestSellingQuery;
    LiveQuery PopulerQuery;
    LiveQuery FavQuery;
    /**
     * Adapter of the open event-type dialog, kept in a field so the event-type query listener can
     * notify it when rows arrive after the dialog was bound.
     */
    EventTypeSearchAdapter EventTypeListAdapter;

    /**
     * Inflates the home layout, binds its views and fonts, and starts the live queries; the
     * shelves stay empty until each query delivers its first change event. It then chooses among
     * the onboarding result mode, the upcoming-event edit mode and the plain mode based on static
     * flags of Onboarding and UpcomingDetails. It also attaches the search, profile and
     * date-picker click handlers.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Sets the background of the whole host activity window, not only this fragment's view.
        getActivity().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.home_bkground));

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // The three typefaces are loaded from the assets again each time the view is created.
        Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getActivity().getAssets(), "avenir_light.ttf");
        Typeface text_roman = Typeface.createFromAsset(getActivity().getAssets(), "avenir_roman.ttf");


        // Runs before any CouchManagerHelper query or document lookup below.
        CouchManagerHelper.getDefaultDatabase(getActivity());
        CouchManagerHelper.changeCurrentActivity(getActivity());
        CategoryList = new ArrayList<>();


        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        TextView HomeTxt = (TextView) rootView.findViewById(R.id.home_text);
        HomeTxt.setTypeface(text_roman);
        NoData = (TextView) rootView.findViewById(R.id.nodata);
        // Both preferences are read before the shelves are set up, because Mode decides which
        // shelves and queries exist.
        OnBoardingCheck = PrefManager.isOnBoarding(getActivity());
        Mode = PrefManager.isLoggedIn(getActivity());

        TextView ClearTxt = (TextView) rootView.findViewById(R.id.clear_text);
        ClearTxt.setTypeface(text_book);
        RecentView = (RelativeLayout) rootView.findViewById(R.id.recent_view);

        MoreTxt = (TextView) rootView.findViewById(R.id.more_text);
        MoreTxt.setTypeface(text_book);

        mRecycler = (EmptyRecyclerView) rootView.findViewById(R.id.homeverticalRecyclerView);
        Search_Content = (LinearLayout) rootView.findViewById(R.id.search_content);
        // The search panel starts collapsed; expand measures its natural height and animates it
        // open from zero.
        Search_Content.setVisibility(View.GONE);
        MoreMore = (LinearLayout) rootView.findViewById(R.id.MoreMore);
        Search__More = (LinearLayout) rootView.findViewById(R.id.search__more);

        SearchMoree = (TextView) rootView.findViewById(R.id.filter);
        SearchMoree.setTypeface(text_book);
        SearchInCat = (RelativeLayout) rootView.findViewById(R.id.Search_In_Cat);


        OnboardingText = (TextView) rootView.findViewById(R.id.onboarding_txt);
        OnboardingText.setTypeface(text_book);

        PopulerLayout = (RelativeLayout) rootView.findViewById(R.id.populer_view);
        BestSellingLayout = (RelativeLayout) rootView.findViewById(R.id.best_selling_view);
        HomeDetails = (LinearLayout) rootView.findViewById(R.id.home_onboarding_details);

        Menu_Profile = (RoundedImageView) rootView.findViewById(R.id.menu_profile);

        HomeScroll = (ObservableScrollView) rootView.findViewById(R.id.home_scroll);
        // The host activity must implement ObservableScrollViewCallbacks, or this cast throws a
        // ClassCastException.
        HomeScroll.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());

        NotCategories = (LinearLayout) rootView.findViewById(R.id.notCategory);
        SearchDatee = (RelativeLayout) rootView.findViewById(R.id.searchDate_layout);

        PopulerList = (EmptyRecyclerView) rootView.findViewById(R.id.populer_list);
        BestSellingList = (EmptyRecyclerView) rootView.findViewById(R.id.best_selling_list);
        RecentList = (EmptyRecyclerView) rootView.findViewById(R.id.list_recent);
        BookedList = (EmptyRecyclerView) rootView.findViewById(R.id.recycler_event);
        FavList = (EmptyRecyclerView) rootView.findViewById(R.id.list_fav);
        FavLay = (RelativeLayout) rootView.findViewById(R.id.fav_lay);
        BookedLay = (RelativeLayout) rootView.findViewById(R.id.booked_lay);

        SeeAll_populer = (LinearLayout) rootView.findViewById(R.id.see_populer);
        SeeAll_recent = (LinearLayout) rootView.findViewById(R.id.see_recent);
        SeeAll_fav = (LinearLayout) rootView.findViewById(R.id.see_fav);
        SeeAll_Booked = (LinearLayout) rootView.findViewById(R.id.see_booked);
        SeeAll_Selling = (LinearLayout) rootView.findViewById(R.id.see_best_selling);

        EventTypeSearch = (RelativeLayout) rootView.findViewById(R.id.eventType_search);

        SearchDate = (TextView) rootView.findViewById(R.id.searchDate);
        SearchDate.setTypeface(text_book);
        CategoryText = (TextView) rootView.findViewById(R.id.category_search_txt);
        CategoryText.setTypeface(text_book);
        EventTypetext = (TextView) rootView.findViewById(R.id.eventtype_txt);
        EventTypetext.setTypeface(text_book);
        Clearr = (TextView) rootView.findViewById(R.id.clear);
        Clearr.setTypeface(text_book);

        TextView MostPopuler = (TextView) rootView.findViewById(R.id.most_populer);
        MostPopuler.setTypeface(text_light);
        TextView MostRecent = (TextView) rootView.findViewById(R.id.most_recent);
        MostRecent.setTypeface(text_light);
        TextView BestSelling = (TextView) rootView.findViewById(R.id.best_selling);
        BestSelling.setTypeface(text_light);
        TextView FavText = (TextView) rootView.findViewById(R.id.fav_text);
        FavText.setTypeface(text_light);
        TextView UpcomingText = (TextView) rootView.findViewById(R.id.upcoming_text);
        UpcomingText.setTypeface(text_light);

        // Guests never see the favorites or upcoming shelves. For a logged-in user the two
        // listeners below hide each shelf again while its list is empty.
        if (Mode == 1) {
            FavLay.setVisibility(View.VISIBLE);
            BookedLay.setVisibility(View.VISIBLE);
        } else {
            FavLay.setVisibility(View.GONE);
            BookedLay.setVisibility(View.GONE);
        }


        // Each horizontal list gets its own LinearLayoutManager, since RecyclerView refuses a
        // LayoutManager that is already attached to another RecyclerView.
        RecyclerView.LayoutManager layoutManager6 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        BestSellingList.setLayoutManager(layoutManager6);

        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        PopulerList.setLayoutManager(layoutManager1);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RecentList.setLayoutManager(layoutManager2);


        ServiceQueryNew = CouchManagerHelper.GetService(getActivity());
        // Change events can arrive off the UI thread, so the listener posts its work with
        // runOnUiThread, and only while getActivity() is non-null.
        ServiceQueryNew.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("testNewQuery", "NewQuery");
                            // All three shelf lists are emptied first, so every change event
                            // rebuilds them from the full result and not on top of the previous
                            // one.
                            BestSellingLists.clear();
                            RecentLists.clear();
                            PopulerLists.clear();
                            for (int i = 0; i < event.getRows().getCount(); i++) {
                                Service service = new Service(event.getRows().getRow(i).getDocument().getProperties());
                                // Services with provider_suspend set are left out of all three
                                // shelves. A service joins best selling only with a nonzero
                                // sales_rank and popular only with a nonzero rate, while recent
                                // takes every unsuspended service. Example: sales_rank 0 and rate
                                // 4 puts a service in popular and recent but not in best selling.
                                if (service.provider_suspend == 0) {
                                    if (service.sales_rank != 0) {
                                        BestSellingLists.add(service);
                                    }
                                    if (service.rate != 0) {
                                        PopulerLists.add(service);
                                    }
                                    RecentLists.add(service);
                                }
                            }
                            // The comparator compares o2 to o1, so the order is descending by
                            // best_selling_rank, with ties broken by title_en, also descending.
                            // Example: ranks 5, 9, 7 come out as 9, 7, 5.
                            Collections.sort(BestSellingLists, new Comparator<Service>() {
                                @Override
                                public int compare(Service o1, Service o2) {
                                    int Value1 = o2.best_selling_rank.compareTo(o1.best_selling_rank);
                                    if (Value1 == 0) {
                                        Value1 = o2.title_en.compareTo(o1.title_en);
                                    }
                                    return Value1;
                                }
                            });

                            // Descending by popular_rank, then by title_en descending for equal
                            // ranks.
                            Collections.sort(PopulerLists, new Comparator<Service>() {
                                @Override
                                public int compare(Service o1, Service o2) {
                                    int Value1 = o2.popular_rank.compareTo(o1.popular_rank);
                                    if (Value1 == 0) {
                                        Value1 = o2.title_en.compareTo(o1.title_en);
                                    }
                                    return Value1;
                                }
                            });

                            // Descending by recent_rank, then by title_en descending for equal
                            // ranks.
                            Collections.sort(RecentLists, new Comparator<Service>() {
                                @Override
                                public int compare(Service o1, Service o2) {
                                    int Value1 = o2.recent_rank.compareTo(o1.recent_rank);
                                    if (Value1 == 0) {
                                        Value1 = o2.title_en.compareTo(o1.title_en);
                                    }
                                    return Value1;
                                }
                            });


                            // A shelf's whole section, heading included, is hidden while its list
                            // is empty and shown again once a later change event fills it.
                            if (BestSellingLists.isEmpty()) {
                                BestSellingLayout.setVisibility(View.GONE);
                            } else {
                                BestSellingLayout.setVisibility(View.VISIBLE);
                            }

                            if (PopulerLists.isEmpty()) {
                                PopulerLayout.setVisibility(View.GONE);
                            } else {
                                PopulerLayout.setVisibility(View.VISIBLE);
                            }

                            if (RecentLists.isEmpty()) {
                                RecentView.setVisibility(View.GONE);
                            } else {
                                RecentView.setVisibility(View.VISIBLE);
                            }

                            // A new adapter is built over the same list field on every change
                            // event and replaces the previous one.
                            Home_Adapter BestSellingAdapter = new Home_Adapter(BestSellingLists, getActivity());
                            BestSellingList.setAdapter(BestSellingAdapter);
                            BestSellingAdapter.notifyDataSetChanged();

                            Home_Adapter RecentAdapter = new Home_Adapter(RecentLists, getActivity());
                            RecentList.setAdapter(RecentAdapter);
                            RecentAdapter.notifyDataSetChanged();

                            Home_Adapter PopulerAdapter = new Home_Adapter(PopulerLists, getActivity());
                            PopulerList.setAdapter(PopulerAdapter);
                            PopulerAdapter.notifyDataSetChanged();

                            // The see-all handlers are set again on each change event. They read
                            // the list fields when clicked, so they pass whatever the latest event
                            // left there.
                            SeeAll_populer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An analytics failure is swallowed, so the navigation below
                                    // still runs.
                                    try {
                                        Bundle params = new Bundle();
                                        // The parameter value is the clicked view's ID.
                                        params.putInt("VIEW_CATEGORY_POPULAR", v.getId());
                                        firebaseAnalytics.logEvent("VIEW_CATEGORY_POPULAR", params);
                                    } catch (Exception e) {

                                    }

                                    Intent GoPopuler = new Intent(getActivity(), MoreServices.class);
                                    // The list goes through the Serializable overload of putExtra,
                                    // so every Service in it must be serializable when the
                                    // activity starts.
                                    GoPopuler.putExtra("servicelist", PopulerLists);
                                    GoPopuler.putExtra("title", "Popular");
                                    startActivity(GoPopuler);
                                }
                            });

                            SeeAll_recent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Bundle params = new Bundle();
                                        params.putInt("VIEW_CATEGORY_RECENT", v.getId());
                                        firebaseAnalytics.logEvent("VIEW_CATEGORY_RECENT", params);
                                    } catch (Exception e) {

                                    }

                                    Intent GoRecent = new Intent(getActivity(), MoreServices.class);
                                    GoRecent.putExtra("servicelist", RecentLists);
                                    GoRecent.putExtra("title", "Recent");
                                    startActivity(GoRecent);
                                }
                            });

                            SeeAll_Selling.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Bundle params = new Bundle();
                                        params.putInt("VIEW_CATEGORY_BEST", v.getId());
                                        firebaseAnalytics.logEvent("VIEW_CATEGORY_BEST", params);
                                    } catch (Exception e) {

                                    }

                                    Intent GOSelling = new Intent(getActivity(), MoreServices.class);
                                    GOSelling.putExtra("servicelist", BestSellingLists);
                                    GOSelling.putExtra("title", "Best Selling");
                                    startActivity(GOSelling);
                                }
                            });
                        }
                    });
                }
            }
        });
        // Started only after the listener is attached, so the first result reaches it.
        ServiceQueryNew.start();


        if (Mode == 1) {
            // The favorites list is declared fixed-size, so content changes don't make the
            // RecyclerView resize itself.
            FavList.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            FavList.setLayoutManager(layoutManager3);


            // BookedQuery gets no listener and is not started here; the upcoming shelf is fed by
            // EventQuery below.
            FavQuery = CouchManagerHelper.GETUserProfileLive(getActivity());
            BookedQuery = CouchManagerHelper.getUserCartLIVE(getActivity());

            FavQuery.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent event) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // One UserProfile is built per row. With several rows, each later
                                // row replaces the adapter, the visibility and the click handler
                                // set by the one before.
                                for (int i = 0; i < event.getRows().getCount(); i++) {
                                    UserProfile = new UserProfile(event.getRows().getRow(i).getDocument().getProperties());

                                    // remove(x--) removes the current entry and steps back one
                                    // place, so the loop's x++ lands on the entry that moved into
                                    // this slot. Example: [a, b, c] with b suspended at x = 1
                                    // becomes [a, c], x drops to 0 and then rises to 1, which is
                                    // c.
                                    for (int x = 0; x < UserProfile.favorited_items.size(); x++) {
                                        try {
                                            // A NullPointerException anywhere in the lookup or the
                                            // construction, for example from a missing document,
                                            // sends the entry to the catch block, which drops it
                                            // from the favorites.
                                            Service service = new Service(CouchManagerHelper.getDocumenByID(UserProfile.favorited_items.get(x)).getProperties());

                                            if (service.provider_suspend == 1) {
                                                UserProfile.favorited_items.remove(x--);
                                            }

                                            // The value is not used. The call throws
                                            // NullPointerException when the document has no _id,
                                            // which sends the entry to the catch block.
                                            String Abservice = service._id.toString();

                                        } catch (NullPointerException e) {
                                            UserProfile.favorited_items.remove(x--);
                                        }


                                    }


                                    // The adapter receives the profile's favorites list after the
                                    // filtering above, with the third argument set to true.
                                    HomeFav_Adapter mAdapter = new HomeFav_Adapter(getActivity(), UserProfile.favorited_items, true);
                                    FavList.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();

                                    if (UserProfile.favorited_items.size() == 0) {
                                        FavLay.setVisibility(View.GONE);
                                    } else {
                                        FavLay.setVisibility(View.VISIBLE);
                                    }
                                    // Clearing the recycled view pool discards cached ViewHolders,
                                    // so rows built for an earlier adapter are not reused by the
                                    // new one.
                                    FavList.getRecycledViewPool().clear();
                                    mAdapter.notifyDataSetChanged();

                                    SeeAll_fav.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent GoFav = new Intent(getActivity(), Activity_Favorites.class);
                                            startActivity(GoFav);
                                        }
                                    });

                                }


                            }
                        });
                    }
                }
            });
            FavQuery.start();



            //Booked Item For User
            RecyclerView.LayoutManager layoutManager5 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            BookedList.setLayoutManager(layoutManager5);


            CouchManagerHelper.getDefaultDatabase(getActivity());

            EventQuery = CouchManagerHelper.getUserEventLIVE(getActivity());
            EventQuery.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent event) {

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // EventsList is cleared once per change event, not once per row,
                                // so the kept events of every row add up in the same list.
                                EventsList.clear();
                                Log.d("testLive", "testLive");

                                for (int i = 0; i < event.getRows().getCount(); i++) {

                                    userEvent = new UserEvent(event.getRows().getRow(i).getDocument().getProperties());
                                    Log.d("testLive1", "testLive1");
                                    // An event is kept when its eventdate lies after the current
                                    // time or its event_date is 0. Example: an event dated
                                    // yesterday with a nonzero event_date is dropped, while one
                                    // with event_date 0 stays.
                                    for (int x = 0; x < userEvent.events.size(); x++) {
                                        if (userEvent.events.get(x).eventdate.after(new Date()) ||
                                                userEvent.events.get(x).event_date == 0) {

                                            EventsList.add(userEvent.events.get(x));
                                            Log.d("EventType", userEvent.events.get(x).event_typeID);
                                            Log.d("testLive2", "testLive2");
                                        }
                                    }

                                    // Ascending by event_date, so the soonest event comes first
                                    // and an event_date of 0 sorts before any positive one. The
                                    // sort and the rebinding run once per row.
                                    Collections.sort(EventsList, new Comparator<UserEvent.event>() {
                                        @Override
                                        public int compare(UserEvent.event o1, UserEvent.event o2) {
                                            return (o1.event_date.compareTo(o2.event_date));
                                        }
                                    });

                                    UserEventHomeAdapter mAdapter = new UserEventHomeAdapter(getActivity(), EventsList);
                                    BookedList.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();

                                    // The shelf stays hidden while no upcoming event passes the
                                    // filter above.
                                    if (EventsList.isEmpty()) {
                                        BookedLay.setVisibility(View.GONE);
                                    } else {
                                        BookedLay.setVisibility(View.VISIBLE);
                                    }

                                    // See all moves the activity's pager one page to the right and
                                    // swaps the selected and unselected tab icons to match.
                                    SeeAll_Booked.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Activity_Home.mViewpager.setCurrentItem(Activity_Home.mViewpager.getCurrentItem() + 1);
                                            Activity_Home.PartyUnSelected.setVisibility(View.GONE);
                                            Activity_Home.PartySelected.setVisibility(View.VISIBLE);
                                            Activity_Home.HomeUnSelected.setVisibility(View.VISIBLE);
                                            Activity_Home.HomeSelected.setVisibility(View.GONE);
                                        }
                                    });

                                }
                            }
                        });
                    }

                }
            });
            EventQuery.start();


        }


        CloseSearch = (RelativeLayout) rootView.findViewById(R.id.close_search);


        // Toggles the search panel. The static On flag records whether it is expanded, so every
        // toggle and Clear must keep On in step with expand and collapse.
        MoreMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (On == false) {
                    expand();
                    On = true;
                } else if (On == true) {
                    collapse();
                    On = false;
                }

            }
        });


        // Same toggle as MoreMore, except that closing it also hides the event summary in
        // HomeDetails.
        Search__More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (On == false) {
                    expand();
                    On = true;
                } else if (On == true) {
                    HomeDetails.setVisibility(View.GONE);
                    collapse();
                    On = false;
                }

            }
        });


        Clear = (ImageView) rootView.findViewById(R.id.close_bar);
        // Onboarding result mode: entered when the onboarding flow just finished and no upcoming
        // event is being edited.
        if (Onboarding.isOnBoarding && !UpcomingDetails.isAssignService) {
            // Starts the live filter query; the onboarding branch of loadCheckData uses the
            // onboarding event type and categories.
            loadCheckData();

            // In this mode NotCategories is placed below the category list. The plain mode does
            // the opposite and puts mRecycler below NotCategories.
            lp1 = (RelativeLayout.LayoutParams) NotCategories.getLayoutParams();
            lp1.addRule(RelativeLayout.BELOW, mRecycler.getId());


            // The event document id is "user_event::AE::" followed by the parsed user id. The
            // document must exist, or getProperties is called on the lookup result.
            // A guest has no stored user and no event document: the onboarding plan lives in memory.
            if (Mode == 1) {
            userEvents = new UserEvent(CouchManagerHelper.getDocumenByID("user_event::AE::" + PrefManager.getUserParsed(getActivity()).id).getProperties());

            // The date search is shown only while the matching event has no requests. An event ID
            // with no match leaves the visibility as the layout set it.
            for (int i = 0; i < userEvents.events.size(); i++) {
                if (userEvents.events.get(i).id.equals(Onboarding.eventID)) {
                    if (userEvents.events.get(i).requestsId.isEmpty()) {
                        SearchDatee.setVisibility(View.VISIBLE);
                    } else {
                        SearchDatee.setVisibility(View.GONE);

                    }
                }
            }
            }

            //Home Details
            String EventDate = step3.Date_Time.getText().toString();
            // The party name is the name typed in step5 for a logged-in user, else the onboarding
            // event type name. A guest always gets the event type name.
            String PartyNameString = "";

            if (Mode == 1) {
                if (step5.EventName.getText().length() == 0) {
                    PartyNameString = Onboarding.EventTypeName;
                } else {
                    PartyNameString = step5.EventName.getText().toString();
                }
            } else {
                PartyNameString = Onboarding.EventTypeName;
            }
            // Fallback when no name is known. Example: a guest with an empty EventTypeName sees
            // the text "It's An Event Event".
            if (PartyNameString.equals("")) {
                PartyNameString = "An Event";
            }

            // INVISIBLE, not GONE, so the search control keeps its space while the event summary
            // is shown.
            Search__More.setVisibility(View.INVISIBLE);
            HomeDetails.setVisibility(View.VISIBLE);
            // The date line is added only when a date was picked during onboarding.
            if (Onboarding.isDate) {
                OnboardingText.setText("It's " + PartyNameString + " Event  \n On " + EventDate);
            } else {
                OnboardingText.setText("It's " + PartyNameString + " Event ");
            }
            // The event type label comes from its document title. The lookup needs the document of
            // Onboarding.EventTypeID to exist.
            if (Onboarding.isEventType) {
                EventType event = new EventType(CouchManagerHelper.getDocumenByID(Onboarding.EventTypeID).getProperties());
                EventTypetext.setText(event.title_en);
            }
            if (Onboarding.isDate) {
                SearchDate.setText(step3.Date_Time.getText().toString());
            }
            // The category labels come from step4's IDs when CategoryAdapters.CatIDs is empty,
            // joined with spaces. Otherwise they come from CategoryAdapters.CatIDs, joined with ",
            // ". Example: Food and Music give " Food Music" in the first case and ", Food, Music"
            // in the second.
            if (Onboarding.isCategory) {
                if (CategoryAdapters.CatIDs.isEmpty()) {
                    for (int i = 0; i < step4.CatIDs.size(); i++) {
                        Categories categories = new Categories(CouchManagerHelper.getDocumenByID(step4.CatIDs.get(i)).getProperties());
                        Log.d("Catyyy", categories.toString());

                        CategoryFromOnboarding = CategoryFromOnboarding + " " + categories.title_en;
                    }
                    CategoryText.setText(CategoryFromOnboarding);

                } else {
                    for (int i = 0; i < CategoryAdapters.CatIDs.size(); i++) {
                        Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategoryAdapters.CatIDs.get(i)).getProperties());
                        CategoryFromOnboarding = CategoryFromOnboarding + ", " + categories.title_en;
                    }
                    CategoryText.setText(CategoryFromOnboarding);
                }


            }
            Log.d("EventDateee", EventDate);
        }
        //Upcoming Event Edit Button
        else if (UpcomingDetails.isAssignService && !Onboarding.isOnBoarding) {
            // Starts the filter query; the upcoming branch of loadCheckData matches
            // UpcomingDetails.EventTypeID and CatEventIds.
            loadCheckData();
            lp1 = (RelativeLayout.LayoutParams) NotCategories.getLayoutParams();
            lp1.addRule(RelativeLayout.BELOW, mRecycler.getId());

            // Unlike the onboarding branch, this lookup has no guest check, so it needs a stored
            // user and that user's event document.
            userEvents = new UserEvent(CouchManagerHelper.getDocumenByID("user_event::AE::" + PrefManager.getUserParsed(getActivity()).id).getProperties());

            for (int i = 0; i < userEvents.events.size(); i++) {
                if (userEvents.events.get(i).id.equals(UpcomingDetails.EventID)) {
                    if (userEvents.events.get(i).requestsId.isEmpty()) {
                        SearchDatee.setVisibility(View.VISIBLE);
                    } else {
                        SearchDatee.setVisibility(View.GONE);

                    }
                }
            }
            Search__More.setVisibility(View.INVISIBLE);
            HomeDetails.setVisibility(View.VISIBLE);

            //Home Details
            EventType eventTypee = new EventType(CouchManagerHelper.getDocumenByID(UpcomingDetails.EventTypeID).getProperties());

            Log.d("CheckkkDate", UpcomingDetails.DateString.toString());

            // The date line is added only when DateString is set to a nonzero value, and the date
            // search label follows the same test below.
            if (UpcomingDetails.DateString != 0 && UpcomingDetails.DateString != null) {

                OnboardingText.setText("It's " + UpcomingDetails.EventNameString + " Event  \n On " + UpcomingDetails.EventDateString);
            } else {
                OnboardingText.setText("It's " + UpcomingDetails.EventNameString + " Event ");

            }

            EventTypetext.setText(eventTypee.title_en);
            CategoryText.setText("Category");


            // The category text is rebuilt from the event's selected categories, joined with
            // spaces, and replaces the "Category" placeholder set just above.
            for (int b = 0; b < UpcomingDetails.CategoryUserEventSelected.size(); b++) {
                Categories categories = new Categories(CouchManagerHelper.getDocumenByID(
                        UpcomingDetails.CategoryUserEventSelected.get(b)).getProperties());

                CategorySearch = CategorySearch + " " + categories.title_en;
            }


            CategoryText.setText(CategorySearch);


            if (UpcomingDetails.DateString != 0 && UpcomingDetails.DateString != null) {
                SearchDate.setText(UpcomingDetails.EventDateString);
            } else {

                SearchDate.setText("When");
            }
        }

        CloseSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Read again right before the profile picture is chosen.
        Mode = PrefManager.isLoggedIn(getActivity());


        if (Mode == 1) {

            // The image file name is the user ID without its "user::" prefix.
            String userID = PrefManager.getUserParsed(getActivity()).id.replace("user::", "");
            // The current time in the query string gives each load a different URL, so an earlier
            // picture is not served from cache under the same key.
            Glide.with(getActivity())
                    .load("http://cdn.example/uploads/" + userID + ".jpg" + "?temp=" + new Date().getTime())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.profile)
                    .into(Menu_Profile);


            Log.i("userid", userID);
            // Picasso loads a second copy into the same view and skips its memory cache through
            // MemoryPolicy.NO_CACHE.
            Picasso.with(getActivity()).load("https://storage.example/uploads/" + userID + ".jpg" + "?temp=" + new Date().getTime()).memoryPolicy(MemoryPolicy.NO_CACHE).
                    into(Menu_Profile);
        } else {
            // Guests get the bundled default picture.
            Menu_Profile.setImageResource(R.drawable.profile);
        }
        Menu_Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwping.goTOAnotherActivity(getActivity(), Menuz.class);
            }
        });

        // The date picker receives the current label text as its "default" argument, so it can
        // open on the date already shown.
        SearchDatee = (RelativeLayout) rootView.findViewById(R.id.searchDate_layout);
        SearchDatee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog2 dialog = new DatePickerDialog2();
                Bundle bundle = new Bundle();
                bundle.putString("default", SearchDate.getText().toString());
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "date_picker_frag");
            }
        });

        EventTypeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchEventType();
            }
        });


        // Vertical layout manager for the category list, which is declared fixed-size.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setHasFixedSize(true);


        // The category query runs only with a network connection. The Clear, Clearr and
        // SearchInCat handlers are attached only inside its listener, so without a network, or
        // before its first result, those controls do nothing.
        if (Utils.haveNetworkConnection(getActivity())) {
            CategoryQuery = CouchManagerHelper.getLiveCategoryRANK(getActivity());
            // Ascending order of the category rank query.
            CategoryQuery.setDescending(false);
            CategoryQuery.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent event) {

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The three category lists are emptied and refilled together in
                                // row order, so CategoryList, CategoriesID and CategoriesIDD stay
                                // index-aligned.
                                CategoryList.clear();
                                CategoriesID.clear();
                                CategoriesIDD.clear();
                                for (int i = 0; i < event.getRows().getCount(); i++) {
                                    categories = new Categories(event.getRows().getRow(i).getDocument().getProperties());
                                    CategoryList.add(categories);
                                    CategoriesID.add(categories._id);
                                    CategoriesIDD.add(categories._id);
                                }

                                // The list source follows the mode. Onboarding with categories
                                // shows step4's IDs, or CategoryAdapters.CatIDs when that list is
                                // non-empty.
                                if (Onboarding.isOnBoarding && Onboarding.isCategory) {
                                    if (CategoryAdapters.CatIDs.isEmpty()) {
                                        mAdapter = new HomeAdapter(getActivity(), step4.CatIDs);
                                    } else {
                                        mAdapter = new HomeAdapter(getActivity(), CategoryAdapters.CatIDs);
                                    }
                                    mRecycler.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();

                                }

                                //Edit Upcoming In Home
                                else if (UpcomingDetails.isAssignService) {
                                    // Upcoming edit: the list shows the categoryIDs of the first
                                    // event whose ID matches UpcomingDetails.EventID, ignoring
                                    // case. Without a match the adapter is left unchanged.
                                    userEvents = new UserEvent(CouchManagerHelper.getDocumenByID("user_event::AE::" + PrefManager.getUserParsed(getActivity()).id).getProperties());

                                    for (int z = 0; z < userEvents.events.size(); z++) {
                                        if (userEvents.events.get(z).id.equalsIgnoreCase(UpcomingDetails.EventID)) {

                                            Log.d("Compaaare", userEvents.events.get(z).id + "=========" + UpcomingDetails.EventID);

                                            Log.d("Compaaaare", userEvents.events.get(z).categoryIDs.toString());
                                            mAdapter = new HomeAdapter(getActivity(), userEvents.events.get(z).categoryIDs);
                                            mRecycler.setAdapter(mAdapter);
                                            mAdapter.notifyDataSetChanged();

                                            break;

                                        }
                                    }


                                }
                                // Without Onboarding And Edit Result
                                else if (!Onboarding.isOnBoarding && !UpcomingDetails.isAssignService) {
                                    // Plain mode: every ranked category is shown, the category
                                    // list sits below NotCategories, and the search control is
                                    // visible.
                                    mAdapter = new HomeAdapter(getActivity(), CategoriesID);
                                    mRecycler.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();

                                    lp1 = (RelativeLayout.LayoutParams) mRecycler.getLayoutParams();
                                    lp1.addRule(RelativeLayout.BELOW, NotCategories.getId());

                                    Search__More.setVisibility(View.VISIBLE);
                                    HomeDetails.setGravity(Gravity.CLIP_HORIZONTAL);


                                }

                                // Clearr resets the search selections but keeps the onboarding or
                                // upcoming mode, and it rebinds the list for that mode.
                                Clearr.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!Onboarding.isOnBoarding) {

                                            // Outside onboarding, with some filter active, the
                                            // rule is removed from the params lp1 holds and
                                            // mRecycler is placed back below NotCategories.
                                            if (IsSearchCategory || IsSearchEventType || IsSearchDate) {
                                                lp1.removeRule(RelativeLayout.BELOW);
                                                lp1 = (RelativeLayout.LayoutParams) mRecycler.getLayoutParams();
                                                lp1.addRule(RelativeLayout.BELOW, NotCategories.getId());
                                            }
                                        }
                                        EventTypetext.setText("Event Type");
                                        CategoryText.setText("Category");
                                        SearchDate.setText("When");
                                        IsSearchCategory = false;
                                        IsSearchDate = false;
                                        IsSearchEventType = false;
                                        CategorySearch = "";
                                        // The static selections of the search adapters are reset,
                                        // so the next dialog and the next loadCheckData start
                                        // without a filter.
                                        EventTypeSearchAdapter.SelectedSearchEveType = "";
                                        CategorySearchAdapter.CatIDsSearchCategory.clear();

                                        if (Onboarding.isOnBoarding) {

                                            if (CategoryAdapters.CatIDs.isEmpty()) {
                                                mAdapter = new HomeAdapter(getActivity(), step4.CatIDs);
                                                mRecycler.setAdapter(mAdapter);
                                                mAdapter.notifyDataSetChanged();

                                            } else {
                                                mAdapter = new HomeAdapter(getActivity(), CategoryAdapters.CatIDs);
                                                mRecycler.setAdapter(mAdapter);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        } else if (UpcomingDetails.isAssignService) {

                                            mAdapter = new HomeAdapter(getActivity(), CategoriesID);
                                            mRecycler.setAdapter(mAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mAdapter = new HomeAdapter(getActivity(), CategoriesID);
                                            mRecycler.setAdapter(mAdapter);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });


                                // Clear leaves every mode: it resets the static state of
                                // onboarding, upcoming-edit, checkout, step and search screens,
                                // stores 0 as the onboarding preference, and returns the list to
                                // all categories.
                                Clear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The rule is removed from the params lp1 held, and
                                        // mRecycler is placed below NotCategories again, as in
                                        // plain mode.
                                        lp1.removeRule(RelativeLayout.BELOW);
                                        lp1 = (RelativeLayout.LayoutParams) mRecycler.getLayoutParams();
                                        lp1.addRule(RelativeLayout.BELOW, NotCategories.getId());

                                        IsSearchCategory = false;
                                        IsSearchDate = false;
                                        Check1.ChooseDate = false;
                                        UpcomingDetails.isAssignService = false;
                                        SearchDatee.setVisibility(View.VISIBLE);
                                        IsSearchEventType = false;

                                        // The step and checkout screens also have their city
                                        // selections emptied, so none of them carries the old plan
                                        // forward.
                                        Onboarding.isOnBoarding = false;
                                        Onboarding.isCity = false;
                                        CategorySearch = "";
                                        Onboarding.isDate = false;
                                        Check2.SelectedCityString = "";
                                        EventTypeSearchAdapter.SelectedSearchEveTypeName = "";
                                        OrderNow.SelectedCityString = "";
                                        UpcomingDetails.EventCity = "";
                                        step3.SelectedCityString = "";
                                        Onboarding.EventCity = "";
                                        UpcomingDetails.EventID = "";
                                        UpcomingDetails.EventTypeID = "";
                                        OnboardingText.setText("");
                                        mAdapter = new HomeAdapter(getActivity(), CategoriesID);
                                        mRecycler.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                        Search__More.setVisibility(View.VISIBLE);

                                        // The emptiness message is hidden, and the size and match
                                        // lists used for filtering are emptied.
                                        NoData.setVisibility(View.GONE);
                                        HomeAdapter.CheckSize.clear();
                                        EventTypeList.clear();
                                        CheckData.clear();

                                        // Marks that Clear was the last action; saving an event
                                        // type sets it back to false.
                                        ClearBool = true;

                                        // Collapses the panel and sets On to false, so the next
                                        // toggle expands it again.
                                        collapse();
                                        On = false;
                                        CategoryAdapters.SelectedCategories.clear();
                                        CategorySearchAdapter.CatIDsSearchCategory.clear();
                                        CategorySearchAdapter.CategoryName.clear();
                                        CategoryAdapters.CatIDs.clear();

                                        // Cached rows of the old adapter are discarded before the
                                        // list is shown again.
                                        mRecycler.getRecycledViewPool().clear();


                                        HomeDetails.setVisibility(View.GONE);
                                        PrefManager.setOnBoarding(getActivity(), 0);
                                        EventTypeAdapter.SelectedEventTypeID = "";
                                        EventTypetext.setText("Event Type");
                                        CategoryText.setText("Category");
                                        SearchDate.setText("When");
                                    }
                                });

                                // The dialog receives the CategoryList field itself, which this
                                // listener refills on later changes.
                                SearchInCat.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Search_Category(CategoryList);
                                    }
                                });

                            }
                        });
                    }

                }
            });
            CategoryQuery.start();
        }

        return rootView;
    }

    /**
     * Mode and the onboarding preference are refreshed each time the fragment becomes visible; the
     * shelves and queries chosen in onCreateView are left as they are.
     */
    @Override
    public void onStart() {
        super.onStart();
        Mode = PrefManager.isLoggedIn(getActivity());
        OnBoardingCheck = PrefManager.isOnBoarding(getActivity());
    }

    /**
     * Opens a fullscreen category picker over the given list. The adapter records the picks in
     * CategorySearchAdapter's static lists, and Save applies them to the category list, the labels
     * and the filter query.
     */
    public void Search_Category(ArrayList<Categories> CatList) {
        // Only SelectedCategories is cleared here. CatIDsSearchCategory keeps the earlier search's
        // IDs until Clear or Clearr empties it.
        CategorySearchAdapter.SelectedCategories.clear();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.search_category, null);
        ImageView close = (ImageView) dialogView.findViewById(R.id.dismiss);
        RelativeLayout Save = (RelativeLayout) dialogView.findViewById(R.id.save);

        final EmptyRecyclerView CategoryListt = (EmptyRecyclerView)
                dialogView.findViewById(R.id.step4_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        CategoryListt.setLayoutManager(layoutManager);
        CategorySearchAdapter mAdapterr = new CategorySearchAdapter(getActivity(), CatList);
        CategoryListt.setAdapter(mAdapterr);
        mAdapterr.notifyDataSetChanged();
        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();


        View v = b.getWindow().getDecorView();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size and match lists are emptied before any new selection is applied.
                HomeAdapter.CheckSize.clear();
                CheckData.clear();

                HomeDetails.setVisibility(View.VISIBLE);
                Search__More.setVisibility(View.INVISIBLE);
                // The first filter in plain mode switches the layout, so NotCategories goes below
                // the category list as in the other modes.
                if (!Onboarding.isOnBoarding && !IsSearchEventType && !IsSearchCategory && !IsSearchDate &&
                        !UpcomingDetails.isAssignService) {
                    lp1.removeRule(RelativeLayout.BELOW);
                    lp1 = (RelativeLayout.LayoutParams) NotCategories.getLayoutParams();
                    lp1.addRule(RelativeLayout.BELOW, mRecycler.getId());

                }

                // The visibility changes above happen even when nothing is selected. In that case
                // the block below is skipped, the flag is left as it was and the dialog stays open.

                //Home Top View
                if (!CategorySearchAdapter.CatIDsSearchCategory.isEmpty()) {
                    IsSearchCategory = true;

                    // The list now shows only the chosen categories.
                    mAdapter = new HomeAdapter(getActivity(), CategorySearchAdapter.CatIDsSearchCategory);
                    mRecycler.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Reset before rebuilding, so the label lists only the current picks, joined
                    // with spaces.
                    CategorySearch = "";
                    //Set Category To Text
                    if (!CategorySearchAdapter.CatIDsSearchCategory.isEmpty()) {
                        for (int z = 0; z < CategorySearchAdapter.CatIDsSearchCategory.size(); z++) {
                            Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategorySearchAdapter.CatIDsSearchCategory.get(z).toString()).getProperties());

                            CategorySearch = CategorySearch + " " + categories.title_en;
                        }
                        CategoryText.setText(CategorySearch);
                    }
                    // The summary text is written only in plain mode. IsSearchCategory is true
                    // here, so the event-type and date flags pick the wording. Example: three
                    // categories with no type and no date give "3 Categories"; with a date, "3
                    // Categories\n On " and Activity_Home.CalenderDate follow.
                    if (!UpcomingDetails.isAssignService && !Onboarding.isOnBoarding) {
                        if (IsSearchCategory && !IsSearchEventType && !IsSearchDate) {
                            if (CategorySearchAdapter.CatIDsSearchCategory.size() == 1) {
                                Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategorySearchAdapter.CatIDsSearchCategory.get(0)).getProperties());

                                OnboardingText.setText(categories.title_en);

                            } else if (CategorySearchAdapter.CatIDsSearchCategory.size() > 1) {
                                Integer Count = CategorySearchAdapter.CatIDsSearchCategory.size();
                                OnboardingText.setText(Count.toString() + " Categories");

                            }

                        } else if (IsSearchCategory && !IsSearchEventType && IsSearchDate) {

                            if (CategorySearchAdapter.CatIDsSearchCategory.size() == 1) {
                                Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategorySearchAdapter.CatIDsSearchCategory.get(0)).getProperties());

                                OnboardingText.setText(categories.title_en + "\n On " + Activity_Home.CalenderDate);

                            } else if (CategorySearchAdapter.CatIDsSearchCategory.size() > 1) {
                                Integer Count = CategorySearchAdapter.CatIDsSearchCategory.size();
                                OnboardingText.setText(Count.toString() + " Categories" + "\n On " + Activity_Home.CalenderDate);

                            }

                        } else if (IsSearchCategory && IsSearchEventType && !IsSearchDate) {
                            // With an event type chosen, the summary names the type's title and
                            // does not mention the categories.
                            EventType searchEventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());

                            OnboardingText.setText("It's " + searchEventType.title_en + " Event");
                        } else if (IsSearchCategory && IsSearchEventType && IsSearchDate) {
                            EventType searchEventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());

                            OnboardingText.setText("It's " + searchEventType.title_en + " Event" + "\n On " + Activity_Home.CalenderDate);
                        } else if (!IsSearchCategory && IsSearchEventType && !IsSearchDate) {
                            EventType searchEventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());

                            OnboardingText.setText("It's " + searchEventType.title_en + " Event");
                        } else if (!IsSearchCategory && IsSearchEventType && IsSearchDate) {

                            EventType searchEventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());

                            OnboardingText.setText("It's " + searchEventType.title_en + " Event" + "\n On " + Activity_Home.CalenderDate);
                        } else if (!IsSearchCategory && !IsSearchEventType && IsSearchDate) {


                            OnboardingText.setText("It's an Event On " + Activity_Home.CalenderDate);
                        }
                    }

                    // Results are refiltered only when an event type is also chosen, since only
                    // that branch of loadCheckData uses the category selection.
                    if (IsSearchEventType) {
                        loadCheckData();
                    }

                    // One analytics event is sent per chosen category, named with the category's
                    // title. Any failure is swallowed, so the dialog still closes.
                    try {
                        Bundle params = new Bundle();
                        for (int z = 0; z < CategorySearchAdapter.CatIDsSearchCategory.size(); z++) {

                            Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategorySearchAdapter.CatIDsSearchCategory.get(z).toString()).getProperties());
                            params.putInt("SRCH_CATEGORY_" + categories.title_en, view.getId());

                            firebaseAnalytics.logEvent("SRCH_CATEGORY_" + categories.title_en, params);

                        }
                    } catch (Exception e) {

                    }


                    // The dialog closes only after a non-empty selection has been applied.
                    b.dismiss();


                }

            }
        });

        // Not cancelable: the back key does not close it, so the close icon and a successful Save
        // are the only ways out.
        b.setCancelable(false);

        b.show();

    }

    /**
     * Opens a fullscreen event-type picker whose rows come from a live query. The pick is stored
     * in EventTypeSearchAdapter's static fields, and Save turns on the event-type filter, rebinds
     * the category list and relabels the controls.
     */
    public void SearchEventType() {
        // The query of an earlier opening is stopped before the new one starts.
        if (EventTypeQuery != null) EventTypeQuery.stop();
        EventTypeQuery = CouchManagerHelper.GETEVENTTYPE(getActivity());
        EventTypeQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {

                // The fragment may already be detached when the query fires.
                if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is rebuilt from scratch on each change, in row order.
                        EventTypeList.clear();
                        for (int i = 0; i < event.getRows().getCount(); i++) {

                            eventType = new EventType(event.getRows().getRow(i).getDocument().getProperties());
                            EventTypeList.add(eventType);

                            Log.d("EvemtTypeList", EventTypeList.toString());
                        }
                        // The dialog's list shows rows that arrive after it was bound.
                        EventTypeListAdapter.notifyDataSetChanged();

                    }
                });
            }
        });
        EventTypeQuery.start();


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.search_category, null);
        ImageView close = (ImageView) dialogView.findViewById(R.id.dismiss);
        RelativeLayout Save = (RelativeLayout) dialogView.findViewById(R.id.save);

        final EmptyRecyclerView CategoryListt = (EmptyRecyclerView) dialogView.findViewById(R.id.step4_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        CategoryListt.setLayoutManager(layoutManager);
        // The adapter is given the same EventTypeList instance that the listener refills, so
        // notifying it is enough to show new rows.
        EventTypeSearchAdapter mAdapterr = new EventTypeSearchAdapter(getActivity(), EventTypeList);
        EventTypeListAdapter = mAdapterr;
        CategoryListt.setAdapter(mAdapterr);
        mAdapterr.notifyDataSetChanged();

        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();
        View v = b.getWindow().getDecorView();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter query starts before the selection is checked. The filter flags are
                // read when its rows arrive, not here.
                loadCheckData();
                HomeDetails.setVisibility(View.VISIBLE);
                Search__More.setVisibility(View.INVISIBLE);
                if (!Onboarding.isOnBoarding && !IsSearchCategory && !IsSearchEventType && !IsSearchDate &&
                        !UpcomingDetails.isAssignService) {
                    // lp1 is still unset when the category query never ran (no network).
                    if (lp1 != null) lp1.removeRule(RelativeLayout.BELOW);
                    lp1 = (RelativeLayout.LayoutParams) NotCategories.getLayoutParams();
                    lp1.addRule(RelativeLayout.BELOW, mRecycler.getId());

                }

                // An empty SelectedSearchEveType leaves the dialog open and IsSearchEventType as it
                // was.
                if (EventTypeSearchAdapter.SelectedSearchEveType.length() != 0) {
                    IsSearchEventType = true;

                    // A saved event type cancels the ClearBool mark left by Clear.
                    ClearBool = false;
                    // The list source follows onboarding and the category search. Onboarding
                    // without a category search shows the onboarding categories, any category
                    // search shows its picks, and plain mode without one shows every category.
                    if (Onboarding.isOnBoarding && !IsSearchCategory) {
                        if (CategoryAdapters.CatIDs.isEmpty()) {
                            mAdapter = new HomeAdapter(getActivity(), step4.CatIDs);
                            mRecycler.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new HomeAdapter(getActivity(), CategoryAdapters.CatIDs);
                            mRecycler.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (Onboarding.isOnBoarding && IsSearchCategory) {
                        mAdapter = new HomeAdapter(getActivity(), CategorySearchAdapter.CatIDsSearchCategory);
                        mRecycler.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else if (!Onboarding.isOnBoarding && IsSearchCategory) {
                        mAdapter = new HomeAdapter(getActivity(), CategorySearchAdapter.CatIDsSearchCategory);
                        mRecycler.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else if (!Onboarding.isOnBoarding && !IsSearchCategory) {
                        mAdapter = new HomeAdapter(getActivity(), CategoriesID);
                        mRecycler.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Plain mode only. IsSearchEventType is true here, so whenever a category
                    // search is also active, the summary is "It's " plus the event type's title
                    // plus " Event", followed by the date line when IsSearchDate is set.
                    if (!UpcomingDetails.isAssignService && !Onboarding.isOnBoarding) {
                        if (IsSearchCategory && !IsSearchEventType && !IsSearchDate) {
                            if (CategorySearchAdapter.CatIDsSearchCategory.size() == 0) {
                                Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategorySearchAdapter.CatIDsSearchCategory.get(0)).getProperties());

                                OnboardingText.setText(categories.title_en);

                            } else if (CategorySearchAdapter.CatIDsSearchCategory.size() == 0) {
                                Integer Count = CategorySearchAdapter.CatIDsSearchCategory.size() - 1;
                                OnboardingText.setText(Count.toString() + " Categories");

                            }

                        } else if (IsSearchCategory && !IsSearchCategory && IsSearchDate) {

                            if (CategorySearchAdapter.CatIDsSearchCategory.size() == 0) {
                                Categories categories = new Categories(CouchManagerHelper.getDocumenByID(CategorySearchAdapter.CatIDsSearchCategory.get(0)).getProperties());

                                OnboardingText.setText(categories.title_en + "\n On " + Activity_Home.CalenderDate);

                            } else if (CategorySearchAdapter.CatIDsSearchCategory.size() == 0) {
                                Integer Count = CategorySearchAdapter.CatIDsSearchCategory.size() - 1;
                                OnboardingText.setText(Count.toString() + " Categories" + "\n On " + Activity_Home.CalenderDate);

                            }

                        } else if (IsSearchCategory && IsSearchEventType && !IsSearchDate) {

                            EventType searchEventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());

                            OnboardingText.setText("It's " + searchEventType.title_en + " Event");
                        } else if (IsSearchCategory && IsSearchEventType && IsSearchDate) {
                            EventType searchEventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());

                            OnboardingText.setText("It's " + searchEventType.title_en + " Event" + "\n On " + Activity_Home.CalenderDate);
                        } else if (!IsSearchCategory && IsSearchEventType && !IsSearchDate) {
                            EventType searchEventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());

                            OnboardingText.setText("It's " + searchEventType.title_en + " Event");
                        } else if (!IsSearchCategory && IsSearchEventType && IsSearchDate) {

                            EventType searchEventType = new EventType(CouchManagerHelper.getDocumenByID(EventTypeSearchAdapter.SelectedSearchEveType).getProperties());

                            OnboardingText.setText("It's " + searchEventType.title_en + " Event" + "\n On " + Activity_Home.CalenderDate);
                        } else if (!IsSearchCategory && !IsSearchEventType && IsSearchDate) {


                            OnboardingText.setText("It's an Event On " + Activity_Home.CalenderDate);
                        }
                    }
                    // Logs the service IDs held by HomeAdapter.
                    Log.d("ServiceListsss", HomeAdapter.ServiceIDlist.toString());

                    // Analytics event named with the chosen type's name. Any failure is swallowed,
                    // so the labels still update and the dialog closes.
                    try {
                        Bundle params = new Bundle();
                        params.putInt("SRCH_EVNT_" + EventTypeSearchAdapter.SelectedSearchEveTypeName, view.getId());
                        firebaseAnalytics.logEvent("SRCH_EVNT_" + EventTypeSearchAdapter.SelectedSearchEveTypeName, params);
                    } catch (Exception e) {

                    }

                    // The control shows the picked type's name.
                    EventTypetext.setText(EventTypeSearchAdapter.SelectedSearchEveTypeName.toString());
                    b.dismiss();


                }

            }
        });
        // Not cancelable: only the close icon and a Save with a picked type close it.
        b.setCancelable(false);
        b.show();
    }


    /**
     * Rebuilds CheckData from all service rows, using the first filter mode that applies. Both
     * event type and categories must match the picks; an event type alone must match the picked
     * type; onboarding matches its event type and categories; upcoming edit matches the event's
     * type and categories. When none applies, CheckData stays empty.
     */
    public void loadCheckData() {

        // CheckData is emptied on every change event, so it holds the matches of the latest rows.
        // Every call creates and starts a new live query with its own listener, after stopping
        // the query of the previous call.
        if (ServiceQuery != null) ServiceQuery.stop();
        ServiceQuery = CouchManagerHelper.getLiveQueryOfBooks(getActivity());
        ServiceQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {

                // The fragment may already be detached when the query fires
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            // ServiceList holds every row of the latest change and is the input of
                            // the filter below.
                            ServiceList.clear();
                            CheckData.clear();
                            for (int i = 0; i < event.getRows().getCount(); i++) {

                                service = new Service(event.getRows().getRow(i).getDocument().getProperties());
                                ServiceList.add(service);

                                Log.d("CheeeeekDataa", CheckData.toString());

                            }


                            // The search flags are tested before the onboarding and upcoming
                            // modes, so an active search wins. Example: a service with events [t1,
                            // t2] and category c3 is kept for the picked type t2 and the picked
                            // categories [c3].
                            if (IsSearchEventType && IsSearchCategory) {
                                for (int x = 0; x < ServiceList.size(); x++) {
                                    if (ServiceList.get(x).events.contains(EventTypeSearchAdapter.SelectedSearchEveType)&&
                                            CategorySearchAdapter.CatIDsSearchCategory.contains(ServiceList.get(x).category_id)) {
                                        CheckData.add(ServiceList.get(x));
                                    }
                                }
                            }

                            else if (IsSearchEventType && !IsSearchCategory) {
                                for (int x = 0; x < ServiceList.size(); x++) {
                                    if (ServiceList.get(x).events.contains(EventTypeSearchAdapter.SelectedSearchEveType)) {
                                        CheckData.add(ServiceList.get(x));
                                    }
                                }
                            } else if (Onboarding.isOnBoarding && !UpcomingDetails.isAssignService && !IsSearchEventType) {
                                for (int x = 0; x < ServiceList.size(); x++) {
                                    if (ServiceList.get(x).events.contains(EventTypeAdapter.SelectedEventTypeID)) {
                                        if (CategoryAdapters.SelectedCategories.isEmpty()) {
                                            if (step4.CatIDs.contains(ServiceList.get(x).category_id)) {
                                                CheckData.add(ServiceList.get(x));
                                            }
                                        } else if (CategoryAdapters.SelectedCategories.contains(ServiceList.get(x).category_id)) {
                                            CheckData.add(ServiceList.get(x));
                                        }
                                    }
                                }
                            } else if (!Onboarding.isOnBoarding && UpcomingDetails.isAssignService) {
                                // Upcoming filter: the service must list the event's type, and its
                                // category must be among the event's CatEventIds.
                                for (int x = 0; x < ServiceList.size(); x++) {
                                    if (ServiceList.get(x).events.contains(UpcomingDetails.EventTypeID) && UpcomingDetails.CatEventIds.contains(ServiceList.get(x).category_id)) {

                                        CheckData.add(ServiceList.get(x));

                                    }
                                }
                            }


                            // The emptiness message follows HomeAdapter.ServiceForMore, not
                            // CheckData. INVISIBLE keeps its space in the layout.
                            if (HomeAdapter.ServiceForMore.isEmpty()) {
                                NoData.setVisibility(View.VISIBLE);
                            } else {
                                NoData.setVisibility(View.INVISIBLE);
                            }


                        }
                    }
                });
            }
        });
        ServiceQuery.start();
    }

    /**
     * Opens the search panel on the static views of the latest Home view, animating its height
     * from 0 to its measured natural height, and changes the toggle label to "done".
     */
    public static void expand() {
        Search_Content.setVisibility(View.VISIBLE);
        MoreTxt.setText("done");
        // UNSPECIFIED specs let the panel report its full content height even while it is still
        // collapsed.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        Search_Content.measure(widthSpec, heightSpec);

        ValueAnimator mAnimator = slideAnimator(0, Search_Content.getMeasuredHeight());
        mAnimator.start();

    }

    /**
     * Animates the panel from its current laid-out height down to 0, sets it GONE when the
     * animation ends, and changes the toggle label to "edit". A panel that was never laid out has
     * height 0, so it simply ends GONE.
     */
    public static void collapse() {
        int finalHeight = Search_Content.getHeight();
        MoreTxt.setText("edit");

        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Search_Content.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimator.start();

    }

    /**
     * Returns an unstarted animator that sets the panel's layout height on each frame. No duration
     * is set, so ValueAnimator's default duration applies.
     */
    public static ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = Search_Content.getLayoutParams();
                layoutParams.height = value;
                // Setting the params again makes the panel request a new layout at each frame's
                // height.
                Search_Content.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops the live queries held in fields and detaches the list adapters, so no listener updates
     * this fragment's views after they are gone. ServiceQueryNew is created on every onCreateView,
     * so it is stopped without a null check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ServiceQueryNew.stop();
        // The others start only when logged in, with a network, or once a filter is used.
        if (FavQuery != null) FavQuery.stop();
        if (EventQuery != null) EventQuery.stop();
        if (CategoryQuery != null) CategoryQuery.stop();
        if (ServiceQuery != null) ServiceQuery.stop();
        if (EventTypeQuery != null) EventTypeQuery.stop();
        // Lists given no adapter recycle their rows, and the rows stop their own queries. The
        // category list is found in this view, since the static field may hold a newer screen's.
        ((EmptyRecyclerView) getView().findViewById(R.id.homeverticalRecyclerView)).setAdapter(null);
        BestSellingList.setAdapter(null);
        RecentList.setAdapter(null);
        PopulerList.setAdapter(null);
    }

}
