/*
 * Shows a list of event-type strings, one row each and in the given order, in the Avenir Book font
 * from the app's assets. The adapter keeps the list it is given and reads it on every bind, so
 * later changes to that list only show after the adapter is notified.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivevio.funnations.R;

import java.util.ArrayList;

public class EventTypeServiceAdapter extends RecyclerView.Adapter<EventTypeServiceAdapter.MyViewHolder> {
    Activity activity;

    ArrayList<String> SerEventType;

    public EventTypeServiceAdapter(Activity activity, ArrayList<String> SerEventType) {
        this.activity = activity;
        this.SerEventType = SerEventType;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_type_txt_row, viewGroup, false);
        return new MyViewHolder(itemView,i);
    }

    @Override
    public void onBindViewHolder(EventTypeServiceAdapter.MyViewHolder myViewHolder, int i) {
        String eventType = SerEventType.get(i);

        // Every row except the last gets " ," appended, so the rows read as a comma-separated
        // series; for ["Wedding", "Party"] the rows show "Wedding ," and "Party".
        if (i == SerEventType.size()-1){
            myViewHolder.EventTypTxt.setText(eventType);
        }
        else {
            myViewHolder.EventTypTxt.setText(eventType+" ,");
        }

        // The typeface is created from the asset on each bind and then applied to the row's text.
        Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");
        myViewHolder.EventTypTxt.setTypeface(text_book);

    }


    @Override
    public int getItemCount() {
        return SerEventType.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView EventTypTxt;

        public MyViewHolder(View itemView, int i) {
            super(itemView);
            EventTypTxt =  itemView.findViewById(R.id.eventtype_text);

        }
    }
}
