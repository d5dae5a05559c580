/*
 * Binds a list of Service models into cards showing title, price, price unit, rating, the
 * provider's logo and a featured image. The constructor reads the login state once through
 * PrefManager.isLoggedIn. When that state is 1, it loads and keeps the user profile, which both
 * the favourite icon on bind and the favourite toggle on tap consult. Each bind looks up the
 * provider document by service.provider_id to read its logo. Tapping the logo opens the provider
 * profile, tapping the heart toggles and saves the favourite, and tapping the card logs an
 * analytics event and opens ServiceDetails with the service.
 */
package com.mivevio.funnations.Screens.Category.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ProviderProfile.Activity.Activity_ProviderProfile;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;

public class CategoryDetailsAdapter extends RecyclerView.Adapter<CategoryDetailsAdapter.MyViewHolder> {

    /**
     * Captured once at construction, so a login change after the adapter is built is not seen
     * until a new adapter is created. The value 1 is the only one that loads the profile and
     * enables favourites.
     */
    int Mode;
    /**
     * Loaded only when Mode is 1 and left null otherwise, which is why every use below sits behind
     * a Mode check.
     */
    UserProfile UserProfile;
    UserCart UserCart;
    private ArrayList<Service> ServicesList = new ArrayList<>();
    private Activity activity;
    private FirebaseAnalytics firebaseAnalytics;

    public CategoryDetailsAdapter(Activity activity, ArrayList<Service> ServiceList) {
        this.activity = activity;
        this.ServicesList = ServiceList;
        Mode = PrefManager.isLoggedIn(activity);
        if (Mode == 1) {
            UserProfile = CouchManagerHelper.getUserProfile(activity);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_featured_hometest, parent, false);

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        final Service service = ServicesList.get(position);
        Typeface.createFromAsset(activity.getAssets(), "avenir_roman.ttf");
        Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");
        Typeface.createFromAsset(activity.getAssets(), "avenir_light.ttf");
        Typeface.createFromAsset(activity.getAssets(), "avenir_medium.ttf");
        // The provider document is fetched from the database on each bind and wrapped in
        // ProviderProfile so its logo field can be read.
        ProviderProfile provider = new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());
        // Takes the text after the last "::" in provider_id, so "provider::42" gives "42". If
        // there is no "::", lastIndexOf returns -1, the start index becomes 1, and only the first
        // character is dropped. The result is only logged.
        String ProviderLogo = service.provider_id.substring(service.provider_id.lastIndexOf("::") + 2);
        Log.d("Proooo", ProviderLogo);
        // Appending the current Date text makes the URL change about once a second. Glide then
        // treats it as a new cache key instead of reusing an earlier load of the logo.
        Glide.with(activity).load("http://media-cdn.example/uploads/" + provider.logo + "?temp=" + new Date()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(holder.ivserviceprovider);
        holder.ivserviceprovider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent providerProfile = new Intent(activity, Activity_ProviderProfile.class);
                // The provider is passed as its full id string under "provider", not as a model.
                providerProfile.putExtra("provider", service.provider_id);
                activity.startActivity(providerProfile);
            }
        });
        holder.tvserviceprice.setTypeface(text_book);
        holder.tvservicetitle.setTypeface(text_book);
        holder.tvservicetitle.setText(service.title_en);
        // price is a boxed number, and this view shows it bare, while Price2 below adds the
        // currency.
        holder.tvserviceprice.setText(service.price.toString());
        holder.tvservicepricetype.setTypeface(text_book);
        holder.tvservicepricetype.setText(service.price_per);
        holder.Price2.setTypeface(text_book);
        // rate is unboxed through floatValue, so a null rate throws here.
        holder.ratingBar.setRating(service.rate.floatValue());
        Service.Media item = service.GetFeaturedMedia();
        if (item != null) {
            // Only featured media whose extension field is "image", in any letter case, is loaded.
            // With no featured media or another type, no load starts for the product image.
            if (item.extension.equalsIgnoreCase("image")) {
                Glide.with(activity).load("http://media-cdn.example/400x150/uploads/" + item.path).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(holder.ivproductimage);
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
        // String concatenation of the boxed price, so 150 becomes "150 AED".
        holder.Price2.setText(service.price + " AED");
        holder.ivservicefollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Mode == 1) {
                    // Re-reads the service from the list at the position captured when this row
                    // was bound.
                    Service service = ServicesList.get(position);
                    // The icon is chosen from the state before the toggle, so it shows the state
                    // after AddAndRemoveFavoriteItems runs. The changed profile is then saved
                    // through CouchManagerHelper.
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
                    Utils.ShowRegisterPopUp(activity);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /////// start of analytics//
                try {
                    Bundle params = new Bundle();
                    // The event carries the clicked view's id. Any exception from logging is
                    // swallowed, so ServiceDetails still opens.
                    params.putInt("VIEW_SRVC_DETAILS", v.getId());
                    firebaseAnalytics.logEvent("VIEW_SRVC_DETAILS", params);
                } catch (Exception e) {

                }
                /////// end of analytics//
                Intent serviceDetails = new Intent(activity, ServiceDetails.class);
                // putExtra only accepts Service if it is Serializable or Parcelable.
                serviceDetails.putExtra("service", service);
                activity.startActivity(serviceDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ServicesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivproductimage;
        private final TextView tvservicetitle;
        private final TextView tvserviceprice;
        private final TextView tvservicepricetype;
        private final TextView Price2;
        private final RatingBar ratingBar;
        private final RelativeLayout rebranddetails;
        private final ImageView ivservicefollow;
        private final RoundedImageView ivserviceprovider;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            ivproductimage = (ImageView) itemView.findViewById(R.id.ivproductimage);
            tvservicetitle = (TextView) itemView.findViewById(R.id.servicename);
            tvserviceprice = (TextView) itemView.findViewById(R.id.serviceprice);
            tvservicepricetype = (TextView) itemView.findViewById(R.id.servicepricetype);
            Price2 = (TextView) itemView.findViewById(R.id.priceIncategory);
            ratingBar = itemView.findViewById(R.id.rating);
            rebranddetails = itemView.findViewById(R.id.rebranddetails);
            ivservicefollow = itemView.findViewById(R.id.servicefollow);
            ivserviceprovider = itemView.findViewById(R.id.serviceprovider);
            // The stars are tinted once, when the holder is created, so recycled rows keep the
            // colour without redoing it on each bind.
            Utils.ChangeRatingStarsColor(ratingBar, "#FFAB57", false);
        }

    }
}
