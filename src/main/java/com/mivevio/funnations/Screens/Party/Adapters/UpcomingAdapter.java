/*
 * Lists the user's upcoming events in a RecyclerView, one row per entry of the event list passed
 * to the constructor, and shows for each row a live summary of the cart items that belong to that
 * event. Binding a row fills its image, name and date, opens UpcomingDetails on tap, and starts a
 * Couchbase Lite live query on the user's cart. Each change result is tallied on the UI thread
 * into adapter-wide counters and a running price, written to the row's progress ring, totals and
 * status banners, then zeroed. These counters are fields shared by every row, which works because
 * each tally runs to completion on the main thread before the next one starts. The trash icon
 * re-counts the event's open items and opens either a confirmation dialog that removes the event
 * from the stored UserEvent, or a dialog saying it can't be deleted.
 */
package com.mivevio.funnations.Screens.Party.Adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * Adapter whose rows come from EventList; the per-row cart results arrive later through live query
 * callbacks, so most of the state below is written from those callbacks rather than from
 * onBindViewHolder itself.
 */
public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingAdapter.MyViewHolder> {
    /**
     * Used for asset fonts, resources, dialogs and starting UpcomingDetails, and for
     * runOnUiThread, which moves the listener's view updates onto the main thread.
     */
    Activity activity;
    /**
     * Only the reference is stored, so the caller's list decides what getItemCount and
     * onBindViewHolder see.
     */
    ArrayList<UserEvent.event> EventList;

    /**
     * Share of matched items that are confirmed, from 0 to 100 by integer division; it is computed
     * per change event and reset to 0 afterwards, so a row with no matched items animates to 0.
     */
    Integer CalcForPrg = 0;
    /**
     * Emptied at the start of each change event and again right after each item is added to it.
     */
    ArrayList<UserCart.Items> ItemsList = new ArrayList<>();
    /**
     * Running total for the current change event, summed over matched items and reset to 0 once
     * written to the row.
     */
    Double price = 0.0;

    Boolean CheckCancel;


    /**
     * Matched items with status 0, shown as declined; like the counters below it is shared by all
     * rows and zeroed at the end of each change event.
     */
    Integer CancelCounter = 0;
    Integer CancelByUser = 0;
    /**
     * Matched items with status 12, shown as pending payment.
     */
    Integer PendingCounter = 0;
    /**
     * Matched items with status 11; numerator of both the progress percentage and the
     * "confirmed/total" text.
     */
    Integer ConfiremdCounter = 0;
    /**
     * Matched items with status 20 or 22, shown as pending provider confirmation.
     */
    Integer NewRequestCounter=0;
    /**
     * Every matched item whose service isn't deleted, whatever its status; denominator of the
     * progress percentage.
     */
    Integer Counter=0;
    Integer GetCancelCounter =0;

    /**
     * Loaded once in the constructor and then edited and saved by DeleteEvent, so every later
     * deletion acts on this same in-memory object.
     */
    UserEvent userEvent;

    /**
     * Milliseconds the progress ring takes to animate to its new value.
     */
    int animationDuration =1500;

    /**
     * Holds one row's views and the live query that currently feeds that row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView EventTitle, EventDate;

        private ImageView EventImage;
        private RelativeLayout UpcomingBlock;
        private RelativeLayout UpcomingNoService;
        private TextView UpcomingTotal;
        private TextView ServiceCounter;
        private CircularProgressBar Progress;
        private TextView UpcomingTotalText, UpcomingLong, UpcomingStatus;

        // Cancel
        private RelativeLayout CancelOrMore;

        // Pending
        private RelativeLayout PendingOrMore;
        private TextView PendingText;

        // New Request
        private RelativeLayout NewRequestOrMore;
        private TextView NewRequestText;

        private ImageView Delete;
        /**
         * Query started by this holder's latest bind; kept so that rebinding the recycled holder
         * to another event can stop it first, leaving one running query per holder.
         */
        private LiveQuery UserCartQuery;

        /**
         * Looks up each child view once, so binds and listener callbacks don't search the layout
         * again.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);
            EventTitle = (TextView) view.findViewById(R.id.eventName_upcoming);
            EventDate = (TextView) view.findViewById(R.id.eventdate_upcoming);
            EventImage = (ImageView) view.findViewById(R.id.Event_img);
            UpcomingBlock = (RelativeLayout) view.findViewById(R.id.upcoming_block);
            UpcomingNoService = (RelativeLayout) view.findViewById(R.id.upcoming_noService);
            UpcomingTotal = (TextView) view.findViewById(R.id.upcoming_total);
            ServiceCounter = (TextView) view.findViewById(R.id.serviceCounter);
            Progress = (CircularProgressBar) view.findViewById(R.id.availabe_bar);
            UpcomingTotalText = (TextView) view.findViewById(R.id.upcoming_total_text);
            UpcomingLong = (TextView) view.findViewById(R.id.upcoming_long_text);
            UpcomingStatus = (TextView) view.findViewById(R.id.upcoming_status);

            //  Cancel
            CancelOrMore = (RelativeLayout) view.findViewById(R.id.cancelorMoree);

            // Pending
            PendingOrMore = (RelativeLayout) view.findViewById(R.id.pendingorMoree);
            PendingText = (TextView) view.findViewById(R.id.upcoming_pendong_long_text);

            //New Request
            NewRequestOrMore = (RelativeLayout) view.findViewById(R.id.newrequestorMoree);
            NewRequestText = (TextView) view.findViewById(R.id.newrequest_long_text);

            Delete = (ImageView) view.findViewById(R.id.trash_img);

        }
    }

    /**
     * Adapter-wide reference to the query most recently started by any row; it is
     * holder.UserCartQuery, not this field, that gets stopped on rebind.
     */
    LiveQuery UserCartQuery;

    /**
     * Keeps the activity and event list and loads the stored UserEvent that DeleteEvent edits; the
     * counter resets here match the fields' starting values.
     */
    public UpcomingAdapter(Activity activity, ArrayList<UserEvent.event> event) {
        this.activity = activity;
        this.EventList = event;
        CancelCounter = 0;
        PendingCounter = 0;
        ConfiremdCounter = 0;
        NewRequestCounter = 0;
        CancelByUser = 0;
        price = 0D;
        CheckCancel = false;
        userEvent = CouchManagerHelper.getUserEvent(activity);

    }

    /**
     * Inflates one row without attaching it, because RecyclerView adds the view to the parent
     * itself; parent is still passed so the row's layout parameters are resolved against it.
     */
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upcoming_list_raw, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    /**
     * Cart most recently built by any row's listener; the trash click listener reads this field
     * when it is clicked, at which point it holds whichever cart was assigned last.
     */
    UserCart userCart;

    /**
     * Fills the static parts of the row straight away and leaves the status block, totals and
     * progress to the live query listener, which runs on each cart change for as long as that
     * query runs.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Captured by the click listeners and the query listener, so they keep this bind's event
        // even after the holder is reused for another position.
        final UserEvent.event Eventss = EventList.get(position);
        // Per-bind list of the event's request ids as Doubles, filled inside the listener; only
        // contains() is used on it, so ids added again for every cart row don't change which items
        // match.
        final ArrayList<Double> RequestsID = new ArrayList<>();
        // Clears the shared tallies before this row's query starts, the same values the listener
        // resets to after each change event.
        CancelCounter = 0;
        CancelByUser = 0;
        PendingCounter = 0;
        ConfiremdCounter = 0;
        NewRequestCounter = 0;
        price = 0D;
        Counter = 0;
        CheckCancel = true;
        // Fonts are read from assets on each bind: light for the title, book for the date and
        // totals, roman for the counter and status texts.
        Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(activity.getAssets(), "avenir_light.ttf");
        Typeface text_roman = Typeface.createFromAsset(activity.getAssets(), "avenir_roman.ttf");

        // The event type document is looked up by id and its image name is appended to the CDN
        // base path; SOURCE disk caching keeps the downloaded original, and the placeholder shows
        // until the bitmap arrives.
        EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(Eventss.event_typeID).getProperties());
        Glide.with(activity)
                .load("http://cdn.example/uploads/" + eventType.image)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)

                .placeholder(R.drawable.placeholdercategory)
                .into(holder.EventImage);

        holder.EventTitle.setTypeface(text_light);
        holder.EventTitle.setText(Eventss.event_name);
        holder.EventDate.setTypeface(text_book);
        holder.ServiceCounter.setTypeface(text_roman);


        holder.UpcomingTotalText.setTypeface(text_book);
        holder.UpcomingTotal.setTypeface(text_book);
        holder.UpcomingLong.setTypeface(text_roman);
        holder.UpcomingStatus.setTypeface(text_roman);


        // An event_date of 0 hides the date; INVISIBLE rather than GONE keeps its space, so the
        // row layout doesn't shift.
        if (Eventss.event_date == 0D) {
            holder.EventDate.setVisibility(View.INVISIBLE);
        } else {
            holder.EventDate.setVisibility(View.VISIBLE);
            holder.EventDate.setText(Utils.createDateformat(Eventss.event_date.longValue()).toString());
        }
        // Tapping the row opens UpcomingDetails with this event under the "userevent" extra; since
        // it is put into the Intent, the event's class has to be Serializable or Parcelable.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent UpcomingD = new Intent(activity, UpcomingDetails.class);
                UpcomingD.putExtra("userevent", Eventss);
                activity.startActivity(UpcomingD);
            }
        });
        // Each bind builds and starts its own live query; results come back through the change
        // listener below, not from this call. The query of the holder's previous bind is stopped.
        if (holder.UserCartQuery != null) holder.UserCartQuery.stop();
        UserCartQuery = holder.UserCartQuery = CouchManagerHelper.getUserCartLIVE(activity);
        UserCartQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // The work is posted to the UI thread, where views must be changed; posted
                // runnables run there one at a time, so each tally of the shared counters finishes
                // and resets before the next one begins.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Starts each change event with an empty list.
                        ItemsList.clear();

                        // The items of every cart row are tallied together; the counters go back to
                        // zero at the end, after the results are written to the views.
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            // Each result row's document properties become a UserCart, stored in
                            // the shared field the trash listener reads later.
                            userCart = new UserCart(event.getRows().getRow(i).getDocument().getProperties());
                            Log.d("testRequestID", Eventss.requestsId.toString());
                            // The event's request ids go through their string form into Doubles,
                            // so an id held as 5 and one held as 5.0 both become 5.0 and match
                            // cart items converted the same way.
                            for (int x = 0; x < Eventss.requestsId.size(); x++) {
                                Log.d("requestsId", Eventss.requestsId.get(x) + "");
                                RequestsID.add(Double.valueOf(Eventss.requestsId.get(x)+""));
                            }
                            Log.d("testRequestID", RequestsID.toString());
                            for (int x = 0; x < userCart.items.size(); x++) {
                                // Only cart items whose request_id is one of this event's request
                                // ids are counted.
                                if (RequestsID.contains(Double.valueOf(userCart.items.get(x).request_id.toString()))) {
                                    /*check if Service Deleted*/
                                    Service service = CouchManagerHelper.getItemByIDDocument(userCart.items.get(x).id);
                                    // Items whose service document is marked deleted are left out
                                    // of the price, the counters and the banners.
                                    if (!service.deleted_at) {
                                        CheckCancel = true;
                                        ItemsList.add(userCart.items.get(x));
                                        // Adds unit price times quantity plus transport fees, with
                                        // quantity and fees cut to whole numbers by intValue; e.g.
                                        // price 100.0, quantity 2 and fees 15 add 215.0.
                                        price = price + ((userCart.items.get(x).price * userCart.items.get(x).quantity.intValue()) + userCart.items.get(x).transportation_fees.intValue());
                                        //for Counter All
                                        Counter++;
                                        //For Counter Confiremd
                                        if (userCart.items.get(x).status == 11) {
                                            ConfiremdCounter++;
                                        }
                                        //For Counter Cancel
                                        if (userCart.items.get(x).status == 0) {
                                            CancelCounter++;
                                        }
                                        //For Counter Pending
                                        if (userCart.items.get(x).status == 12) {
                                            PendingCounter++;
                                        }
                                        //For Counter New Requst
                                        if ((userCart.items.get(x).status == 22) || (userCart.items.get(x).status == 20)) {
                                            NewRequestCounter++;
                                        }
                                        // Counts the same status-0 items as CancelCounter.
                                        if (userCart.items.get(x).status == 0) {
                                            CancelByUser++;
                                        }
                                        // The banners are refreshed after every counted item, so
                                        // the text left on screen is from the last one counted; a
                                        // count of one gives the singular text, more the plural,
                                        // e.g. 2 declined items show "2 Services Are Declined".
                                        // Pending and new request banners below follow the same
                                        // pattern.
                                        if (CancelCounter > 0) {
                                            if (CancelCounter == 1) {
                                                holder.CancelOrMore.setVisibility(View.VISIBLE);
                                                holder.UpcomingLong.setText(CancelCounter.toString() + " Service Is Declined");
                                            } else if (CancelCounter > 1) {
                                                holder.CancelOrMore.setVisibility(View.VISIBLE);
                                                holder.UpcomingLong.setText(CancelCounter.toString() + " Services Are Declined");
                                            }
                                        } else {
                                            holder.CancelOrMore.setVisibility(View.GONE);
                                        }

                                        // For Pending
                                        if (PendingCounter > 0) {
                                            if (PendingCounter == 1) {
                                                holder.PendingOrMore.setVisibility(View.VISIBLE);
                                                holder.PendingText.setText(PendingCounter.toString() + " Service Is Pending Payment");
                                            } else if (PendingCounter > 1) {
                                                holder.PendingOrMore.setVisibility(View.VISIBLE);
                                                holder.PendingText.setText(PendingCounter.toString() + " Services Are Pending Payment");
                                            }
                                        } else {
                                            holder.PendingOrMore.setVisibility(View.GONE);
                                        }

                                        // For New Request
                                        if (NewRequestCounter > 0) {
                                            if (NewRequestCounter == 1) {
                                                holder.NewRequestOrMore.setVisibility(View.VISIBLE);
                                                holder.NewRequestText.setText(NewRequestCounter.toString() + " Service Is Pending Provider Confirmation");
                                            } else if (NewRequestCounter > 1) {
                                                holder.NewRequestOrMore.setVisibility(View.VISIBLE);
                                                holder.NewRequestText.setText(NewRequestCounter.toString() + " Services Are Pending Provider Confirmation");
                                            }
                                        } else {
                                            holder.NewRequestOrMore.setVisibility(View.GONE);
                                        }
                                        ItemsList.clear();
                                    }
                                }

                            }
                            // Set again for every result row, so the listener attached last is the
                            // one that stays; it counts the items when clicked, not when set.
                            holder.Delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Local counts of the event's open items; statuses 0 and any
                                    // value outside 11, 12, 20 and 22 are not counted, so declined
                                    // items don't stop a deletion.
                                    Integer NewRequest = 0;
                                    Integer Pending = 0;
                                    Integer Confirmed = 0;
                                    Integer Holding = 0;
                                    for (int x = 0; x < userCart.items.size(); x++) {
                                        if (RequestsID.contains(Double.valueOf(userCart.items.get(x).request_id.toString()))) {
                                            /*check if Service Deleted*/
                                            Service service = CouchManagerHelper.getItemByIDDocument(userCart.items.get(x).id);
                                            if (!service.deleted_at) {
                                                if (userCart.items.get(x).status.equals(22)) {
                                                    ++NewRequest;
                                                }
                                                if (userCart.items.get(x).status.equals(11)) {
                                                    ++Confirmed;
                                                }
                                                if (userCart.items.get(x).status.equals(12)) {
                                                    ++Pending;
                                                }
                                                if (userCart.items.get(x).status.equals(20)) {
                                                    ++Holding;
                                                }
                                            }
                                        }
                                    }
                                    Log.d("ShowStatuses", "NewRequest: " + NewRequest.toString() + "    Pending: " + Pending.toString() + "   Confiremd" + Confirmed.toString());
                                    // Deletion is offered only when none of the event's live items
                                    // is new, pending, confirmed or holding; e.g. an event whose
                                    // only item has status 0 goes to DeleteEvent.
                                    if ((NewRequest <= 0) && (Pending <= 0) && (Confirmed <= 0) && (Holding <= 0)) {
                                        DeleteEvent(Eventss.id);
                                    } else {
                                        CannotDeleteEvent();
                                    }
                                }
                            });
                        }

                            // For % of Confirmed
                            if (Counter != 0) {
                                // Integer division truncates: 2 confirmed out of 3 gives 66, not
                                // 67.
                                CalcForPrg = ((ConfiremdCounter * 100) / (Counter));
                            } else if (Counter == 0) {
                                // With no matched items the per-item branch that hides the banners
                                // never ran, so they are hidden here.
                                holder.PendingOrMore.setVisibility(View.GONE);
                                holder.CancelOrMore.setVisibility(View.GONE);
                                holder.NewRequestOrMore.setVisibility(View.GONE);
                            }


                            // Items with a status other than 0, 11, 12, 20 or 22 raise Counter but
                            // none of these counters, so a row holding only such items shows the
                            // no-service view.
                            if ((ConfiremdCounter > 0) || (PendingCounter > 0) || (NewRequestCounter > 0) || (CancelCounter > 0)) {
                                holder.UpcomingNoService.setVisibility(View.GONE);
                                holder.UpcomingBlock.setVisibility(View.VISIBLE);

                            } else {
                                holder.UpcomingNoService.setVisibility(View.VISIBLE);
                                holder.UpcomingBlock.setVisibility(View.GONE);
                            }
                            // Holds when every matched item is confirmed, and also when there are
                            // none, since 0 equals 0.
                            if (Counter == ConfiremdCounter) {
                                holder.ServiceCounter.setTextColor(activity.getResources().getColor(R.color.green));
                                holder.Progress.setColor(activity.getResources().getColor(R.color.green));
                                holder.Progress.setBackgroundColor(activity.getResources().getColor(R.color.trans_green));
                            }
                            // Animates the ring from its current value to CalcForPrg over
                            // animationDuration milliseconds.
                            holder.Progress.setProgressWithAnimation(CalcForPrg, animationDuration);

                            holder.UpcomingTotal.setText(Utils.roundTwoDecimals(price).toString() + " AED");
                            // Confirmed over all matched items, e.g. "2/3".
                            holder.ServiceCounter.setText(ConfiremdCounter.toString() + "/" + Counter.toString());

                            // Reset so the next change event starts from zero.
                            Counter = 0;
                            price = 0D;
                            CalcForPrg = 0;
                            CancelCounter = 0;
                            PendingCounter = 0;
                            ConfiremdCounter = 0;
                            NewRequestCounter = 0;
                            CancelByUser = 0;
                            CheckCancel = true;
                            // Logged after the reset, so these show the zeroed values.
                            Log.d("Price", price.toString());
                            Log.d("CounterUpcoming", Counter.toString());
                            Log.d("IteeeeeemsListCart", ItemsList.toString());

                    }
                });
            }
        });
        // Started only after the listener is attached, so the first results reach it.
        UserCartQuery.start();
        // Runs right after start() on the binding thread; the listener adds the event's ids again
        // on each change event.
        RequestsID.clear();
    }

    @Override
    public int getItemCount() {
        // One row per entry of EventList.
        return EventList.size();
    }

    /**
     * Shows a dialog saying the event can't be deleted; both of its buttons only close it with the
     * shrink animation.
     */
    public void CannotDeleteEvent() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflated with a null root because the AlertDialog supplies the parent when the view is
        // set on it.
        View dialogView = inflater.inflate(R.layout.delete_2, null);

        TextView close, ok;
        close = dialogView.findViewById(R.id.dismiss);
        ok = dialogView.findViewById(R.id.ok);

        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();

        // The decor view grows from zero scale and alpha to full over 500 ms as the dialog opens.
        View view = b.getWindow().getDecorView();
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f), PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        scaleDown.setDuration(500);
        scaleDown.start();


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View decorView = b.getWindow().getDecorView();
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // Dismissing in onAnimationEnd lets the 500 ms shrink play out before the
                        // window goes away; dismissing in the click itself would cut it short.
                        b.dismiss();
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
                View decorView = b.getWindow().getDecorView();
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // Same closing sequence as the ok button.
                        b.dismiss();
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
        // Shown only after both listeners are attached.
        b.show();

    }

    /**
     * Asks the user to confirm deleting the event with the given id; confirming removes it from
     * the stored UserEvent and saves it, and the other button only closes the dialog.
     */
    public void DeleteEvent(final String EventID) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.delete_event, null);

        TextView close, ok;
        close = dialogView.findViewById(R.id.dismiss);
        ok = dialogView.findViewById(R.id.ok);

        dialogBuilder.setView(dialogView);
        final AlertDialog b = dialogBuilder.create();

        View view = b.getWindow().getDecorView();
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f), PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        scaleDown.setDuration(500);
        scaleDown.start();


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete and save happen at once on confirm, before the closing animation
                // starts; this method changes only the stored UserEvent, not EventList or the rows
                // on screen.
                userEvent.DeleteEvent(EventID);
                CouchManagerHelper.saveUserEvent(userEvent);
                View decorView = b.getWindow().getDecorView();
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // Closes only after the shrink animation has finished.
                        b.dismiss();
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
                // Closes without touching the stored event.
                View decorView = b.getWindow().getDecorView();
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        b.dismiss();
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
        b.show();

    }
}
