/*
 * Lists the logged-in user's upcoming events. In mode 1 a live query over the user event documents
 * fires on each change. The fragment then clears its list, gathers events dated after now or with
 * an event_date of 0, sorts them by event_date and installs a new adapter. The query starts in
 * onCreateView and stops in onDestroyView, and the recycler's empty view covers the case where
 * nothing is listed.
 */
package com.mivevio.funnations.Screens.Party.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Adapters.UpcomingAdapter;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Upcoming extends Fragment {

    EmptyRecyclerView mRecycler; UpcomingAdapter mAdapter;
    /**
     * userEvent holds the most recently parsed event document after each change.
     */
    LiveQuery UserCartQuery;public UserEvent userEvent;LiveQuery EventQuery;ArrayList<UserEvent> Eventtt=new ArrayList<>();
    ArrayList<UserEvent.event> EventsList=new ArrayList<>();  ArrayList<UserCart.Items> ItemListss = new ArrayList<>();int Mode=0;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.upcoming, container, false);
        mRecycler = (EmptyRecyclerView) rootView.findViewById(R.id.upcoming_RecyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(layoutManager);
        CouchManagerHelper.getDefaultDatabase(getActivity());
        Mode = PrefManager.isLoggedIn(getActivity());
        // Set before any adapter exists, so the empty view shows from the start and stays in other
        // modes.
        mRecycler.setEmptyView(rootView.findViewById(R.id.emptychocolate));
        if (Mode==1){
            EventQuery=CouchManagerHelper.getUserEventLIVE(getActivity());
            EventQuery.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent event) {

                    if(getActivity()!=null )
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("testLive","testLive");
                                EventsList.clear();

                                for(int i=0; i<event.getRows().getCount(); i++)
                                {

                                    userEvent= new UserEvent(event.getRows().getRow(i).getDocument().getProperties());



                                    Log.d("testLive1","testLive1");
                                    for (int x = 0; x < userEvent.events.size(); x++){
                                        // The check is strictly after now, so an event at this
                                        // instant is in neither this list nor the past list. An
                                        // event_date of 0 is always kept here.
                                        if(userEvent.events.get(x).eventdate.after(new Date()) ||
                                                userEvent.events.get(x).event_date==0)
                                        {
                                            EventsList.add(userEvent.events.get(x));
                                            Log.d("EventType",userEvent.events.get(x).event_typeID);
                                            Log.d("testLive2","testLive2");
                                        }
                                    }
                                    // Sorting ascending puts an event_date of 0 ahead of any
                                    // larger value; the list is re-sorted after each document row
                                    // is added.
                                    Collections.sort(EventsList, new Comparator<UserEvent.event>() {
                                        public int compare(final UserEvent.event o1, final UserEvent.event o2) {return o1.event_date.compareTo(o2.event_date);}
                                    });
                                    // A fresh adapter replaces the previous one on every row of
                                    // every change.
                                    mAdapter = new UpcomingAdapter(getActivity(),EventsList);
                                    mRecycler.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }


                            }
                        });
                    }

                }
            });EventQuery.start();
        }


        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The query runs only in mode 1.
        if (EventQuery != null) EventQuery.stop();
    }

    @Override
    public void onStart() {
        super.onStart();


    }


}
