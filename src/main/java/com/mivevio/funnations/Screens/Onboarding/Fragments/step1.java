/*
 * First onboarding step: lists event types from a live database query, with a link to skip
 * onboarding. Creating the view clears the category picks left from a past pass, sets up the list,
 * then starts the query. Each query change rebuilds the rows on the UI thread and sets a new
 * EventTypeAdapter. The query stops when the view is destroyed, so it runs only while the list
 * exists. Skipping marks onboarding as finished, clears the shared choices and opens the home
 * screen.
 */
package com.mivevio.funnations.Screens.Onboarding.Fragments;

import android.content.Intent;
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
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.CategoryAdapters;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;

public class step1 extends Fragment {

    EmptyRecyclerView mRecyclerView;
    EventTypeAdapter mAdapter;

    LiveQuery EventTypeQuery;
    EventType eventtype;
    TextView skip1;
    private ArrayList<EventType> EventTypeList = new ArrayList<EventType>();

    /**
     * Static so other code can reach this hint. It starts hidden each time the view is created.
     */
    public static TextView pleaseChoseOne;

    public step1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.step1, container, false);

        Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        Typeface text_medium = Typeface.createFromAsset(getActivity().getAssets(), "avenir_medium.ttf");

        TextView Step1Label = (TextView) rootView.findViewById(R.id.step1_label);
        Step1Label.setTypeface(text_book);


        mRecyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.step1_recycler);
        // Clears the categories left in the shared static lists by an earlier pass.
        CategoryAdapters.CatIDs.clear();
        CategoryAdapters.SelectedCategories.clear();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        skip1 = (TextView) rootView.findViewById(R.id.skip_step1);
        skip1.setTypeface(text_medium);

        pleaseChoseOne = (TextView) rootView.findViewById(R.id.please_choose_one);
        pleaseChoseOne.setTypeface(text_book);


        pleaseChoseOne.setVisibility(View.GONE);


        skip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored in preferences and in the static field before the home
                // activity starts. finish() then removes onboarding from the back stack, so Back
                // does not return to it.
                PrefManager.setOnBoarding(getActivity(), 0);
                Onboarding.isOnBoarding = false;
                Home.CategoriesID.clear();
                EventTypeAdapter.SelectedEventTypeID = "";
                startActivity(new Intent(getActivity(), Activity_Home.class));
                getActivity().finish();

            }
        });

        // The query delivers rows only after start() below. The listener is added first, so the
        // first result already reaches it.
        EventTypeQuery = CouchManagerHelper.GETEVENTTYPE(getActivity());


        EventTypeQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                //for the recycler view
                // The fragment may already be detached when the query fires.
                if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared inside the posted block, on the UI thread that the adapter reads
                        // from, so each change replaces the rows instead of appending to them.
                        EventTypeList.clear();
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            // Each row's document properties are turned into an EventType model.
                            eventtype = new EventType(event.getRows().getRow(i).getDocument().getProperties());
                            EventTypeList.add(eventtype);
                        }

                        // A new adapter is set on each change. It wraps the same list object that
                        // was just refilled.
                        mAdapter = new EventTypeAdapter(getActivity(), EventTypeList);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        EventTypeQuery.start();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the query together with the view, so its listener stops posting updates to a list
        // that no longer exists.
        EventTypeQuery.stop();
    }

}
