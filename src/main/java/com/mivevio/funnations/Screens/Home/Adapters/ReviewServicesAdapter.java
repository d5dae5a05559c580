/*
 * Lists a user's ordered items as rows where each one can be rated and reviewed. Binding looks up
 * the stored service for the row's item and wires a send button. That button checks the subject,
 * posts the review through the networking manager, and on success records the review in the stored
 * user profile. It then shows a success dialog, and confirming that dialog removes the row. The
 * item list passed to the constructor is kept by reference and shrinks as reviews are confirmed.
 * Once it is empty, the registered listener gets onObjectReady("") instead of a row-removal
 * notification.
 */
package com.mivevio.funnations.Screens.Home.Adapters;

import mivevio.sweetalertdialogs.SweetAlertDialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.Reviews_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.OrdersHistory;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.User;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;

import java.util.ArrayList;

public class ReviewServicesAdapter extends RecyclerView.Adapter<ReviewServicesAdapter.ListItemViewHolder> {
    private Activity context;
    AlertDialog dialog;
    Boolean firstcheck = false;
    private MyCustomObjectListener listener;
    ArrayList<OrdersHistory.Items> OrderItems;
    UserProfile UserProfile;
    String title, description;

    public ReviewServicesAdapter(Activity context, ArrayList<OrdersHistory.Items> orderItems) {
        this.context = context;
        OrderItems = orderItems;
        PrefManager.isLoggedIn(context);
        // The profile is loaded once here and shared by every row; each successful review adds to
        // this same object and saves it again.
        UserProfile = CouchManagerHelper.getUserProfile(context);
    }

    /**
     * Within this adapter only onObjectReady is called, with an empty string, when the last item
     * has been reviewed.
     */
    public interface MyCustomObjectListener {
        public void onObjectReady(String title);

        public void onFailed(String title);
    }

    // setting the listener
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        // The listener may stay unset; the call site checks for null before notifying.
        this.listener = listener;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sendreview_item_list, parent, false);
        return new ListItemViewHolder(itemView, viewType);

    }

    @Override
    public int getItemCount() {
        // Follows the live size of OrderItems, which drops by one each time a review is confirmed.
        return OrderItems.size();

    }
    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvproducttitle;
        CardView LayoutAll;
        LinearLayout RateCard;
        private final RatingBar ratingBar;
        private final EditText subject;
        private final EditText review;
        private final TextView btn_sendcomment;


        public ListItemViewHolder(View itemView, int viewType) {


            super(itemView);
            tvproducttitle = (TextView) itemView.findViewById(R.id.bookname);
            RateCard = (LinearLayout) itemView.findViewById(R.id.chat_card);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            // The star colour is applied once when the holder is created, not on every bind.
            Utils.ChangeRatingStarsColor2(ratingBar, "#FFAB57", false);
            subject = (EditText) itemView.findViewById(R.id.subject);
            review = (EditText) itemView.findViewById(R.id.review);
            btn_sendcomment = (TextView) itemView.findViewById(R.id.btn_sendcomment);
        }




    }
    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
        // A NullPointerException during binding, e.g. an item id with no stored service, leaves the
        // row without title or send handler.
        try {
            final OrdersHistory.Items item = OrderItems.get(position);
            // If no service is stored for this id, reading its title below throws the
            // NullPointerException handled at the end of the method.
            final Service service=CouchManagerHelper.getItemByIDDocument(item.id);
            final Typeface text_book = Typeface.createFromAsset(context.getAssets(), "avenir_book.ttf");
            holder.tvproducttitle.setTypeface(text_book);
            holder.tvproducttitle.setText(service.title_en);
            holder.RateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.onClickAway(context, v);
                }
            });
            service.GetFeaturedMedia();
            holder.btn_sendcomment.setTypeface(text_book);
            holder.subject.setTypeface(text_book);
            holder.review.setTypeface(text_book);
            holder.btn_sendcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the subject is required. The review body may be empty and the rating
                    // may be zero, which is sent as 0.0.
                    if (TextUtils.isEmpty(holder.subject.getText().toString().trim())) {
                        holder.subject.setError(context.getResources().getString(R.string.subjectrequired));
                        holder.subject.requestFocus();
                    } else {

                        // A fresh manager is made for each tap. Its listener is attached before
                        // sendReview is called, so the callback is in place for the reply.
                        Reviews_NetworkingManager reviewsManager = new Reviews_NetworkingManager(context);
                        reviewsManager.setCustomObjectListener(new Reviews_NetworkingManager.MyCustomObjectListener() {
                            @Override
                            public void onObjectReady(String title) {
                                // Records the reviewed item by its order date, service id and
                                // event id, then persists the profile so the change survives the
                                // adapter.
                                UserProfile.AddServiceReview(item.date, service._id
                                        ,item.event_id);
                                CouchManagerHelper.saveUserProfile(UserProfile);
                                final SweetAlertDialog sweetalert2 = new SweetAlertDialog(context, 2);
                                sweetalert2.setTitleText(context.getResources().getString(R.string.Success));
                                sweetalert2.setContentText(context.getResources().getString(R.string.commentsent));
                                sweetalert2.setConfirmText(context.getResources().getString(R.string.ok));
                                sweetalert2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog dialog) {
                                        sweetalert2.dismiss();
                                        // Inputs are cleared because this holder will be recycled
                                        // for other items.
                                        holder.subject.setText("");
                                        holder.review.setText("");
                                        holder.ratingBar.setRating(0.0f);
                                        // The reviewed item itself is removed: earlier removals
                                        // shift rows away from the bound position.
                                        OrderItems.remove(item);
                                        // When the list becomes empty, no row notification is
                                        // made; the listener is left to react to the finished
                                        // list.
                                        if (OrderItems.size()==0) {

                                            if (listener != null)
                                                listener.onObjectReady("");
                                        } else {
                                            notifyItemRemoved(holder.getAdapterPosition());
                                            // The full refresh rebinds every remaining row, so
                                            // each send button's handler captures its current item
                                            // and position.
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                                // Non-cancelable, so the row is only removed through the confirm
                                // button.
                                sweetalert2.setCancelable(false);
                                sweetalert2.show();


                            }

                            @Override
                            public void onFailed(String title) {

                            }
                        });
                        User user = PrefManager.getUserParsed(context);
                        // Arguments in order: the user token, the service id, the review body, the
                        // subject, the rating widened to double, and the item's event id.
                        reviewsManager.sendReview(user.token
                                ,service._id, holder.review.getText().toString(),holder.subject.getText().toString()
                                ,(double)holder.ratingBar.getRating(),OrderItems.get(position).event_id);
                    }

                }
            });

        }catch (NullPointerException e)
        {
            holder.tvproducttitle.setText("");
            // Dropping the handler stops a recycled holder from sending a review for the item it
            // showed before.
            holder.btn_sendcomment.setOnClickListener(null);
        }

    }


}
