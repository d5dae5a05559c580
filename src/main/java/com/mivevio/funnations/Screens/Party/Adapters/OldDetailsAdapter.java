/*
 * Lists past cart items, each row with the provider's name, the service title, the first service
 * image and, when the signed-in user already rated that service for the event opened in
 * oldDetails, their star value. Row data comes from local documents read through
 * CouchManagerHelper by service id and by provider id. Tapping a row with no known review opens
 * the rating dialog built by SubmitReview. Submitting sends the review, records it on the user
 * profile held by this adapter and saves that profile, which the row click consults through
 * isReviewedService.
 */
package com.mivevio.funnations.Screens.Party.Adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.Reviews_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Reviews;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Activity.oldDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class OldDetailsAdapter extends RecyclerView.Adapter<OldDetailsAdapter.MyViewHolder>{


    Activity activity;
    ArrayList<UserCart.Items>ItemsList;
    /**
     * Static, so every adapter instance shares it; it points at the dialog most recently built by
     * SubmitReview, and the close icon dismisses whatever dialog it holds when clicked.
     */
    public static AlertDialog reviewDialog;
    UserProfile userProfile;
    /**
     * Scratch flag for one bind: set false at the start of onBindViewHolder and true once a
     * matching review is found.
     */
    Boolean IsIn;
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView ProviderName,ServiceName;
        RoundedImageView ProviderImage;
        RatingBar rating;


        /**
         * The second argument receives the view type from onCreateViewHolder and is not read here.
         */
        public MyViewHolder(View itemView, int position) {
            super(itemView);
            ProviderName=(TextView)itemView.findViewById(R.id.serviceName);
            ServiceName=(TextView)itemView.findViewById(R.id.providerName);
            ProviderImage=(RoundedImageView)itemView.findViewById(R.id.providerImg);
            rating = (RatingBar)itemView.findViewById(R.id.rating);
            Utils.ChangeRatingStarsColor(rating,"#FFAB57",false);

        }

    }



    public OldDetailsAdapter(Activity activity, ArrayList<UserCart.Items> ItemsList) {
        this.activity=activity;
        this.ItemsList=ItemsList;
        // Loaded once per adapter; SubmitReview adds review records to this same object and saves
        // it, so later row clicks see them without a reload.
        userProfile = CouchManagerHelper.getUserProfile(activity);

    }






    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.past_list_raw, parent, false);
        return new MyViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final UserCart.Items item=ItemsList.get(position);
        Typeface text_medium=Typeface.createFromAsset(activity.getAssets(),"avenir_medium.ttf");
        final Service service;
        final ProviderProfile providerProfile;
        IsIn=false;
        // Provider profiles are stored under the provider id prefixed with "user_profile::".
        providerProfile= CouchManagerHelper.getItemByIDDocumentProvider("user_profile::"+item.provider_id);
        service= CouchManagerHelper.getItemByIDDocument(item.id);
        holder.ProviderName.setText(providerProfile.name);
        holder.ProviderName.setTypeface(text_medium);
        holder.ServiceName.setText(service.title_en);
        holder.ServiceName.setTypeface(text_medium);
        // Only the first media entry is used; its path is appended to the fixed uploads base
        // address, so a service with an empty media list cannot supply an image here.
        Glide.with(activity).load("http://cdn.example/uploads/"+service.media.get(0).path).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(holder.ProviderImage);
        Log.d("ServiceeeRevID",item.id);

        // The service document is read again for its rating count; when num_of_rate is 0.0, no
        // review document is looked up and the stars stay as the recycled view left them.
        Service ratedService = new Service(CouchManagerHelper.getDocumenByID(item.id).getProperties());
        if (ratedService.num_of_rate!=0.0){
            // Reviews for a service live in a separate document whose id is the service id
            // prefixed with "review::".
            Reviews reviews = new Reviews(CouchManagerHelper.getDocumenByID("review::" + item.id).getProperties());
            for (int z = 0;z<reviews.reviews.size();z++){
                // A review matches only when both its user id and its event id equal the signed-in
                // user's id and oldDetails.EventIDOld, ignoring case; if several match, the last
                // one in the list sets the stars.
                if (reviews.reviews.get(z).user_id.equalsIgnoreCase(PrefManager.getUserParsed(activity).id) && reviews.reviews.get(z).event_id.equalsIgnoreCase(oldDetails.EventIDOld)){
                    holder.rating.setRating(reviews.reviews.get(z).rate.floatValue());
                    IsIn=true;
                }
            }
        }




        // IsIn is shared by all rows, so the click keeps this row's value.
        final Boolean reviewed = IsIn;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens only when the profile's isReviewedService check, given this
                // item's date, service id and the old event id, returns false and binding found no
                // matching review document.
                if (!userProfile.isReviewedService(item.date,item.id,oldDetails.EventIDOld) && !reviewed ) {
                    SubmitReview(activity,item.id,item.date,item.event_index);
                }

            }
        });
    }
    @Override
    public int getItemCount() {
        return ItemsList.size();
    }


    /**
     * EventID receives the item's event_index and is only stored on the profile, while the review
     * sent to the server carries oldDetails.EventIDOld.
     */
    public void SubmitReview(final Activity activity, final String ServiceID, final Double Date, final String EventID){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        final Service service=new Service(CouchManagerHelper.getDocumenByID(ServiceID).getProperties());
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.rate_dialog, null);
        ImageView close = (ImageView)dialogView.findViewById(R.id.dismisss);
        final EditText ReviewTitle= (EditText) dialogView.findViewById(R.id.reviewTitle);
        final EditText ReviewDesc=(EditText) dialogView.findViewById(R.id.review_datee);
        final TextView ServiceTitle=(TextView) dialogView.findViewById(R.id.dialog_servicetitle);
        final RatingBar ratingBar= (RatingBar)dialogView.findViewById(R.id.ratingBar);
        final LinearLayout dialogAll2 = (LinearLayout)dialogView.findViewById(R.id.dialog_all2);
        Utils.ChangeRatingStarsColor2(ratingBar,"#FFAB57",false);
        LinearLayout DialogAll=(LinearLayout)dialogView.findViewById(R.id.dialog_all);
        DialogAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.onClickAway(activity,view);
            }
        });
        final RelativeLayout SubmitReview=(RelativeLayout)dialogView.findViewById(R.id.submit_review);
        dialogAll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.onClickAway(activity,view);
            }
        });
        ServiceTitle.setText(service.title_en);

        dialogBuilder.setView(dialogView);

        reviewDialog = dialogBuilder.create();

        // The dialog's decor view scales from 0 to full size and fades in over 500 ms; the
        // animation is started before show() is called.
        View v = reviewDialog.getWindow().getDecorView();
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        scaleDown.setDuration(500);
        scaleDown.start();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reviewDialog.getWindow().getDecorView();
                reviewDialog.dismiss();
            }
        });

        SubmitReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty title blocks submission with an inline error; an empty description and
                // a zero star rating are both accepted.
                if (ReviewTitle.getText().length()== 0 ){
                    ReviewTitle.setError("Please write review title");

                } else {
                    Reviews_NetworkingManager review = new Reviews_NetworkingManager(activity);
                    // The float rating is widened to double, so 3.5 stars are sent as 3.5.
                    review.sendReview2( PrefManager.getUserParsed(activity).token,ServiceID,ReviewDesc.getText().toString()
                    ,ReviewTitle.getText().toString(),(double)ratingBar.getRating(),oldDetails.EventIDOld);
                    // Stores date, service id and event index on the adapter's profile object,
                    // then persists it so the stored record survives a new adapter.
                    userProfile.AddServiceReview( Date,  ServiceID, EventID);
                    CouchManagerHelper.saveUserProfile(userProfile);

                }
            }
        });
        // With cancel disabled, neither back press nor an outside touch closes the dialog; the
        // close icon calls dismiss().
        reviewDialog.setCancelable(false);
        reviewDialog.show();
    }

}
