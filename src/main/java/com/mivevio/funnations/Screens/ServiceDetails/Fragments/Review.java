/*
 * Lists the reviews of one service, newest first. The service arrives as JSON in the arguments,
 * and its _id selects a live query from CouchManagerHelper. On each change event the listener
 * moves to the UI thread, builds a Reviews model for every result row, sorts it and sets a new
 * adapter. If there are several rows, the adapter of the last row is the one left on screen. The
 * query starts in onCreateView and stops in onDestroyView, so each view has one running query.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Reviews;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ServiceDetails.Adapters.Reviews_Adapter;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;

public class Review extends Fragment {

    EmptyRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TextView tv_bookdescription;
    Button btn_puplishername;
    private Predicate<QueryRow> predict = new Predicate<QueryRow>() {
        public boolean apply(QueryRow type) {
            return true;
        }

    };

    LiveQuery query;

    public Review() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity();
        CouchManagerHelper.changeCurrentActivity(getActivity());

        setHasOptionsMenu(true);

        String serviceJson = getArguments().getSerializable("Item").toString();

        Gson gson = new Gson();
        Service service = gson.fromJson(serviceJson, Service.class);


        View rv = inflater.inflate(R.layout.fragment_review, container, false);
        Log.d("BookReviewssss", service.toMap().toString());

        recyclerView = (EmptyRecyclerView) rv.findViewById(R.id.homeverticalRecyclerView);
        // The list's own size does not change with its items, so RecyclerView can skip relayout
        // when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // flag for vertical orientation
        recyclerView.setLayoutManager(layoutManager);
        // The EmptyRecyclerView is given the view with id emptychocolate as its empty view.
        recyclerView.setEmptyView(rv.findViewById(R.id.emptychocolate));

        query = CouchManagerHelper.getLiveQueryOfItemComment(getActivity(),service._id );
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                try {
                    // Change events are delivered off the UI thread, so views are touched only
                    // inside runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            for (int i = 0; i < event.getRows().getCount(); i++) {

                                Reviews comments = new Reviews(event.getRows().getRow(i).getDocument().getProperties());
                                // newest reviews first
                                Collections.sort(comments.reviews, new Comparator<Reviews.Review>() {
                                    @Override
                                    public int compare(Reviews.Review lhs, Reviews.Review rhs) {
                                        // Negating compareTo sorts dates in descending order. For
                                        // example, with lhs older than rhs the result is positive,
                                        // so rhs comes first.
                                        return -(lhs.date.compareTo(rhs.date));
                                    }
                                });

                                Reviews_Adapter mAdapter = new  Reviews_Adapter(getActivity(), comments.reviews);

                                mAdapter.notifyDataSetChanged();
                           recyclerView.setAdapter(mAdapter);
                            }
                        }
                    });
                } catch (NullPointerException e) {

                }
            }
        });
        query.start();
        return rv;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the live query started in onCreateView, so the listener no longer fires for a
        // destroyed view.
        query.stop();
    }

    /**
     * serviceJson must be the service serialized as JSON. onCreateView parses it and uses its _id
     * for the review query.
     */
    public static final Review newInstance(String serviceJson) {
        Review f = new Review();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable("Item", serviceJson);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }


}
