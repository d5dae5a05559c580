/*
 * Shows up to twelve favorited services as rows, turning each ID in the list into a service
 * document and its provider document through CouchManagerHelper while binding. The constructor
 * loads the user profile only in mode 1. Each row's heart tap toggles the service in that profile,
 * signals the row's removal and saves the profile. Taps on the provider logo or on the row open
 * the provider profile or service details screen, and the row tap first logs an analytics event.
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

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Service;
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

public class HomeFav_Adapter extends RecyclerView.Adapter<HomeFav_Adapter.ListItemViewHolder> {
    private Activity context;
    /**
     * Service document IDs in row order. The constructor keeps the caller's list itself, and only
     * the first twelve entries ever become rows.
     */
    ArrayList<String> FavoriteIds;
    String title;
    String description;
    Boolean firstcheck=false;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Loaded once in the constructor and only in mode 1, otherwise left null; each heart click
     * mutates this one object and saves it.
     */
    UserProfile UserProfile;

    public HomeFav_Adapter(Activity context,
                           ArrayList<String> FavoriteIds, Boolean firstcheck) {
        this.context = context;
        this.FavoriteIds = FavoriteIds;
        int Mode = PrefManager.isLoggedIn(context);
        this.firstcheck= firstcheck;

        // mode 1: a user is logged in
        if(Mode==1) {
            UserProfile = CouchManagerHelper.getUserProfile(context);
        }
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_raw, parent, false);
        return new ListItemViewHolder(itemView,viewType);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at twelve: 20 IDs give 12 rows, 5 IDs give 5.
        return FavoriteIds.size()<=12 ? FavoriteIds.size():12;
    }


    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, int position) {
        // A NullPointerException anywhere below, e.g. an ID with no matching document, ends
        // binding at that step and is swallowed. The row's texts, pictures, rating and taps are then
        // cleared, so a reused row shows and opens nothing of another service.
        try {

            // Stored in a field because the row click listeners created below read it later, when
            // a tap happens.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);



           // The ID at this position is resolved to a service document on every bind, so a bind
           // shows the document's values as stored at that moment.
           final Service service =
                   CouchManagerHelper.getItemByIDDocument(FavoriteIds.get(position));

            Typeface text_book= Typeface.createFromAsset(context.getAssets(),"avenir_book.ttf");
            // The provider is read from the document named by the service's provider_id; its
            // properties feed only the logo file name below.
            final ProviderProfile providerProfile=new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());

            // Titles longer than 30 characters keep their first 30 and gain "...". A 45-character
            // title shows as 33 characters, while one of exactly 30 is shown whole.
            if(service.title_en.length()>30) {
                holder.ServiceTitle.setText(service.title_en.substring(0,30)+"...");
            }else{
                holder.ServiceTitle.setText(service.title_en);
            }

            holder.ServiceTitle.setTypeface(text_book);
            // The price gets the " AED" suffix and the unit gets a "per " prefix, both set as
            // plain text.
            holder.ServicePrice.setText(service.price + " AED");
            holder.ServicePrice.setTypeface(text_book);
            holder.ServicePer.setText("per " + service.price_per);
            holder.ServicePer.setTypeface(text_book);
            holder.rating.setRating(service.rate.floatValue());
            // Loads the featured media's path from the upload base, showing the placeholder until
            // it arrives; SOURCE keeps the downloaded original in Glide's disk cache.
            Glide.with(context)
                    .load("http://media-cdn.example/uploads/" + service.GetFeaturedMedia().path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.placeholdercategory)
                    .into(holder.ServiceImg);
            // The logo file name is the provider_id with "user::" removed plus ".jpg", so
            // "user::42" becomes "42.jpg".
            String ProviderLogo=providerProfile.provider_id.replace("user::","");
            Glide.with(context)
                    .load("http://media-cdn.example/uploads/" + ProviderLogo+".jpg")
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.placeholdercategory)
                    .into(holder.ProviderImg);

            final String providerId = service.provider_id;
            Log.d("provider", providerId);
            // Opens the provider profile screen, passing the provider ID captured above under the
            // "provider" key.
            holder.ProviderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent providerProfile=new Intent(context, Activity_ProviderProfile.class);
                    providerProfile.putExtra("provider",providerId);
                    context.startActivity(providerProfile);
                }
            });


            // The analytics call is wrapped so any failure there is ignored, and the service
            // details screen still opens with the bound service model under "service".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Bundle params =new Bundle();
                        params.putInt("VIEW_SRVC_DETAILS",v.getId());
                        firebaseAnalytics.logEvent("VIEW_SRVC_DETAILS",params );
                    }catch (Exception e){}

                    Intent serviceDetails=new Intent(context, ServiceDetails.class);
                    serviceDetails.putExtra("service",service);//put the model with intent
                    Log.d("ServiceID",service._id);
                    context.startActivity(serviceDetails);
                }
            });



                // Every row gets the unfavoritered icon without checking the profile, as all rows
                // come from the favorites ID list.
                holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);
                holder.ivservicefollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles this service in the profile, signals removal at the holder's
                        // current adapter position, then persists the profile.
                        UserProfile.AddAndRemoveFavoriteItems(service._id);
                        notifyItemRemoved(holder.getAdapterPosition());
                        CouchManagerHelper.saveUserProfile(UserProfile);

                    }
                });


        }catch (NullPointerException e){
            holder.ServiceTitle.setText("");
            holder.ServicePrice.setText("");
            holder.ServicePer.setText("");
            holder.rating.setRating(0);
            Glide.clear(holder.ServiceImg);
            Glide.clear(holder.ProviderImg);
            holder.itemView.setOnClickListener(null);
            holder.ProviderImg.setOnClickListener(null);
            holder.ivservicefollow.setOnClickListener(null);
        }
    }


    /**
     * Finds the row's views once per inflated layout, so binds only set content; the rating stars
     * are recoloured here once.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ProviderImg;

        private ImageView ServiceImg,ivservicefollow;
        private TextView ServicePrice,ServiceTitle,ServicePer;
        private RatingBar rating;
        public ListItemViewHolder(View itemView,int i) {
            super(itemView);

            ServiceImg = (ImageView) itemView.findViewById(R.id.service_img);
            ProviderImg= (RoundedImageView) itemView.findViewById(R.id.provider_img);
            ServiceTitle = (TextView) itemView.findViewById(R.id.service_title);
            ServicePrice = (TextView) itemView.findViewById(R.id.itemPrice_txt);
            ServicePer = (TextView) itemView.findViewById(R.id.itemSession_txt);
            rating=(RatingBar)itemView.findViewById(R.id.rating);
            Utils.ChangeRatingStarsColor(rating,"#FFAB57",false);
            ivservicefollow = (ImageView) itemView.findViewById(R.id.servicefollow);



        }
    }
}
