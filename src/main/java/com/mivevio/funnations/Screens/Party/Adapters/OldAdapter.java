/*
 * Lists past events, one row per event, with name, date, type image, a delete button and the
 * signed-in user's average rating for that event's services. Each bind starts a live cart query
 * for its row. The query's handler runs on the UI thread, collects the event's matching cart
 * items, averages the user's reviews of them, and uses the count of matches to show or hide the
 * delete button. The sums and counters it uses are adapter fields shared by all rows and set back
 * to zero at the end of each handler run. Tapping a row opens oldDetails with the event, and the
 * delete button asks for confirmation in an animated dialog before removing the event from the
 * user-event document read in the constructor.
 */
package com.mivevio.funnations.Screens.Party.Adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.Reviews;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Activity.oldDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;

public class OldAdapter extends RecyclerView.Adapter<OldAdapter.MyViewHolder> {

    ArrayList<UserEvent.event> EventssList = new ArrayList<>();
    /**
     * Replaced with a new list at each bind and refilled by the cart handler.
     */
    ArrayList<UserCart.Items> ItemsList;
    Activity activity;
    UserEvent userEvent;
    LiveQuery UserCartQuery;
    UserCart userCart;
    UserProfile userProfile;
    /**
     * Running rating sum, rating mean, review count and matched-item count. All rows share them,
     * and each handler run sets them back to zero when it finishes.
     */
    Double TotalRate = 0.0, TotalRating = 0.0;
    Integer Counter = 0, ConfirmedCounter = 0;

    public OldAdapter(Activity activity, ArrayList<UserEvent.event> EventssList) {
        this.activity = activity;
        this.EventssList = EventssList;
        // The user-event document is read once here; DeleteEvent removes events from this copy and
        // saves it.
        userEvent = CouchManagerHelper.getUserEvent(activity);
        ConfirmedCounter = 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.old_list_raw, parent, false);

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(OldAdapter.MyViewHolder holder, int position) {


        final UserEvent.event Eventss = EventssList.get(position);
        ConfirmedCounter = 0;
        // Local to this bind and captured by the handler, which fills it with the event's request
        // ids as Doubles.
        final ArrayList<Double> RequestsID = new ArrayList<>();
        ItemsList = new ArrayList<>();
        // Each bind starts its own live cart query, and its results are written into the holder
        // captured at this bind. The query of the holder's previous bind is stopped first.
        if (holder.UserCartQuery != null) holder.UserCartQuery.stop();
        UserCartQuery = holder.UserCartQuery = CouchManagerHelper.getUserCartLIVE(activity);
        UserCartQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ItemsList.clear();
                        // For each cart row, the event's request ids are added and then that row's
                        // items are checked. An item matches when its request id is in the list,
                        // its service is not marked deleted and its status is 11. The request id
                        // is cast to double, so 42 becomes 42.0, the same as the converted event
                        // id.
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            userCart = new UserCart(event.getRows().getRow(i).getDocument().getProperties());
                            Log.d("testUserCart", "testUserCart");
                            Log.d("testRequestIDzo", Eventss.requestsId.toString());
                            for (int x = 0; x < Eventss.requestsId.size(); x++) {
                                RequestsID.add(Double.valueOf(""+ String.valueOf(Eventss.requestsId.get(x))));
                            }

                            for (int x = 0; x < userCart.items.size(); x++) {

                                if (RequestsID.contains((double) userCart.items.get(x).request_id.intValue())) {
                                    Service service = CouchManagerHelper.getItemByIDDocument(userCart.items.get(x).id);
                                    if (service.deleted_at != true &&
                                            userCart.items.get(x).status == 11) {
                                        ItemsList.add(userCart.items.get(x));
                                        ConfirmedCounter++;
                                    }
                                }
                            }
                        }
                            // Only services with a nonzero num_of_rate have their "review::"
                            // document read. Each review by the signed-in user for this event,
                            // with ids compared ignoring case, adds its rate to TotalRate and
                            // increments Counter.
                            for (int c = 0; c < ItemsList.size(); c++) {
                                Service service = new Service(CouchManagerHelper.getDocumenByID(ItemsList.get(c).id).getProperties());
                                if (service.num_of_rate != 0) {
                                    Reviews reviews = new Reviews(CouchManagerHelper.getDocumenByID("review::" + ItemsList.get(c).id).getProperties());
                                    for (int z = 0; z < reviews.reviews.size(); z++) {

                                        if (reviews.reviews.get(z).user_id.equalsIgnoreCase(PrefManager.getUserParsed(activity).id)
                                                && reviews.reviews.get(z).event_id.equalsIgnoreCase(Eventss.id)) {
                                            TotalRate = TotalRate + reviews.reviews.get(z).rate;
                                            Counter++;
                                        }
                                    }
                                }


                            }

                            // Events with confirmed services can't be deleted
                            if (ConfirmedCounter > 0) {
                                holder.Delete.setVisibility(View.INVISIBLE);
                            } else {
                                holder.Delete.setVisibility(View.VISIBLE);
                            }
                            // The click listener is set again on every handler run and replaces
                            // the one from the previous run.
                            holder.Delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DeleteEvent(Eventss.id);
                                }
                            });


                            // With no items or no matched reviews, TotalRating keeps its reset
                            // value 0. Otherwise it is the mean; for example, rates 3 and 4 with
                            // Counter 2 give 3.5.
                            if (!ItemsList.isEmpty()&&Counter!=0) {
                                TotalRating = TotalRate / Counter;
                            }
                            Log.d("CounterRating", TotalRating.toString()+"--------"+Counter);
                            holder.ratingBar.setRating(TotalRating.floatValue());
                            // Resetting here makes the next handler run, for this row or another,
                            // start its sums at zero; all runs happen one at a time on the UI
                            // thread.
                            Counter = 0;
                            TotalRating = 0.0;
                            TotalRate = 0.0;
                            ConfirmedCounter = 0;

                    }
                });
            }
        });
        UserCartQuery.start();
        // The handler is posted to the UI thread, which is still busy with this bind, so it runs
        // later and finds the list already cleared before it adds ids.
        RequestsID.clear();
        // An empty type id skips the image load. Otherwise the EventType document names the file,
        // which is loaded as a bitmap with the category placeholder and with the source data
        // cached on disk.
        if (!Eventss.event_typeID.equals("")) {
            EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(Eventss.event_typeID).getProperties());
            Glide.with(activity)
                    .load("http://cdn.example/uploads/" + eventType.image)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.placeholdercategory)
                    .into(holder.EventImage);


        }
        holder.EventTitle.setText(Eventss.event_name);
        holder.EventDate.setText(Utils.createDateformat(Eventss.event_date.longValue()).toString());
        // Passes the event under "eventss", the key oldDetails reads in onCreate.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, oldDetails.class);
                intent.putExtra("eventss", Eventss);
                activity.startActivity(intent);


            }
        });

    }

    @Override
    public int getItemCount() {
        return EventssList.size();
    }

    /**
     * Besides its views, each holder keeps the live query of its latest bind, so the next bind on
     * the same holder can stop that query first.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView  EventTitle, EventDate;
        private ImageView EventImage;
        private RatingBar ratingBar;
        private ImageView Delete;
        private LiveQuery UserCartQuery;


        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            EventTitle = (TextView) itemView.findViewById(R.id.eventtitle_old);
            EventDate = (TextView) itemView.findViewById(R.id.eventdate_old);
            EventImage = (ImageView) itemView.findViewById(R.id.eventImg_old);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
            // The star colour is set once, when the holder is created, not on every bind.
            Utils.ChangeRatingStarsColor(ratingBar, "#FFAB57", false);
            Delete = (ImageView) itemView.findViewById(R.id.trash_img);


        }

    }

    /**
     * Builds a confirmation dialog from the delete_event layout. Its decor view scales and fades
     * in over 500 ms, and the animation starts before show() is called. OK deletes the event from
     * userEvent, saves that document through CouchManagerHelper, then shrinks the dialog and
     * dismisses it when the animation ends. The dismiss button only plays the closing animation.
     */
    public void DeleteEvent(final String EventID) {


            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.delete_event, null);

            final TextView close = (TextView) dialogView.findViewById(R.id.dismiss);
            final TextView ok = (TextView) dialogView.findViewById(R.id.ok);

            dialogBuilder.setView(dialogView);

            final AlertDialog dialog = dialogBuilder.create();

            final View decorView = dialog.getWindow().getDecorView();
            // Scale and fade the dialog in
            ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                    PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1f),
                    PropertyValuesHolder.ofFloat("alpha", 0.0f, 1f));
            scaleDown.setDuration(500);
            scaleDown.start();

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The deletion is saved at once; only the dismiss waits for the 500 ms
                    // animation.
                    userEvent.DeleteEvent(EventID);
                    CouchManagerHelper.saveUserEvent(userEvent);
                    final View decorView = dialog.getWindow().getDecorView();
                    ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                            PropertyValuesHolder.ofFloat("scaleX", 1f, 0.0f),
                            PropertyValuesHolder.ofFloat("scaleY", 1f, 0.0f),
                            PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f));
                    // dismiss runs only in onAnimationEnd, so the dialog stays on screen until the
                    // shrink-and-fade finishes.
                    scaleDown.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    scaleDown.setDuration(500);
                    scaleDown.start();

                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same closing animation as OK, but userEvent is not changed.
                    View decorView = dialog.getWindow().getDecorView();
                    ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                            PropertyValuesHolder.ofFloat("scaleX", 1f, 0.0f),
                            PropertyValuesHolder.ofFloat("scaleY", 1f, 0.0f),
                            PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f));
                    scaleDown.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    scaleDown.setDuration(500);
                    scaleDown.start();

                }
            });

            dialog.show();




    }



}
