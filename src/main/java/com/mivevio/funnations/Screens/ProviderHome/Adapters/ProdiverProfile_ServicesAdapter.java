/*
 * Shows a provider's services as cards, driven by a Couchbase Lite live query that the constructor
 * passes to RecyclerViewLiveQueryAdapter. That base class supplies the row count and the query row
 * for each position. Each bind wraps the row's document in a Service and fills in a shortened
 * title, the price with a currency string, the price unit, the star rating and the featured image.
 * Tapping a card opens ServiceDetails with that Service. When the login mode is 1, the constructor
 * also loads the user's cart and profile.
 */
package com.mivevio.funnations.Screens.ProviderHome.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.RecyclerViewLiveQueryAdapter;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;

public class ProdiverProfile_ServicesAdapter extends RecyclerViewLiveQueryAdapter<ProdiverProfile_ServicesAdapter.ListItemViewHolder> {

    private Activity context;
    /**
     * Name of the shared preferences file that the constructor opens.
     */
    public static final String Language = "Language";
    UserProfile UserProfile;
    UserCart UserCart;
    private SharedPreferences settings;
    /**
     * Login state, read once at construction; only the value 1 loads the cart and profile.
     */
    int Mode;

    public ProdiverProfile_ServicesAdapter(Activity context, LiveQuery query) {
        super(context, query);
        this.context = context;
        Mode = PrefManager.isLoggedIn(context);
        if (Mode == 1) {
            // In any other mode, UserCart and UserProfile stay null.
            UserCart = CouchManagerHelper.getUserCart(context);
            UserProfile = CouchManagerHelper.getUserProfile(context);
        }
        // Opens the preferences file named by Language as private to this app.
        settings = context.getSharedPreferences(Language, Context.MODE_PRIVATE);
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_item_list, parent, false);
        return new ListItemViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        // getItem gives the query row document at this position, and a new Service is built from
        // it on every bind.
        final Service service = new Service(getItem(position));

        Typeface text_book = Typeface.createFromAsset(context.getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(context.getAssets(), "avenir_light.ttf");
        Typeface text_med = Typeface.createFromAsset(context.getAssets(), "avenir_roman.ttf");

        // Titles longer than 30 characters are cut to the first 30 plus "...", so a 42-character
        // title shows as 33 characters; title_en must be non-null.
        if (service.title_en.length() > 30) {

            holder.tvservicetitle.setText(service.title_en.substring(0, 30) + "...");
        } else {
            holder.tvservicetitle.setText(service.title_en);
        }

        holder.tvservicetitle.setTypeface(text_book);
        // The text of the AEDcurrency string resource is appended straight after the price.
        holder.tvserviceprice.setText(service.price + context.getResources().getString(R.string.AEDcurrency));
        holder.tvserviceprice.setTypeface(text_book);
        holder.tvservicepricetype.setText("Per " + service.price_per);
        holder.tvservicepricetype.setTypeface(text_book);
        // rate is a boxed number turned into a float with floatValue, so it must be non-null.
        holder.ratingBar.setRating(service.rate.floatValue());


        final Service.Media media = service.GetFeaturedMedia();
        // Media is loaded only when the featured media exists and its extension field equals
        // "image", ignoring case. Otherwise the row's earlier picture is cleared.
        if (media != null && media.extension.equalsIgnoreCase("image")) {
            // The image URL is the uploads base plus media.path, and the original download is kept
            // in Glide's disk cache.
            Glide.with(context).load("http://media.example/uploads/" + media.path).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ivproductimage);
        } else {
            // Clearing cancels any pending load from the row's earlier binding, so a recycled card
            // does not show another service's picture.
            Glide.clear(holder.ivproductimage);
        }

        // A new listener on each bind keeps the click tied to the Service at the row's current
        // position.
        holder.rebranddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serviceDetails = new Intent(context, ServiceDetails.class);
                // Passing the Service as an extra requires it to be Serializable or Parcelable.
                serviceDetails.putExtra("service", service);
                context.startActivity(serviceDetails);
            }
        });
        // The follow icon in the shared item layout is always hidden here.
        holder.ivservicefollow.setVisibility(View.GONE);


    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivproductimage;
        private final TextView tvservicetitle;

        private final TextView tvserviceprice;
        private final TextView tvservicepricetype;
        private final RatingBar ratingBar;
        private final RelativeLayout rebranddetails;
        private final ImageView ivservicefollow;


        public ListItemViewHolder(View itemView, int viewType) {
            super(itemView);
            ivproductimage = (ImageView) itemView.findViewById(R.id.ivproductimage);
            tvservicetitle = (TextView) itemView.findViewById(R.id.bookname);
            tvserviceprice = (TextView) itemView.findViewById(R.id.serviceprice);
            tvservicepricetype = (TextView) itemView.findViewById(R.id.servicepricetype);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
            rebranddetails = (RelativeLayout) itemView.findViewById(R.id.rebranddetails);
            ivservicefollow = (ImageView) itemView.findViewById(R.id.action_follow);

            // The stars are recoloured once, when the holder is built, not on every bind.
            Utils.ChangeRatingStarsColor(ratingBar, "#FFAB57",false);
        }


    }


}
