/*
 * Fills one card per favorited service id. onBindViewHolder loads the service and then its
 * provider from the local database, and sets the title, price, price unit and rating. It loads the
 * provider logo and the featured image with Glide. It wires three taps: the card opens
 * ServiceDetails, the logo opens Activity_ProviderProfile, and the heart icon removes the favorite
 * and saves the profile. The profile used for removal is read once, in the constructor. A
 * NullPointerException during binding is caught, and the rest of that card's binding is skipped.
 */
package com.mivevio.funnations.Screens.Favorites.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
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
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ProviderProfile.Activity.Activity_ProviderProfile;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * Shows one card per service id in FavoriteItems. Cards link to the service details, the provider
 * profile and an unfavorite action.
 */
public class MyFavoritesAdapter extends RecyclerView.Adapter<MyFavoritesAdapter.ListItemViewHolder> {
    private Activity context;
    /**
     * Held by reference, not copied, so getItemCount reflects the caller's list as it is at the
     * time of each call.
     */
    ArrayList<String> FavoriteItems;
    String title, description;
    Boolean firstcheck=false;
    UserProfile UserProfile;

    public MyFavoritesAdapter(Activity context, ArrayList<String> FavoriteItems,Boolean firstcheck) {
        this.context = context;
        this.FavoriteItems = FavoriteItems;
        int Mode = PrefManager.isLoggedIn(context);
        this.firstcheck=firstcheck;
        // The profile is loaded only when isLoggedIn returns 1; otherwise UserProfile stays null.
        if (Mode == 1) {
            UserProfile = CouchManagerHelper.getUserProfile(context);
        }
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured_hometest, parent, false);
        return new ListItemViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        return FavoriteItems.size();
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, final int position) {

        try {
            // Looks up the service document for the id at this position. Every later step of the
            // bind depends on it.
            final Service item = CouchManagerHelper.getItemByIDDocument(FavoriteItems.get(position));
            Typeface text_roman = Typeface.createFromAsset(context.getAssets(), "avenir_roman.ttf");
            Typeface text_book = Typeface.createFromAsset(context.getAssets(), "avenir_book.ttf");
            Typeface text_light = Typeface.createFromAsset(context.getAssets(), "avenir_light.ttf");
            Typeface text_medium = Typeface.createFromAsset(context.getAssets(), "avenir_medium.ttf");
            holder.tvproducttitle.setTypeface(text_book);
            holder.tvproducttitle.setText(item.title_en);
            ProviderProfile providerProfile = new ProviderProfile(CouchManagerHelper.getDocumenByID(item.provider_id).getProperties());
            // Strips the "user::" prefix to form the logo file name. For example, a provider_id of
            // "user::17" becomes "17", and "17.jpg" is then requested from the uploads path.
            String ProviderLogo = providerProfile.provider_id.replace("user::", "");
            Glide.with(context).load("http://media.example/uploads/" + ProviderLogo + ".jpg")
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.placeholdercategory)
                    .into(holder.ivserviceprovider);
            holder.ivserviceprovider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent providerProfile = new Intent(context, Activity_ProviderProfile.class);
                    // Only the provider id string is passed; the profile screen reads it under the
                    // "provider" key.
                    providerProfile.putExtra("provider", item.provider_id);
                    context.startActivity(providerProfile);
                }
            });
            holder.tvservicepricetype.setTypeface(text_book);
            holder.tvservicepricetype.setText(item.price_per);
            holder.tvproductprice.setTypeface(text_book);
            // Shows the raw price followed by the currency label from resources, for example "120"
            // plus the AEDcurrency string.
            holder.tvproductprice.setText(item.price + " " + context.getResources().getString(R.string.AEDcurrency));
            holder.rating.setRating(item.rate.floatValue());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent serviceDetails = new Intent(context, ServiceDetails.class);
                    // The whole Service object travels in the intent, which compiles only because
                    // Service is Serializable or Parcelable.
                    serviceDetails.putExtra("service", item);
                    context.startActivity(serviceDetails);
                }
            });
            holder.ivproductdelete.setImageResource(R.drawable.unfavoritered);
            holder.ivproductdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfile.AddAndRemoveFavoriteItems(item._id);
                    // Uses getAdapterPosition rather than the captured position, since earlier
                    // removals can shift this card after it was bound. The profile is updated
                    // first, then the removal is animated, then the profile is saved.
                    notifyItemRemoved(holder.getAdapterPosition());
                    CouchManagerHelper.saveUserProfile(UserProfile);
                }
            });
            // The image URL is the uploads path followed by the featured media's stored path.
            Glide.with(context).load("http://media.example/uploads/" + item.GetFeaturedMedia().path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.placeholdercategory)
                    .into(holder.ivproductimage);

        } catch (NullPointerException e) {

        }

    }

    /**
     * Looks up each card's views once per holder, so rebinding a recycled card skips findViewById.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivproductimage;
        private final ImageView ivproductdelete;
        private final TextView tvproducttitle, tvproductprice, tvservicepricetype;
        private final RatingBar rating;
        private final RoundedImageView ivserviceprovider;
        private final RelativeLayout rebranddetails;

        public ListItemViewHolder(View itemView, int viewType) {
            super(itemView);
            ivproductimage = (ImageView) itemView.findViewById(R.id.ivproductimage);
            ivproductdelete = (ImageView) itemView.findViewById(R.id.servicefollow);
            tvproducttitle = (TextView) itemView.findViewById(R.id.servicename);
            tvproductprice = (TextView) itemView.findViewById(R.id.serviceprice);
            tvservicepricetype = (TextView) itemView.findViewById(R.id.servicepricetype);
            ivserviceprovider = (RoundedImageView) itemView.findViewById(R.id.serviceprovider);
            rating = (RatingBar) itemView.findViewById(R.id.rating);
            rebranddetails = (RelativeLayout) itemView.findViewById(R.id.rebranddetails);
            // Tints the rating stars once, when the holder is created, instead of on every bind.
            Utils.ChangeRatingStarsColor(rating,"#FFAB57",false);
        }
    }


}
