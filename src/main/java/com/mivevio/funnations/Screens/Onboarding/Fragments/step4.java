/*
 * Fourth onboarding step: lists categories from a live database query in ascending order and shows
 * them with CategoryAdapters, so the user can tick several; it also offers a skip link. The list
 * and the query are created with the view. Each query change clears and refills the rows and this
 * class's own static CatIDs on the UI thread, and the query stops when the view is destroyed. The
 * picks themselves live in CategoryAdapters' static lists. Skipping turns onboarding off, clears
 * the home category ids and the chosen event type, then opens the home screen.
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
import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.CategoryAdapters;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;

public class step4 extends Fragment {


    Categories categories;
    ArrayList<Categories> CategoryList;

    LiveQuery CategoryQuery;

    EmptyRecyclerView mRecycler;
    CategoryAdapters mAdapter;

    /**
     * A separate list from CategoryAdapters.CatIDs. Each query change refills it with the id of
     * every row, not only the chosen ones.
     */
    public static ArrayList<String> CatIDs = new ArrayList<>();

    public step4() {
        // The row list is made once per fragment instance and reused across query changes, so each
        // adapter wraps this same object.
        CategoryList = new ArrayList<Categories>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.step4, container, false);


        Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        Typeface text_medium = Typeface.createFromAsset(getActivity().getAssets(), "avenir_medium.ttf");

        mRecycler = (EmptyRecyclerView) rootView.findViewById(R.id.step4_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(layoutManager);

        TextView skip4 = (TextView) rootView.findViewById(R.id.skip_step4);
        skip4.setTypeface(text_medium);

        TextView Step4Lable = (TextView) rootView.findViewById(R.id.step4_label);
        Step4Lable.setTypeface(text_book);

        skip4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrefManager.setOnBoarding(getActivity(), 0);
                Onboarding.isOnBoarding = false;
                Home.CategoriesID.clear();
                EventTypeAdapter.SelectedEventTypeID = "";
                startActivity(new Intent(getActivity(), Activity_Home.class));
                getActivity().finish();

            }
        });


        CategoryQuery = CouchManagerHelper.getLiveCategoryRANK(getActivity());
        // The ascending order is set before start(), so the first result already arrives in that
        // order.
        CategoryQuery.setDescending(false);


        CategoryQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // The fragment may already be detached when the query fires.
                if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Rows and CatIDs are both replaced on each change.
                        CategoryList.clear();
                        // Cleared on the UI thread together with the rows, so the ids and the rows
                        // are always rebuilt from the same result.
                        CatIDs.clear();
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            categories = new Categories(event.getRows().getRow(i).getDocument().getProperties());
                            CategoryList.add(categories);
                            CatIDs.add(categories._id);
                            // The adapter is created and set once per row inside the loop, so
                            // after the last pass the recycler holds an adapter over the full
                            // list. With zero rows, no new adapter is made.
                            mAdapter = new CategoryAdapters(getActivity(), CategoryList);
                            mRecycler.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        CategoryQuery.start();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops live updates together with the view. onCreateView builds and starts a new query
        // whenever the view is recreated.
        CategoryQuery.stop();
    }
}
