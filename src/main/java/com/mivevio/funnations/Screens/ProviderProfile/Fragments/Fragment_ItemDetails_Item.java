/*
 * Lists the items a provider has published in a vertical RecyclerView. onCreateView decodes the
 * ProviderProfile JSON given to newInstance and sets up the list with a linear layout manager and
 * an empty-state view. It then hands a LiveQuery of items for the profile's provider_id to
 * ProdiverProfile_ServicesAdapter, which supplies the rows.
 */
package com.mivevio.funnations.Screens.ProviderProfile.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ProviderHome.Adapters.ProdiverProfile_ServicesAdapter;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;
import com.google.gson.Gson;

public class Fragment_ItemDetails_Item extends Fragment  {
    EmptyRecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    private Predicate<QueryRow> predict = new Predicate<QueryRow>() {
        public boolean apply(QueryRow type) {
            return true;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CouchManagerHelper.changeCurrentActivity(getActivity());
        setHasOptionsMenu(true);
        String profileJson = getArguments().getSerializable("Item").toString();
        Gson gson = new Gson();
        final ProviderProfile providerProfile = gson.fromJson(profileJson, ProviderProfile.class);
        View rv;
        rv = inflater.inflate(R.layout.fragment_recycler, container, false);
        Log.d("BookReviews", "" + providerProfile.toMap().toString());
        recyclerView = (EmptyRecyclerView) rv.findViewById(R.id.homeverticalRecyclerView);
        // Tells RecyclerView that adapter changes will not alter its own size, so it can skip
        // laying out its parent again.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The view with id emptychocolate is registered as the list's empty view.
        recyclerView.setEmptyView(rv.findViewById(R.id.emptychocolate));
        Log.d("TESTPROVID", "" + providerProfile.provider_id);
        // Query keyed on the profile's provider_id; the adapter receives it directly and this
        // fragment keeps no field for it.
        final LiveQuery query = CouchManagerHelper.getLiveQueryOfItemsByPublisher(getActivity(),providerProfile.provider_id);
        ProdiverProfile_ServicesAdapter mAdapter = new ProdiverProfile_ServicesAdapter(getActivity(), query);
        mAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mAdapter);
        return rv;
    }

    /**
     * Stores the JSON under "Item" for onCreateView to read.
     */
    public static final Fragment_ItemDetails_Item newInstance(String profileJson) {
        Fragment_ItemDetails_Item f = new Fragment_ItemDetails_Item();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable("Item", profileJson);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the instance over configuration changes; a new query and adapter are still made
        // each time the view is rebuilt.
        setRetainInstance(true);
    }
}
