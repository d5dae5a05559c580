/*
 * Binds the rows of a live Couchbase query to service cards. Each row's document becomes a
 * Service, and its provider document is fetched by id to build the provider logo; Glide loads both
 * images. Tapping the card logs an analytics event and opens the service details, and tapping the
 * logo opens the provider profile. The login mode is read once at construction. In mode 1 the
 * favourite icon toggles the service in the stored user profile; in any other mode the register
 * pop-up is shown.
 */
package com.mivevio.funnations.Screens.Home.Adapters;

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
import com.mivevio.funnations.Screens.ProviderProfile.Activity.Activity_ProviderProfile;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ServiceHomeAdapter extends RecyclerViewLiveQueryAdapter<ServiceHomeAdapter.MyViewHolder> {
    private Activity activity;
    private FirebaseAnalytics firebaseAnalytics;
    private ArrayList<Service> ServicesList = new ArrayList<>();
    UserCart UserCart;
    int Mode;
    UserProfile UserProfile;

    public ServiceHomeAdapter(Activity activity, LiveQuery query) {
        super(activity, query);
        this.activity = activity;
        // Mode 1 is the only value for which the profile is loaded. In other modes UserProfile
        // stays null, and each use of it below is guarded by Mode == 1.
        Mode = PrefManager.isLoggedIn(activity);
        if (Mode == 1) {
            UserCart = CouchManagerHelper.getUserCart(activity);
            UserProfile = CouchManagerHelper.getUserProfile(activity);
        }
    }

    @Override
    public int getItemCount() {
        // Delegates to the query-backed base class, so the count follows the live query's rows.
        return super.getItemCount();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_raw, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        final Service service = new Service(getItem(position));
        Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");
        // The provider is read from the document whose id is the service's provider_id; its
        // properties build the profile used for the logo name.
        final ProviderProfile providerProfile = new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).
                getProperties());
        holder.ServiceTitle.setText(service.title_en);
        holder.ServiceTitle.setTypeface(text_book);
        // The price is shown with a fixed currency suffix, for example a price of 150 becomes "150
        // AED".
        holder.ServicePrice.setText(service.price + " AED");
        holder.ServicePrice.setTypeface(text_book);
        holder.ServicePer.setText("per " + service.price_per);
        holder.ServicePer.setTypeface(text_book);
        // rate is a boxed number, so a service without a rate throws here.
        holder.rating.setRating(service.rate.floatValue());
        Glide.with(activity).load("http://cdn.example/uploads/" + service.GetFeaturedMedia().path).diskCacheStrategy(DiskCacheStrategy.SOURCE).priority(Priority.IMMEDIATE).skipMemoryCache(false).placeholder(R.drawable.placeholdercategory).into(holder.ServiceImg);
        // The logo file name is the provider id without its "user::" prefix plus ".jpg"; for
        // example "user::42" loads "42.jpg".
        String  ProviderLogo = providerProfile.provider_id.replace("user::", "");
        Glide.with(activity).load("http://cdn.example/uploads/" + ProviderLogo + ".jpg").asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).priority(Priority.IMMEDIATE).skipMemoryCache(false).placeholder(R.drawable.placeholdercategory).into(holder.ProviderImg);
        // Copied into a final local so the click listener can capture it.
        final String providerId = service.provider_id;
        Log.d("provider", providerId);
        holder.ProviderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent providerProfile = new Intent(activity, Activity_ProviderProfile.class);
                providerProfile.putExtra("provider", providerId);
                activity.startActivity(providerProfile);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics errors are swallowed so that opening the details screen still happens.
                try {
                    Bundle params = new Bundle();
                    // The logged value is the clicked view's resource id, not the service id.
                    params.putInt("VIEW_SRVC_DETAILS", v.getId());
                    firebaseAnalytics.logEvent("VIEW_SRVC_DETAILS", params);

                } catch (Exception e) {

                }
                Intent serviceDetails = new Intent(activity, ServiceDetails.class);
                // The whole Service object travels in the intent under the key "service".
                serviceDetails.putExtra("service", service);
                Log.d("ServiceID", service._id);
                activity.startActivity(serviceDetails);
            }
        });


        // Reset to the default icon first because holders are recycled; otherwise a row could keep
        // the red icon from a previously bound favourited service.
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
                // The icon is flipped from the state before the toggle, then
                // AddAndRemoveFavoriteItems changes that state and the profile is saved. For
                // example, a favourited service shows the default icon and is removed from
                // favourites.
                if (Mode == 1) {
                    if (UserProfile.HasFavoritedItems(service._id)) {
                        holder.ivservicefollow.setImageResource(R.drawable.fav);
                    } else {
                        holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);
                    }
                    UserProfile.AddAndRemoveFavoriteItems(service._id);
                    CouchManagerHelper.saveUserProfile(UserProfile);
                } else {
                    Utils.ShowRegisterPopUp(activity);
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ServiceImg;
        private RoundedImageView ProviderImg;
        private TextView ServiceTitle, ServicePrice, ServicePer;
        private RatingBar rating;
        ImageView ivservicefollow;
        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            ServiceImg = (ImageView) itemView.findViewById(R.id.service_img);
            ProviderImg = (RoundedImageView) itemView.findViewById(R.id.provider_img);
            ServiceTitle = (TextView) itemView.findViewById(R.id.service_title);
            ServicePrice = (TextView) itemView.findViewById(R.id.itemPrice_txt);
            ServicePer = (TextView) itemView.findViewById(R.id.itemSession_txt);
            rating = (RatingBar) itemView.findViewById(R.id.rating);
            // Tints the stars once per holder, not on every bind.
            Utils.ChangeRatingStarsColor(rating, "#FFAB57", false);
            ivservicefollow = (ImageView) itemView.findViewById(R.id.servicefollow);

        }

    }
}
