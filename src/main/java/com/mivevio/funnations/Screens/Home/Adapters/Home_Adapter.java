/*
 * Shows up to twelve services from a list of already loaded Service models, reading each row's
 * provider document while binding to get the logo file name. Taps on the row or the logo open the
 * service details or provider profile screen, and the row tap first logs an analytics event. In
 * mode 1 the heart depends on live queries over the user profile: each bound holder owns one,
 * whose results replace the adapter's shared UserProfile and redraw and rebind that holder's
 * heart. Rebinding and onViewRecycled both stop a holder's old query, so each holder runs at most
 * one. Outside mode 1 the heart tap opens the register pop-up.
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
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ProviderProfile.Activity.Activity_ProviderProfile;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyViewHolder> {

    /**
     * The caller's list, kept by reference; its order is the row order, and entries past the
     * twelfth are never shown.
     */
    ArrayList<Service> ServiceList;
    Activity context;

    /**
     * Null until the first live query result arrives. Any holder's query replaces it, and every
     * heart click handler reads whatever instance is current.
     */
    UserProfile UserProfile;
    UserCart UserCart;
    /**
     * Read once in the constructor, so a login or logout afterwards does not change how this
     * adapter binds.
     */
    int Mode;

    private FirebaseAnalytics firebaseAnalytics;




    public Home_Adapter(ArrayList<Service> ServiceList ,Activity context) {
        this.context = context;
        this.ServiceList = ServiceList;

        // mode 1: a user is logged in
        Mode = PrefManager.isLoggedIn(context);

        if(Mode==1) {
        }


    }




    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_raw, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Kept in a field for the row click listener, which runs later.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        final Service service = ServiceList.get(position);
        Typeface text_book= Typeface.createFromAsset(context.getAssets(),"avenir_book.ttf");

                 // No try block guards this bind, so an exception from a lookup here leaves
                 // onBindViewHolder.
                 final ProviderProfile providerProfile=new ProviderProfile(CouchManagerHelper.getDocumenByID(service.provider_id).getProperties());


            holder.ServiceTitle.setTypeface(text_book);
            // A title over 30 characters shows its first 30 plus "...", so 40 characters become
            // 33; shorter ones appear whole.
            if(service.title_en.length()>30) {
                holder.ServiceTitle.setText(service.title_en.substring(0,30)+"...");
            }else{
                holder.ServiceTitle.setText(service.title_en);
            }


            holder.ServicePer.setTypeface(text_book);
            holder.ServicePrice.setTypeface(text_book);
            holder.ServicePrice.setText(service.price + " AED");
            holder.ServicePer.setText("per " + service.price_per);



            holder.rating.setRating(service.rate.floatValue());

            // The service image comes from a different upload path than the provider logo and has
            // no placeholder set.
            Glide.with(context)
                    .load("http://media-cdn.example/170x160/uploads/"+service.GetFeaturedMedia().path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.ServiceImg);
            // The logo is the provider document's logo value appended to the upload base; the
            // placeholder shows until it loads.
            Glide.with(context)
                    .load("http://media-cdn.example/uploads/" + providerProfile.logo)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.placeholdercategory)
                    .into(holder.ProviderImg);


        final String providerId = service.provider_id;
        Log.d("provider", providerId);
        // Opens the provider profile screen with the service's provider_id under the "provider"
        // key.
        holder.ProviderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent providerProfile=new Intent(context, Activity_ProviderProfile.class);
                providerProfile.putExtra("provider",providerId);
                context.startActivity(providerProfile);
            }
        });

            // Any analytics failure is ignored, so the service details screen still opens with the
            // bound Service model under "service".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Bundle params=new Bundle();
                        params.putInt("VIEW_SRVC_DETAILS",v.getId());
                        firebaseAnalytics.logEvent("VIEW_SRVC_DETAILS",params );
                    }catch (Exception e){}
                    Intent serviceDetails=new Intent(context, ServiceDetails.class);
                    serviceDetails.putExtra("service",service);//put the model with intent
                    Log.d("ServiceID",service._id);

                    context.startActivity(serviceDetails);
                }
            });
            // In Mode 1, every bind creates and starts its own live query, kept on the holder, and
            // stops the one of the holder's previous bind. Its listener redraws this holder's heart
            // and rebinds the heart click whenever the profile document changes.
            if (Mode == 1) {
                // Stopping the previous query first keeps its listener from redrawing this holder,
                // which may now show a different service.
                if (holder.UserProfileQuery != null) holder.UserProfileQuery.stop();
                holder.UserProfileQuery = CouchManagerHelper.GETUserProfileLive(context);

                // The listener is added before start() below, so the query's first result already
                // reaches it.
                holder.UserProfileQuery.addChangeListener(new LiveQuery.ChangeListener() {
                    @Override
                    public void changed(final LiveQuery.ChangeEvent event) {
                        // Listener work is posted to the UI thread since it changes views.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first result row is read, once the profile has synced. It
                                // replaces the adapter-wide UserProfile field that every row's click
                                // handler uses.
                                if (event.getRows().getCount() == 0) return;
                                UserProfile = new UserProfile(event.getRows().getRow(0).getDocument().getProperties());
                                if (Mode == 1) {
                                    // Favorited services show unfavoritered, others show fav.
                                    if (UserProfile.favorited_items.contains(service._id)) {
                                        holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);
                                    }else {
                                        holder.ivservicefollow.setImageResource(R.drawable.fav);
                                    }

                                }

                                // This bind sets the heart's click handler only here, after a
                                // profile result arrives, and replaces it on every later change
                                // event.
                                holder.ivservicefollow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (Mode == 1) {

                                            Service service1 = CouchManagerHelper.getItemByIDDocument(service._id);

                                            // The icon flips from the state before the toggle: a
                                            // favorited service shows fav. Then
                                            // AddAndRemoveFavoriteItems toggles it, and the save
                                            // changes the profile document this listener watches.
                                            if (UserProfile.favorited_items.contains(service1._id)) {
                                                holder.ivservicefollow.setImageResource(R.drawable.fav);
                                            } else {
                                                holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);
                                            }
                                            UserProfile.AddAndRemoveFavoriteItems(service1._id);
                                            CouchManagerHelper.saveUserProfile(UserProfile);

                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                holder.UserProfileQuery.start();
            }else
            {
                // Outside mode 1 only the click is set; the heart's icon is not assigned in this
                // branch.
                holder.ivservicefollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.ShowRegisterPopUp(context);
                    }
                });
            }
    }




    // A row leaving the list, or the whole list when the rail gets a new adapter, stops its
    // profile query.
    @Override
    public void onViewRecycled(MyViewHolder holder) {
        if (holder.UserProfileQuery != null) holder.UserProfileQuery.stop();
    }

    @Override
    public int getItemCount() {
        // Same as the smaller of size and twelve: 7 services give 7 rows, 15 give 12.
        return ServiceList.size()<12 ? ServiceList.size():12;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(view) has set itemView, so the lookups see the
         * inflated row, and the constructor body can then recolour rating.
         */
        private ImageView ServiceImg = (ImageView) itemView.findViewById(R.id.service_img);
        private RoundedImageView ProviderImg = (RoundedImageView) itemView.findViewById(R.id.provider_img);

        private TextView ServiceTitle = (TextView) itemView.findViewById(R.id.service_title);
        private TextView ServicePrice = (TextView) itemView.findViewById(R.id.itemPrice_txt);
        private TextView ServicePer = (TextView) itemView.findViewById(R.id.itemSession_txt);
        private RatingBar rating=(RatingBar)itemView.findViewById(R.id.rating);
        ImageView ivservicefollow;
        /**
         * The live query of this holder's latest mode 1 bind, null until one happens; it is kept
         * so the next bind or recycling can stop it.
         */
        LiveQuery UserProfileQuery;

        public MyViewHolder(View view) {

            super(view);
            Utils.ChangeRatingStarsColor(rating,"#FFAB57",false);
            ivservicefollow = (ImageView) itemView.findViewById(R.id.servicefollow);

        }
    }
}
