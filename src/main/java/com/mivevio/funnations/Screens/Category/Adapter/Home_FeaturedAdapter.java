/*
 * Shows featured services from a Couchbase Lite LiveQuery as cards with title, price, price unit,
 * rating, provider logo and featured image. At construction it captures the login state; when that
 * state is 1, it loads the user cart and profile, and the heart icon reads the profile on bind and
 * updates it on tap. Each bind builds a Service model from the query item and fetches its
 * provider's document to get the logo. The heart toggle re-reads the item at the holder's current
 * adapter position, so it follows the row even if the results have shifted since binding.
 */
package com.mivevio.funnations.Screens.Category.Adapter;

import android.app.Activity;
import android.content.Context;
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
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Date;

public class Home_FeaturedAdapter extends RecyclerViewLiveQueryAdapter<Home_FeaturedAdapter.ListItemViewHolder> {
    public static final String Language = "Language";
    /**
     * Captured once in the constructor. The value 1 is the only one that loads the cart and
     * profile and enables favourites.
     */
    int Mode;
    /**
     * Null unless Mode is 1, so all reads below are behind a Mode check.
     */
    UserProfile UserProfile;
    UserCart UserCart;
    private Activity context;
    private SharedPreferences settings;

    public Home_FeaturedAdapter(Activity context, LiveQuery query) {
        super(context, query);
        this.context = context;

        Mode = PrefManager.isLoggedIn(context);
        if (Mode == 1) {
            UserCart = CouchManagerHelper.getUserCart(context);
            UserProfile = CouchManagerHelper.getUserProfile(context);
        }
        // Opens the preferences file named by Language, private to this app.
        settings = context.getSharedPreferences(Language, Context.MODE_PRIVATE);
    }

    @Override
    public Home_FeaturedAdapter.ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_featured_hometest, parent, false);

        return new Home_FeaturedAdapter.ListItemViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(Home_FeaturedAdapter.ListItemViewHolder holder, int position) {
        final Service service = new Service(getItem(position));
        Typeface text_book = Typeface.createFromAsset(context.getAssets(), "avenir_book.ttf");
        Typeface.createFromAsset(context.getAssets(), "avenir_light.ttf");
        Typeface.createFromAsset(context.getAssets(), "avenir_roman.ttf");

        // Fetched on every bind. The logo value is appended to the media upload path on the next
        // line.
        ProviderProfile provider = new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());
        // Appending the current Date text changes the URL about once a second, so Glide loads the
        // logo under a new cache key instead of reusing an earlier one.
        Glide.with(context).load("http://media-cdn.example/uploads/" + provider.logo + "?temp=" + new Date()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(holder.ivserviceprovider);
        holder.ivserviceprovider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the provider logo saves the "configs" document, builds a provider
                // profile from the database and measures the tapped view. The handler itself
                // starts no activity.
                CouchManagerHelper.SaveDocumentWithID("configs");
                new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());
                int startingLocation[] = new int[2];
                v.getLocationOnScreen(startingLocation);
                // This turns the x value into the horizontal centre of the view on screen: a left
                // edge of 100 and a width of 60 give 130.
                startingLocation[0] += v.getWidth() / 2;
                // Passing 0 for both animations suppresses the window transition animation for the
                // next activity change.
                context.overridePendingTransition(0, 0);
            }
        });
        holder.tvservicetitle.setText(service.title_en);
        holder.tvservicetitle.setTypeface(text_book);
        // price is a boxed number, so a null price throws here. The text shows the bare value with
        // no currency.
        holder.tvserviceprice.setText(service.price.toString());
        holder.tvserviceprice.setTypeface(text_book);
        holder.tvservicepricetype.setText(service.price_per);
        holder.tvservicepricetype.setTypeface(text_book);
        // rate is unboxed through floatValue, so a null rate throws here.
        holder.ratingBar.setRating(service.rate.floatValue());

        Service.Media item = service.GetFeaturedMedia();
        if (item != null) {
            if (item.extension.equalsIgnoreCase("image")) {
                // Only media whose extension field is "image", in any letter case, is loaded, from
                // the plain uploads path. Otherwise no load starts for the product image.
                Glide.with(context).load("http://media-cdn.example/uploads/" + item.path).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(holder.ivproductimage);
            }
        }
        // Reset to the plain icon first because holders are recycled. Without this, a row that
        // earlier showed a favourite could keep the red icon.
        holder.ivservicefollow.setImageResource(R.drawable.fav);
        if (Mode == 1) {
            if (UserProfile.HasFavoritedItems(service._id)) {
                holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);

            }
        } else {
            holder.ivservicefollow.setImageResource(R.drawable.fav);
        }
        holder.ivservicefollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Mode == 1) {
                    // getAdapterPosition gives the row's current place in the live results rather
                    // than the position passed at bind time.
                    Service service = new Service(getItem(holder.getAdapterPosition()));
                    // The icon is chosen from the state before the toggle, so it shows the state
                    // after AddAndRemoveFavoriteItems runs. The changed profile is then saved.
                    if (UserProfile.HasFavoritedItems(service._id)) {
                        holder.ivservicefollow.setImageResource(R.drawable.fav);
                    } else {
                        holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);
                    }
                    UserProfile.AddAndRemoveFavoriteItems(service._id);
                    CouchManagerHelper.saveUserProfile(UserProfile);

                } else {
                    // When Mode is not 1, the tap only shows the register prompt and changes no
                    // favourite.
                    Utils.ShowRegisterPopUp(context);
                }
            }
        });

    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivproductimage;
        private final TextView tvservicetitle;
        private final TextView tvserviceprice;
        private final TextView tvservicepricetype;
        private final RatingBar ratingBar;
        private final RelativeLayout rebranddetails;
        private final ImageView ivservicefollow;
        private final RoundedImageView ivserviceprovider;

        public ListItemViewHolder(View itemView, int viewType) {
            super(itemView);
            ivproductimage = (ImageView) itemView.findViewById(R.id.ivproductimage);
            tvservicetitle = (TextView) itemView.findViewById(R.id.servicename);
            tvserviceprice = (TextView) itemView.findViewById(R.id.serviceprice);
            tvservicepricetype = (TextView) itemView.findViewById(R.id.servicepricetype);
            ratingBar = itemView.findViewById(R.id.rating);
            rebranddetails = itemView.findViewById(R.id.rebranddetails);
            ivservicefollow = itemView.findViewById(R.id.servicefollow);
            ivserviceprovider = itemView.findViewById(R.id.serviceprovider);
            // The stars are tinted once, when the holder is created, so bind does not need to redo
            // it for recycled rows.
            Utils.ChangeRatingStarsColor(ratingBar, "#FFAB57", false);
        }

    }
}
