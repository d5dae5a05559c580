/*
 * Binds each followed provider id to a row with the provider's name, photo, rating and rating
 * count, which are looked up in the local database at bind time. The id list is the activity's own
 * list, held by reference. The user profile used by the follow icon is loaded once, in the
 * constructor. Tapping a row opens that provider's profile screen, and tapping the follow icon
 * updates and saves the profile and signals the row's removal. When a lookup hits a null, the row
 * is blanked instead of the bind failing.
 */
package com.mivevio.funnations.Screens.Followings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ProviderProfile.Activity.Activity_ProviderProfile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class MyFollowingsAdapter extends RecyclerView.Adapter<MyFollowingsAdapter.ListItemViewHolder> {

    ArrayList<String> ProviderIDs;
    UserProfile UserProfile;
    Boolean firstcheck = false;
    String description;
    String title;
    private Activity context;

    public MyFollowingsAdapter(Activity context, ArrayList<String> ProviderIDs, Boolean firstcheck) {
        this.context = context;
        this.ProviderIDs = ProviderIDs;
        int Mode = PrefManager.isLoggedIn(context);
        this.firstcheck = firstcheck;
        // The profile is read only when the login mode is 1; otherwise this field stays null.
        if (Mode == 1) {
            UserProfile = CouchManagerHelper.getUserProfile(context);
        }

    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.followings_item_list, parent, false);
        return new ListItemViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared id list, so it reflects the list after the
        // activity's filtering.
        return ProviderIDs.size();
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, int position) {
        try {

            // The provider document is fetched again on every bind; a missing document or a null
            // field throws NullPointerException and drops to the catch below.
            final ProviderProfile item = new ProviderProfile(CouchManagerHelper.getDocumenByID(ProviderIDs.get(position)).getProperties());
            Typeface.createFromAsset(context.getAssets(), "avenir_roman.ttf");
            // Of the faces created here, only the book face is kept and applied, to the provider
            // name.
            Typeface book = Typeface.createFromAsset(context.getAssets(), "avenir_book.ttf");
            Typeface.createFromAsset(context.getAssets(), "avenir_light.ttf");
            Typeface.createFromAsset(context.getAssets(), "avenir_medium.ttf");

            holder.servicename.setTypeface(book);
            holder.servicename.setText(item.name);

            holder.rebranddetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ProviderProfile(CouchManagerHelper.getDocumenByID(ProviderIDs.get(holder.getAdapterPosition())).getProperties());
                }
            });

            holder.rating.setRating(item.rate.floatValue());

            // The photo file name is the provider_id with its "user::" prefix removed, so
            // "user::42" loads 42.jpg.
            String providerimg = (item.provider_id.replace("user::", ""));
            Log.d("Providereeeeee", providerimg);
            // Glide keeps the original download in its disk cache and shows the placeholder until
            // the image is ready.
            Glide.with(context).load("http://images.example/uploads/" + providerimg + ".jpg")
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.profile_dark)
                    .into(holder.serviceprovider);

            holder.action_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    UserProfile.AddAndRemoveFollowedProvider(item.id);
                    // getAdapterPosition() is read at click time, so the removal targets the row's
                    // current slot even if earlier rows have moved since it was bound; the profile
                    // is saved afterwards.
                    notifyItemRemoved(holder.getAdapterPosition());
                    CouchManagerHelper.saveUserProfile(UserProfile);

                }
            });

            // intValue truncates, so a count of 12.0 shows as "( 12 )".
            holder.ratingcount.setText("( " + item.num_of_rate.intValue() + " )");
            // This replaces the listener set earlier on the same view, so a tap opens the provider
            // screen with the provider's id in the "provider" extra.
            holder.rebranddetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent GoProvider = new Intent(context, Activity_ProviderProfile.class);
                    GoProvider.putExtra("provider", item.id);
                    context.startActivity(GoProvider);
                }
            });
        } catch (NullPointerException e) {
            // Providers with missing documents or fields are left blank, without a recycled row's
            // provider or clicks
            holder.servicename.setText("");
            // Glide.clear cancels a load still pending for this view, which could otherwise finish
            // after the row has been blanked.
            Glide.clear(holder.serviceprovider);
            holder.rebranddetails.setOnClickListener(null);
            holder.action_follow.setOnClickListener(null);
        }
    }

    /**
     * Holds a row's views, looked up once when the row is inflated rather than on every bind.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView serviceprovider;
        private final TextView servicename;
        private final TextView ratingcount;
        private final ImageView action_follow;
        private final RatingBar rating;
        private final RelativeLayout rebranddetails;

        public ListItemViewHolder(View itemView, int viewType) {
            super(itemView);
            serviceprovider = (RoundedImageView) itemView.findViewById(R.id.serviceprovider);
            servicename = (TextView) itemView.findViewById(R.id.servicename);
            ratingcount = (TextView) itemView.findViewById(R.id.ratingcount);
            action_follow = (ImageView) itemView.findViewById(R.id.action_follow);
            rating = (RatingBar) itemView.findViewById(R.id.rating);
            rebranddetails = (RelativeLayout) itemView.findViewById(R.id.rebranddetails);
            // The star color is applied here once per row view, so binds do not repeat it.
            Utils.ChangeRatingStarsColor(rating, "#FFAB57", false);
        }
    }
}
