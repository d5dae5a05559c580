/*
 * Displays a provider's description and banner image, then saves two of its text values.
 * onCreateView decodes the ProviderProfile JSON stored by newInstance and applies the bundled font
 * to the two text views. It loads the banner through Glide and fills in the description. Last, it
 * writes the description and limitation texts to the private "provider" preferences.
 */
package com.mivevio.funnations.Screens.ProviderProfile.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;
import com.google.gson.Gson;

public class Fragment_ItemDetails_Info extends Fragment {
    TextView tv_address;
    TextView limitation;
    ImageView banner;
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
        rv = inflater.inflate(R.layout.fragment_item_details_description, container, false);
        //Fonts
        Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "avenir_light.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "avenir_roman.ttf");
        tv_address = (TextView) rv.findViewById(R.id.text);
        tv_address.setTypeface(text_book);
        limitation = (TextView) rv.findViewById(R.id.limitation);
        limitation.setTypeface(text_book);
        banner=(ImageView)rv.findViewById(R.id.providerbanner);
        // The banner URL is the fixed CDN prefix plus the profile's banner name. The placeholder
        // shows until the bitmap arrives, and SOURCE caches the downloaded original on disk.
        Glide.with(getActivity())
                .load("http://cdn.example/400x230/uploads/" + providerProfile.banner).asBitmap()
                .placeholder(R.drawable.placeholdercategory).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(banner);
        tv_address.setText(providerProfile.description);


        // The saved values are read from the views, so the description
        // must already be set above.
        SharedPreferences.Editor shared = getContext().getSharedPreferences("provider", Context.MODE_PRIVATE).edit();
        // The description text is stored under the key "address".
        shared.putString("address", tv_address.getText().toString());
        // limitation's text is not set in this method, so whatever the layout gives it is what
        // gets stored.
        shared.putString("limitation", limitation.getText().toString());
        // commit writes to disk on this thread and returns a success flag, which is not checked.
        shared.commit();
        return rv;
    }

    /**
     * Puts the profile JSON under "Item", the key onCreateView reads back.
     */
    public static final Fragment_ItemDetails_Info newInstance(String profileJson) {
        Fragment_ItemDetails_Info f = new Fragment_ItemDetails_Info();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable("Item", profileJson);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the instance across configuration changes; the view, including the preferences
        // write, is still rebuilt each time.
        setRetainInstance(true);
    }

}
