/*
 * Fills a RecyclerView with a provider's calendar items. Each row shows a title, a date and a day
 * name taken from start_date, plus a status marker coloured by numeric status. Tapping a row with
 * type "provider" shows an animated "Day Off" dialog, built by EmptyPending. Tapping any other row
 * opens CalenderRequestsDetails with the item under "eventcalenderrr". The list passed to the
 * constructor is read directly by getItemCount and onBindViewHolder, so it must not be null.
 */
package com.mivevio.funnations.Screens.ProviderHome.Adapters;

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
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.Provider_Calender;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.ProviderHome.Activites.CalenderRequestsDetails;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class Events_Adapter  extends RecyclerView.Adapter<Events_Adapter.ListItemViewHolder> {

    private Activity context;
    /**
     * Stored as given, not copied; the row count and each bound row come straight from this list.
     */
    ArrayList<Provider_Calender.Items> Events;

    public Events_Adapter(Activity context, ArrayList<Provider_Calender.Items> events) {
        this.context = context;
        this.Events = events;
    }


    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event, parent, false);
        // Every row inflates the same item_event layout, whatever viewType is.
        return new ListItemViewHolder(itemView,viewType);
    }

    @Override public int getItemCount() {
        return Events.size();
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        final Provider_Calender.Items event = Events.get(position);
        Log.d("ServiceId",event.service_id);
        holder.eventtitle.setText(event.title);
        // Utils.createDate and Utils.createDayFormat turn the same start_date into the date text
        // and the day-name text.
        holder.eventdate.setText(Utils.createDate(event.start_date).toString());
        holder.eventDay.setText(Utils.createDayFormat(event.start_date).toString());
        //set the custom RoundedCorners image
        switch (event.status){
            case 20:
                holder.RoundedStatus.setBackgroundColor(context.getResources().getColor(R.color.pending));
                break;
            case 12:
                holder.RoundedStatus.setBackgroundColor(context.getResources().getColor(R.color.pending));
                break;
            case 22:
                holder.RoundedStatus.setBackground(context.getResources().getDrawable(R.drawable.new_request_shape));
                break;
            case 11:
                holder.RoundedStatus.setBackgroundColor(context.getResources().getColor(R.color.greencolor));
                break;
            case 0:
                holder.RoundedStatus.setBackgroundColor(context.getResources().getColor(R.color.redcolor));
                break ;
            case 55:
                holder.RoundedStatus.setBackgroundColor(context.getResources().getColor(R.color.redcolor));
                break ;
            case 13:
                holder.RoundedStatus.setBackgroundColor(context.getResources().getColor(R.color.redcolor));
                break ;
            default:
                holder.RoundedStatus.setBackground(context.getResources().getDrawable(R.drawable.new_request_shape));
                break;
        }
        //go to calender details
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if empty day:
                if(event.type.equalsIgnoreCase("provider")) {
                    EmptyPending("Day Off", R.color.blue);
                }else {
                    Intent CalenderDetails = new Intent(context, CalenderRequestsDetails.class);
                    // This putExtra overload requires Provider_Calender.Items to be Serializable
                    // or Parcelable.
                    CalenderDetails.putExtra("eventcalenderrr", event);
                    context.startActivity(CalenderDetails);
                }
            }
        });

    }
    /**
     * Looks up the row's four views once, when the row is created, so binding only sets their
     * content.
     */
    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView eventdate;
        private final TextView eventtitle;
        private final TextView eventDay;
        private RoundedImageView RoundedStatus;

        public ListItemViewHolder(View itemView, int itemViewType) {
            super(itemView);
            eventdate = (TextView) itemView.findViewById(R.id.tv_eventDate);
            eventtitle = (TextView) itemView.findViewById(R.id.tv_eventName);
            eventDay = (TextView) itemView.findViewById(R.id.DayName);
            RoundedStatus=(RoundedImageView)itemView.findViewById(R.id.event_status) ;
        }

    }
    /**
     * Shows a one-message dialog from empty_pending_dialog. The color argument is a colour
     * resource id, not a colour value; it is resolved through getResources. The dialog's decor
     * view scales and fades from 0 to 1 over 500 ms. The close label runs the reverse animation
     * and dismisses the dialog when that finishes.
     */
    public void EmptyPending(String errortxt, int color) {
        AlertDialog.Builder dialogBuilder;
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.empty_pending_dialog, null);
        TextView close = (TextView) dialogView.findViewById(R.id.dismiss);
        TextView msg = (TextView) dialogView.findViewById(R.id.texttt);
        msg.setText(errortxt);
        msg.setTextColor(context.getResources().getColor(color));
        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        final android.support.v7.app.AlertDialog b = dialogBuilder.create();
        // The window exists once create() returns, so the opening animation can be attached to its
        // decor view before show() is called.
        View decorView = b.getWindow().getDecorView();
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        scaleDown.setDuration(500);
        scaleDown.start();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View decorView = b.getWindow().getDecorView();
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(decorView,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("alpha", 1.0f,0.0f));

                // Dismissing only in onAnimationEnd keeps the dialog visible until the
                // shrink-and-fade finishes; dismissing at once would remove the view
                // mid-animation.
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        b.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                scaleDown.setDuration(500);
                scaleDown.start();
            }
        });

        b.show();
    }
}
