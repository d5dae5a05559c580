/*
 * Shows up to twelve services in a RecyclerView, each row filled from a Couchbase Lite live query
 * on the service's document id that rewrites the title, price, rating, images and taps on every
 * change. When Mode is 1, each row also starts a live query on the user profile to show whether
 * the service is a favourite and to toggle and save that choice; otherwise the favourite icon
 * opens the register pop-up. Each view holder keeps the queries of its latest bind, so a rebind, a
 * recycle or a bind without a connection stops them first. Mode is read once, when the adapter is
 * built.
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

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list, kept by reference, so
     * changes the caller makes show after a notify call; getItemCount never reports more than
     * twelve of its items.
     */
    private ArrayList<Service> ServicesList = new ArrayList<>();
    private Activity activity;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * One profile for the whole adapter: every row's profile query writes here, and every row's
     * favourite tap reads and saves whatever was written last.
     */
    UserProfile UserProfile;
    UserCart UserCart;
    /**
     * Login state from PrefManager; only the value 1 turns on the profile query and favourite
     * toggling, any other value makes the favourite icon open the register pop-up.
     */
    int Mode;

    public ServicesAdapter(Activity activity, ArrayList<Service> ServicesList) {

        this.activity = activity;
        this.ServicesList = ServicesList;
        // Read only here, so logging in or out while this adapter lives changes nothing until a
        // new adapter is built.
        this.Mode = PrefManager.isLoggedIn(activity);
        if(Mode == 1){
        }
    }

    public ServicesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View localView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_raw, parent, false);
        return new ServicesAdapter.MyViewHolder(localView, viewType);
    }

    public void onBindViewHolder(final ServicesAdapter.MyViewHolder holder, int position) {

        // Kept in a field because the row click listener below logs its event through it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // The id is taken once per bind; the listeners below close over it, so they keep querying
        // and toggling this service even if the list later changes at this position.
        final String ServiceId = ServicesList.get(position)._id;

        // Any exception thrown while binding ends the bind at that point, leaving the row with
        // whatever it already showed.
        try {
            // Without a connection nothing is loaded: a reused holder stops its previous query and
            // clears the texts and taps it had for another service.
            if (Utils.haveNetworkConnection(activity)) {

                // Created on every bind and captured by the listener, which sets it on the title,
                // price and per-unit texts.
                final Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");
                // The holder keeps the queries of its latest bind; those of its previous bind are
                // stopped, so they no longer write another service into the reused row.
                if (holder.ServiceQuery != null) holder.ServiceQuery.stop();
                if (holder.UserProfileQuery != null) holder.UserProfileQuery.stop();
                // The listener is attached before start() at the end of this branch, so the first
                // result set reaches it.
                holder.ServiceQuery = CouchManagerHelper.getServiceByID(activity, ServiceId);

                holder.ServiceQuery.addChangeListener(new LiveQuery.ChangeListener() {
                    @Override
                    public void changed(final LiveQuery.ChangeEvent event) {

                        // Change events can arrive on a thread other than the main one, and views
                        // may only be changed on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // Each result row overwrites the same views, so with several rows
                                // the last one shows; with none, the row keeps what it had.
                                for (int i = 0; i < event.getRows().getCount(); i++) {

                                    final Service service = new Service(event.getRows().getRow(i).getDocument().getProperties());




                                            holder.ServiceTitle.setTypeface(text_book);
                                            // Titles over 30 characters keep their first 30 and
                                            // get "...", so a 40-character title shows as 33
                                            // characters.
                                            if (service.title_en.length() > 30) {

                                                holder.ServiceTitle.setText(service.title_en.substring(0, 30) + "...");
                                            } else {
                                                holder.ServiceTitle.setText(service.title_en);
                                            }


                                            holder.ServicePrice.setTypeface(text_book);
                                            // The price passes through Utils.roundTwoDecimals and
                                            // gets the " AED" suffix; the per-unit text below
                                            // reads "per " plus price_per.
                                            holder.ServicePrice.setText(Utils.roundTwoDecimals(service.price.doubleValue()).toString() + " AED");
                                            holder.ServicePer.setTypeface(text_book);
                                            holder.ServicePer.setText("per " + service.price_per);
                                            holder.rating.setRating(service.rate.floatValue());
                                            // Loading through the application context ties the
                                            // request to the application rather than to this
                                            // activity; SOURCE caches the downloaded original on
                                            // disk.
                                            Glide.with(activity.getApplicationContext()).load("http://media.example/170x160/uploads/" + service.GetFeaturedMedia().path).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ServiceImg);

                                            final String ProviderLogo = service.provider_id;
                                            // The logo file name is the provider_id with its
                                            // "user_profile::user::" prefix removed, so
                                            // "user_profile::user::abc" loads "abc.jpg"; the
                                            // placeholder shows until it arrives.
                                            String Logo = ProviderLogo.replace("user_profile::user::", "");
                                            Glide.with(activity.getApplicationContext()).load("http://media.example/uploads/" + Logo + ".jpg").asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(holder.ProviderImg);
                                            final String providerId = service.provider_id;


                                            Log.d("providerrrr", providerId);

                                            // Opens the provider profile with the full
                                            // provider_id, prefix kept, under the "provider"
                                            // extra.
                                            holder.ProviderImg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    Intent intent = new Intent(activity, Activity_ProviderProfile.class);
                                                    intent.putExtra("provider", providerId);
                                                    activity.startActivity(intent);
                                                }
                                            });



                                    // Set inside the loop, so the service of the last result row
                                    // is the one opened.
                                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Analytics logging sits in its own try so a failure
                                            // there never stops the details screen from opening;
                                            // the parameter is the tapped view's id.
                                            try{
                                                Bundle params = new Bundle();
                                                params.putInt("VIEW_SRVC_DETAILS", v.getId());
                                                firebaseAnalytics.logEvent("VIEW_SRVC_DETAILS", params);
                                            } catch (Exception e1) {

                                            }

                                            Intent intent = new Intent(activity, ServiceDetails.class);
                                            // Passed as a whole object extra, which compiles only
                                            // if Service is Serializable or Parcelable.
                                            intent.putExtra("service", service);
                                            Log.d("ServiceID", service._id);
                                            activity.startActivity(intent);
                                        }
                                    });




                                    // Reset to the not-favourite icon before the profile query
                                    // answers, so a reused row never shows the previous service's
                                    // state.
                                    holder.ivservicefollow.setImageResource(R.drawable.fav);



                                    if(Mode == 1){
                                        if (holder.UserProfileQuery != null) holder.UserProfileQuery.stop();
                                        // Started anew on each service change, the previous
                                        // profile query of this holder having been stopped just
                                        // above.
                                        holder.UserProfileQuery = CouchManagerHelper.GETUserProfileLive(activity);
                                        holder.UserProfileQuery.addChangeListener(new LiveQuery.ChangeListener() {
                                            @Override
                                            public void changed(final LiveQuery.ChangeEvent event) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Uses only the first row; with none yet (the profile
                                                        // not synced), the row waits for the next change.
                                                        if (event.getRows().getCount() == 0) return;
                                                        // Stored in the adapter-wide field, replacing the
                                                        // profile written by any other row.
                                                        UserProfile = new UserProfile(event.getRows().getRow(0).getDocument().getProperties());
                                                        Log.d("Userzo",UserProfile.user_id);
                                                        if(Mode == 1){
                                                            // A service id in favorited_items shows the red
                                                            // icon, any other shows the plain one.
                                                            if(UserProfile.favorited_items.contains(service._id)){
                                                                holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);
                                                            }
                                                            else {
                                                                holder.ivservicefollow.setImageResource(R.drawable.fav);
                                                            }
                                                        }

                                                        // Replaced on each profile change, so the tap always
                                                        // acts on the profile last received.
                                                        holder.ivservicefollow.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if(Mode == 1){

                                                                    // The service is read again by id; the icon is
                                                                    // flipped from the state before
                                                                    // AddAndRemoveFavoriteItems runs, then the whole
                                                                    // profile is saved.
                                                                    Service ser = CouchManagerHelper.getItemByIDDocument(ServiceId);
                                                                    if(UserProfile.favorited_items.contains(ser._id)){
                                                                        holder.ivservicefollow.setImageResource(R.drawable.fav);
                                                                    }
                                                                    else {
                                                                        holder.ivservicefollow.setImageResource(R.drawable.unfavoritered);
                                                                    }
                                                                    UserProfile.AddAndRemoveFavoriteItems(ser._id);
                                                                    CouchManagerHelper.saveUserProfile(UserProfile);
                                                                }
                                                                else {

                                                                    Utils.ShowRegisterPopUp(activity);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                        // Started only after its listener is attached, as with the
                                        // service query.
                                        holder.UserProfileQuery.start();
                                    }
                                    else {
                                        // Without login the icon stays plain and a tap only shows
                                        // the register pop-up.
                                        holder.ivservicefollow.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Utils.ShowRegisterPopUp(activity);
                                            }
                                        });
                                    }
                                }
                            }
                        });

                    }
                });
                // Starts the service query whose listener was attached above.
                holder.ServiceQuery.start();
            } else {
                if (holder.ServiceQuery != null) holder.ServiceQuery.stop();
                if (holder.UserProfileQuery != null) holder.UserProfileQuery.stop();
                holder.ServiceTitle.setText("");
                holder.ServicePrice.setText("");
                holder.ServicePer.setText("");
                holder.itemView.setOnClickListener(null);
                holder.ProviderImg.setOnClickListener(null);
                holder.ivservicefollow.setOnClickListener(null);
            }
        } catch (Exception e) {
        }
    }

    // A row leaving the list, or the whole list when the row gets another adapter or none,
    // stops the queries of its bind.
    @Override
    public void onViewRecycled(ServicesAdapter.MyViewHolder holder) {
        if (holder.ServiceQuery != null) holder.ServiceQuery.stop();
        if (holder.UserProfileQuery != null) holder.UserProfileQuery.stop();
    }

    public int getItemCount() {

        // Caps the row count at twelve: a list of 20 shows 12, a list of 5 shows 5, an empty list
        // shows none.
        return ServicesList.size() <= 12 ? ServicesList.size() : 12;
    }

    /**
     * Looks up its views once and holds the two live queries of its latest bind, which start as
     * null and stay so until a bind with a connection sets them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ServiceImg;
        private RoundedImageView ProviderImg;
        private TextView ServiceTitle, ServicePrice, ServicePer;
        private RatingBar rating;
        ImageView ivservicefollow;
        LiveQuery ServiceQuery, UserProfileQuery;


        public MyViewHolder(View itemView, int viewType) {

            super(itemView);
            this.ServiceImg = ((ImageView) itemView.findViewById(R.id.service_img));
            this.ProviderImg = ((RoundedImageView) itemView.findViewById(R.id.provider_img));
            this.ServiceTitle = ((TextView) itemView.findViewById(R.id.service_title));
            this.ServicePrice = ((TextView) itemView.findViewById(R.id.itemPrice_txt));
            this.ServicePer = ((TextView) itemView.findViewById(R.id.itemSession_txt));
            this.rating = ((RatingBar) itemView.findViewById(R.id.rating));
            // The star colour is set once per holder, not on each bind.
            Utils.ChangeRatingStarsColor(this.rating, "#FFAB57", false);
            ivservicefollow = (ImageView) itemView.findViewById(R.id.servicefollow);

        }
    }

}
