/*
 * Binds one row per service ID in the given list, with no cap, loading each service document and
 * its provider document while binding. The constructor reads the login mode and, in mode 1, loads
 * the user cart and profile once. The heart shows and toggles favorites on that single profile
 * object and saves it, while outside mode 1 a heart tap opens the register pop-up. Glide loads the
 * provider logo on every bind and the featured image only for image media, and taps on the logo or
 * the row open the provider profile or the service details screen.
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

public class MoreServiceAdapter extends RecyclerView.Adapter<MoreServiceAdapter.MyViewHolder> {

    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list itself; each
     * entry is a service document ID.
     */
    private ArrayList<String> ServicesList=new ArrayList<>();
    private Activity activity;
    int Mode;
    UserCart UserCart;
    /**
     * Loaded once in the constructor in mode 1. Heart clicks mutate this object in place, so rows
     * bound later see earlier toggles.
     */
    UserProfile UserProfile;
    private FirebaseAnalytics firebaseAnalytics;

    public MoreServiceAdapter(Activity activity,ArrayList<String> ServiceList) {
        this.activity = activity;
        this.ServicesList = ServiceList;


        // Read once here; later login changes do not reach this adapter.
        Mode =  PrefManager.isLoggedIn(activity);

        // mode 1: a user is logged in
        if(Mode==1) {
            UserCart = CouchManagerHelper.getUserCart(activity);
            UserProfile = CouchManagerHelper.getUserProfile(activity);
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_featured_hometest, parent, false);

        return new MyViewHolder(itemView,viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Stored in a field for the row click listener, which runs later.
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Typeface.createFromAsset(activity.getAssets(),"avenir_roman.ttf");
        Typeface text_book= Typeface.createFromAsset(activity.getAssets(),"avenir_book.ttf");
        Typeface.createFromAsset(activity.getAssets(),"avenir_light.ttf");
        Typeface.createFromAsset(activity.getAssets(),"avenir_medium.ttf");

        // Captured so the heart click can reload the service by the same ID later.
        final String serviceId = ServicesList.get(position);
        final Service service =
                CouchManagerHelper.getItemByIDDocument(serviceId);

        // Only the logo value of the provider document is used; nothing here catches a failed
        // lookup.
        ProviderProfile providerProfile = new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());

            String ProviderLogo = service.provider_id;
            // Keeps the text after the last "::", so a provider_id of "user::42" gives "42", which
            // is only logged.
            ProviderLogo = ProviderLogo.substring(ProviderLogo.lastIndexOf("::") + 2);
            Log.d("Proooo", ProviderLogo);

        // The "?temp=" query carries the current time, so each bind makes a new URL that misses
        // Glide's caches and fetches the logo again.
        Glide.with(activity)
                .load("http://media-cdn.example/uploads/" + providerProfile.logo+"?temp="+new Date())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.placeholdercategory)
                .into(holder.ivserviceprovider);
            holder.ivserviceprovider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent providerProfile=new Intent(activity, Activity_ProviderProfile.class);
                    providerProfile.putExtra("provider",service.provider_id);
                    activity.startActivity(providerProfile);
                }
            });

            holder.tvserviceprice.setTypeface(text_book);
            holder.tvservicetitle.setTypeface(text_book);
            holder.tvservicetitle.setText(service.title_en);
            // This field shows the bare price, while Price2 below gets the " AED" suffix; the unit
            // in tvservicepricetype has no "per " prefix.
            holder.tvserviceprice.setText(String.valueOf(service.price.toString()));

            holder.tvservicepricetype.setTypeface(text_book);
            holder.tvservicepricetype.setText(service.price_per);

            holder.Price2.setTypeface(text_book);



            holder.ratingBar.setRating(service.rate.floatValue());

            // The featured image is loaded only when media exists and its extension equals
            // "image", ignoring case. Otherwise ivproductimage keeps the placeholder that clearing
            // the holder's earlier load leaves.
            Glide.clear(holder.ivproductimage);
            Service.Media media = service.GetFeaturedMedia();
            if (media != null) {
                    if (media.extension.equalsIgnoreCase("image")) {

                        Glide.with(activity)
                                .load("http://media-cdn.example/400x150/uploads/"+media.path)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.drawable.placeholdercategory)
                                .into(holder.ivproductimage);

                    }

            }

        // Reset to fav before the check so a reused holder never keeps the previous service's
        // filled heart.
        holder.ivservicefollow.setImageResource(R.drawable.fav);
        if(Mode==1) {

            // The check reads the constructor's profile snapshot, as changed by earlier taps in
            // this adapter.
            if (UserProfile.HasFavoritedItems(service._id))
            {
                holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);
            }


        }
        else {

            holder.ivservicefollow.setImageResource(R.drawable.fav);
        }
            holder.Price2.setText(service.price + " AED");
            holder.ivservicefollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(Mode==1) {

                        // The icon is chosen from the state before the toggle: a favorited service
                        // shows fav. Then AddAndRemoveFavoriteItems flips its membership and the
                        // profile is saved.
                        Service service1 = CouchManagerHelper.getItemByIDDocument(serviceId);

                        if(UserProfile.HasFavoritedItems(service1._id))
                        {
                            holder.ivservicefollow.setImageResource(R.drawable.fav);
                        }else
                        {
                            holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);
                        }

                        UserProfile.AddAndRemoveFavoriteItems(service1._id);
                        CouchManagerHelper.saveUserProfile(UserProfile);

                    }
                    else{
                        // Without a logged in user the tap only prompts registration.
                        Utils.ShowRegisterPopUp(activity);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Bundle params=new Bundle();
                        params.putInt("VIEW_SRVC_DETAILS",v.getId());
                        firebaseAnalytics.logEvent("VIEW_SRVC_DETAILS",params );
                    }catch (Exception e){}
                    // Failures in logging are swallowed so navigation still happens; the Service
                    // from this bind goes under "service".
                    Intent serviceDetails=new Intent(activity, ServiceDetails.class);
                    serviceDetails.putExtra("service",service);
                    activity.startActivity(serviceDetails);
                }
            });


    }


    @Override
    public int getItemCount() {
        // Unlike the home rails, every ID becomes a row.
        return ServicesList.size();
    }

    /**
     * Each view is looked up once per inflated layout; binds only set content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        private final ImageView ivproductimage;
        private final TextView tvservicetitle,tvserviceprice,tvservicepricetype,Price2;
        private final RatingBar ratingBar;
        private final RelativeLayout rebranddetails;
        private final ImageView ivservicefollow;
        private final RoundedImageView ivserviceprovider;

        public MyViewHolder(View itemView,int i) {
            super(itemView);

            ivproductimage = (ImageView) itemView.findViewById(R.id.ivproductimage);
            tvservicetitle = (TextView) itemView.findViewById(R.id.servicename);
            tvserviceprice = (TextView) itemView.findViewById(R.id.serviceprice);
            tvservicepricetype=(TextView) itemView.findViewById(R.id.servicepricetype);
            Price2=(TextView) itemView.findViewById(R.id.priceIncategory);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
            rebranddetails=(RelativeLayout) itemView.findViewById(R.id.rebranddetails);
            ivservicefollow = (ImageView) itemView.findViewById(R.id.servicefollow);
            ivserviceprovider = (RoundedImageView) itemView.findViewById(R.id.serviceprovider);
            // The rating stars are recoloured once per holder, not per bind.
            Utils.ChangeRatingStarsColor(ratingBar,"#FFAB57",false);
        }
    }
}
