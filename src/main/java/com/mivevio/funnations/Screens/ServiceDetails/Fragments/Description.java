/*
 * Shows a service's HTML description in a scrollable text view. newInstance stores the service as
 * a JSON string in the arguments, and onCreateView parses it back with Gson and renders
 * description_en.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.R;
import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;
import com.google.gson.Gson;

public class Description extends Fragment {


    TextView text;
    Button btn_puplishername;

    private Predicate<QueryRow> predict = new Predicate<QueryRow>() {
        public boolean apply(QueryRow type) {
            return true;
        }

    };

    public Description() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        getActivity();
        setHasOptionsMenu(true);

        final Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        final Typeface text_light = Typeface.createFromAsset(getActivity().getAssets(), "avenir_light.ttf");


        // A String is Serializable, so the JSON stored by newInstance comes back through
        // getSerializable.
        String serviceJson = getArguments().getSerializable("Item").toString();

        Gson gson = new Gson();
        Service service = gson.fromJson(serviceJson, Service.class);

        View rv = inflater.inflate(R.layout.fragment_description, container, false);
        Log.v("start", "Description");

        CouchManagerHelper.getDefaultDatabase(getActivity());

        text = (TextView) rv.findViewById(R.id.text);
        text.setTypeface(text_book);
        text.setClickable(true);
        // Lets the text scroll inside its own view when it is longer than the view.
        text.setMovementMethod(new ScrollingMovementMethod());
        // Html.fromHtml turns the description's markup into styled text.
        text.setText(Html.fromHtml(service.description_en));

        Log.d("Descriptioooon",service.description_en);

        return rv;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives activity recreation, but onCreateView still runs again and
        // parses the arguments again.
        setRetainInstance(true);


    }


    /**
     * serviceJson must be the service serialized as JSON, since onCreateView parses it into a
     * Service with Gson.
     */
    public static final Description newInstance(String serviceJson) {
        Description f = new Description();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable("Item", serviceJson);
        f.setArguments(bdl);
        return f;
    }

}
