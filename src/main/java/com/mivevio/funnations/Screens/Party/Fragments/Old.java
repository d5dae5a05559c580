/*
 * Lists the logged-in user's past events. In mode 1 it runs a live query over the user event
 * documents. On each change it rebuilds the list, keeping only events dated before now that have a
 * non-zero event_date, and hands the list to a new adapter. In other modes no query runs, and the
 * recycler shows its empty view.
 */
package com.mivevio.funnations.Screens.Party.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Adapters.OldAdapter;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;
import java.util.Date;

public class Old extends Fragment {


    EmptyRecyclerView mRecycler;
    OldAdapter mAdapter;UserEvent userEvent;
    LiveQuery OldQuery;
    /**
     * Cleared and refilled on each query change; adapters built from it hold this same list.
     */
    ArrayList<UserEvent.event> EventssList=new ArrayList<>();int Mode=0;
    public Old() {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.old, container, false);
        mRecycler = (EmptyRecyclerView) rootView.findViewById(R.id.homeverticalRecyclerView);
        Mode = PrefManager.isLoggedIn(getActivity());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(layoutManager);

        // The empty view is shown whenever the adapter has no rows, including the logged-out case
        // where no adapter is ever set.
        mRecycler.setEmptyView(rootView.findViewById(R.id.emptychocolate));
        if (Mode==1)
        {
            OldQuery=CouchManagerHelper.getUserEventLIVE(getActivity());
            OldQuery.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent event) {

                    if(getActivity()!=null)
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventssList.clear();

                                for(int i=0; i<event.getRows().getCount(); i++)
                                {
                                    userEvent= new UserEvent(event.getRows().getRow(i).getDocument().getProperties());
                                    for (int x = 0; x < userEvent.events.size(); x++){
                                       // An event_date of 0 is excluded here; the Upcoming
                                       // fragment keeps exactly those events, so each event goes
                                       // to only one of the two tabs.
                                       if(userEvent.events.get(x).eventdate.before(new Date())
                                               && userEvent.events.get(x).event_date!=0)
                                        {
                                            EventssList.add(userEvent.events.get(x));
                                        }
                                    }
                                    // The adapter is rebuilt after each document row, so the final
                                    // one covers the events gathered from every row.
                                    mAdapter = new OldAdapter(getActivity(),EventssList);
                                    mRecycler.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }


                            }
                        });
                    }

                }
            });OldQuery.start();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The query runs only in mode 1.
        if (OldQuery != null) OldQuery.stop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs; the fragment keeps its views and query.
        super.onConfigurationChanged(newConfig);}
}
