/*
 * Shows where a service is available and which event types it serves. The service arrives as JSON
 * in the arguments and is parsed with Gson. Its transportation entries fill a vertical list. Its
 * event IDs are resolved to English titles from the local database and fill a horizontal list.
 * Both adapters are built once per view.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ServiceDetails.Adapters.EventTypeServiceAdapter;
import com.mivevio.funnations.Screens.ServiceDetails.Adapters.ServiceTrasportation;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Transportation_fees extends Fragment {

    EmptyRecyclerView mRecycler;
    EmptyRecyclerView mRecyclerType;
    ServiceTrasportation mAdapter;
    EventTypeServiceAdapter mEventTypeAdapter;
    ArrayList<String> EventTitleList = new ArrayList<>();

    public Transportation_fees() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rv = inflater.inflate(R.layout.transportation_fees, container, false);
        // The light typeface is used only for the two section headings below.
        final Typeface text_light = Typeface.createFromAsset(getActivity().getAssets(), "avenir_light.ttf");

        String serviceJson = getArguments().getSerializable("Item").toString();

        Gson gson = new Gson();
        Service service = gson.fromJson(serviceJson, Service.class);

        mRecycler = (EmptyRecyclerView) rv.findViewById(R.id.service_transportation);
        mRecyclerType = (EmptyRecyclerView) rv.findViewById(R.id.service_eventtype);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The event type list scrolls sideways, while the transportation list uses the default
        // vertical layout.
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        mRecycler.setLayoutManager(layoutManager);
        mRecyclerType.setLayoutManager(layoutManager1);

        TextView ServiceAt = (TextView)rv.findViewById(R.id.service_available_at);
        ServiceAt.setTypeface(text_light);

        TextView EvntType = (TextView) rv.findViewById(R.id.eventtt);
        EvntType.setTypeface(text_light);

        // One document lookup per event ID. Titles keep the order of service.events and fill the
        // field list anew for each view.
        EventTitleList.clear();
        for (int i =0; i<service.events.size(); i++) {
            EventType EventType = new EventType(CouchManagerHelper.getDocumenByID(service.events.get(i)).getProperties());
            EventTitleList.add(EventType.title_en);
        }

        mEventTypeAdapter = new EventTypeServiceAdapter(getActivity(), EventTitleList);
        mRecyclerType.setAdapter(mEventTypeAdapter);
        mEventTypeAdapter.notifyDataSetChanged();


        // The adapter takes service.transportation as it was parsed, in the order the service
        // lists its entries.
        mAdapter = new ServiceTrasportation(getActivity(), service.transportation);
        mRecycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();




        return rv;
    }

    /**
     * serviceJson must be the service serialized as JSON, as onCreateView parses it with Gson.
     */
    public static final Transportation_fees newInstance(String serviceJson) {
        Transportation_fees f = new Transportation_fees();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable("Item", serviceJson);
        f.setArguments(bdl);
        return f;
    }
}
