/*
 * Shows up to twelve of the user's events as home-screen cards, each bind filling its row at once
 * from the list. Each bind reads the event's type document by event_typeID to get its image, shows
 * the event name cut to 30 characters and a date unless the date is zero. A tap opens
 * UpcomingDetails with the whole event passed as an extra. No state outlives a bind except the
 * list itself.
 */
package com.mivevio.funnations.Screens.Home.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class UserEventHomeAdapter extends RecyclerView.Adapter<UserEventHomeAdapter.MyViewHolder> {

    /**
     * Replaced by the caller's list in the constructor and kept by reference.
     */
    ArrayList<UserEvent.event> UserEventList = new ArrayList<UserEvent.event>();
    Activity activity;


    public UserEventHomeAdapter(Activity activity,ArrayList<UserEvent.event> UserEventList) {
        this.activity = activity;
        this.UserEventList = UserEventList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_user_event, parent, false);
        return new MyViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(UserEventHomeAdapter.MyViewHolder holder, int position) {

        final UserEvent.event userEvent = UserEventList.get(position);
        Typeface text_book = Typeface.createFromAsset(this.activity.getAssets(), "avenir_book.ttf");
        // A direct document read on every bind; only the type's image is used, for the card
        // picture.
        final EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(userEvent.event_typeID).getProperties());

        // A date of exactly zero hides the date; otherwise it is made visible again, because a
        // reused holder may have been hidden by an earlier bind.
        if(userEvent.event_date.doubleValue() == 0.0){
            holder.EventDate.setVisibility(View.GONE);
        }
        else {
            holder.EventDate.setVisibility(View.VISIBLE);
            holder.EventDate.setText(Utils.createDateformat(userEvent.event_date.longValue()).toString());
        }

        // Loaded through the activity, so the request follows that activity's lifecycle; the
        // placeholder shows until the image arrives.
        Glide.with(this.activity).load("http://media.example/uploads/" + eventType.image).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(holder.ServiceImg);
        holder.ServiceTitle.setTypeface(text_book);
        holder.EventDate.setTypeface(text_book);
        // Names over 30 characters keep their first 30 and get "...", so a 35-character name shows
        // as 33 characters.
        if (userEvent.event_name.length() > 30) {

            holder.ServiceTitle.setText(userEvent.event_name.substring(0, 30) + "...");
        } else {
            holder.ServiceTitle.setText(userEvent.event_name);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent UpcomingD = new Intent(UserEventHomeAdapter.this.activity, UpcomingDetails.class);
                // Passed as a whole object extra, which compiles only if UserEvent.event is
                // Serializable or Parcelable.
                UpcomingD.putExtra("userevent", userEvent);
                UserEventHomeAdapter.this.activity.startActivity(UpcomingD);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the card count at twelve: 15 events show 12, 3 events show 3.
        return  UserEventList.size() <= 12 ? UserEventList.size() : 12;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ServiceImg;
        private TextView ServiceTitle, EventDate;

        public MyViewHolder(View itemView, int viewType) {

            super(itemView);
            this.ServiceImg = ((ImageView) itemView.findViewById(R.id.service_img));
            this.ServiceTitle = ((TextView) itemView.findViewById(R.id.service_title));
            this.EventDate = (TextView) itemView.findViewById(R.id.eventdate_upcoming);
        }
    }
}
