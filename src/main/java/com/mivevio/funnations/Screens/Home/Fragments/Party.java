/*
 * Shows the party screen: a two-tab pager of upcoming and past events, plus a round profile
 * picture that opens the menu screen when tapped. PrefManager.isLoggedIn is read once per view
 * creation into Mode, and only a value of 1 loads the user's picture and starts the live
 * user-event query. Each query change is handed to the UI thread, which only logs the rows. The
 * query lives in a field so onDestroyView can stop it when the view is torn down.
 */
package com.mivevio.funnations.Screens.Home.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.ActivitySwping;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Menu.Menuz;
import com.mivevio.funnations.Screens.Party.Fragments.Old;
import com.mivevio.funnations.Screens.Party.Fragments.Upcoming;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Party extends Fragment {
/**
 * Holds the PrefManager.isLoggedIn result for the current view; 1 means logged in, and any other
 * value gets the default picture and no query.
 */
int Mode=0;
    TabLayout tablayot;
    ViewPager pager;
    /**
     * Set only on the logged-in path and stopped in onDestroyView; it stays null if the fragment
     * has never had a logged-in view.
     */
    LiveQuery UserEventQuery;

    RoundedImageView Menu_Profile;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_party,container,false);
        final Typeface text_roman = Typeface.createFromAsset(getActivity().getAssets(), "avenir_roman.ttf");
        TextView PartyText = (TextView)rootView.findViewById(R.id.party_text);
        PartyText.setTypeface(text_roman);
        pager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tablayot = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // The adapter must be set before setupWithViewPager so the tabs are built from its page
        // titles.
        setupViewPager(pager);
        tablayot.setupWithViewPager(pager);

        Menu_Profile = (RoundedImageView) rootView.findViewById(R.id.menu_profile);
        Mode = PrefManager.isLoggedIn(getActivity());
        if(Mode == 1) {
            String userID =  PrefManager.getUserParsed(getActivity()).id;
            // Drops the "user::" document prefix so only the bare id is left to name the image
            // file, e.g. "user::42" becomes "42".
            userID = userID.replace("user::","");
            // Timestamp parameter bypasses cached profile images
            Glide.with(getActivity())
                    .load("http://cdn.example/uploads/" + userID+ ".jpg?temp="+new Date().getTime())
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.profile)
                    .into(Menu_Profile);

        }
        else
        {
            // Logged out: the bundled profile drawable is shown and no network load is made.
            Menu_Profile.setImageResource(R.drawable.profile);
        }

        Menu_Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwping.goTOAnotherActivity(getActivity(), Menuz.class);
            }
        });
        if(Mode==1) {
            UserEventQuery = CouchManagerHelper.getUserEventLIVE(getActivity());
            UserEventQuery.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent event) {

                    // The listener can fire after the fragment has left its activity;
                    // getActivity() is then null and the change is skipped.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Builds a UserEvent from each row's document properties only to
                                // log its username; nothing on screen changes.
                                for (int i = 0; i < event.getRows().getCount(); i++) {
                                    Log.d("Checkevents", new UserEvent(event.getRows().getRow(i).getDocument().getProperties()).username);
                                    Log.d("UseeeerEvent","testUserEvent");
                                }
                            }
                        });
                }
            });
            // Results and change callbacks only start flowing after start().
            UserEventQuery.start();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a logged-in view starts the query.
        if (UserEventQuery != null) UserEventQuery.stop();
    }







    /**
     * Keeps two parallel lists in which index i holds both the fragment and the tab title for page
     * i; addFragment appends to both, so they stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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


    private void setupViewPager(ViewPager viewPager) {


        // Uses the child fragment manager because the pages are nested inside this fragment.
        ViewPagerAdapter adapterr = new ViewPagerAdapter(getChildFragmentManager());
        // Insertion order fixes the page order: position 0 is "UPCOMING" and position 1 is "PAST".
        adapterr.addFragment(new Upcoming(), "UPCOMING");
        adapterr.addFragment(new Old(), "PAST");

        viewPager.setAdapter(adapterr);



    }



    }
