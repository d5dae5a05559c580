/*
 * Shows event types as rows where a tap picks one item, like a radio group. Each row's check mark
 * and text colour come from the item's own selected flag. A tap sets the flag on the tapped item,
 * clears it on every other item and redraws the whole list. The chosen id and English title are
 * copied into two static strings for other screens to read, and the skip links in the step
 * fragments set the id back to empty.
 */
package com.mivevio.funnations.Screens.Onboarding.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.R;

import java.util.ArrayList;

public class EventTypeAdapter extends RecyclerView.Adapter<EventTypeAdapter.MyViewHolder> {

    private ArrayList<EventType> EventTypeList;
    /**
     * Empty until a row is tapped. After that it holds the id of the last tapped event type, until
     * a skip link resets it.
     */
    public static String SelectedEventTypeID = "";
    public static String EvnetTypeName = "";
    private Activity activity;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView EventTypeTitle;
        private ImageView EventTypeCheck;

        public MyViewHolder(View view, int viewType) {
            super(view);
            EventTypeTitle = (TextView) view.findViewById(R.id.eventtype_text);
            EventTypeCheck = (ImageView) view.findViewById(R.id.eventtype_img);
        }
    }

    public EventTypeAdapter(Activity activity, ArrayList<EventType> EventTypeList) {
        this.activity = activity;
        this.EventTypeList = EventTypeList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_type_list_raw, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final EventType eventType = EventTypeList.get(position);

        holder.EventTypeTitle.setText(eventType.title_en);
        final Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");
        holder.EventTypeTitle.setTypeface(text_book);

        // Row views are recycled, so both branches set the mark and the colour; setting only one
        // state would leave the other row's look behind.
        if (EventTypeList.get(position).isSelected()) {
            holder.EventTypeCheck.setVisibility(View.VISIBLE);
            holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.darkgray));
        } else {
            holder.EventTypeCheck.setVisibility(View.INVISIBLE);
            holder.EventTypeTitle.setTextColor(activity.getResources().getColor(R.color.semi_gray));

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tapped item is flagged first and every other index is then cleared, which
                // leaves exactly one item selected. For example, with 3 items and a tap on
                // position 1, items 0 and 2 become unselected.
                EventTypeList.get(position).setSelected(true);
                for (int x = 0; x < EventTypeList.size(); x++) {

                    if (x != position) {
                        EventTypeList.get(x).setSelected(false);
                    }
                }
                // Redraws every row so the row checked before loses its mark; binding reads
                // isSelected to draw each row.
                notifyDataSetChanged();
                SelectedEventTypeID = eventType.id;
                EvnetTypeName = eventType.title_en;
                Log.d("EventTypeSelected", SelectedEventTypeID);

            }
        });

    }

    @Override
    public int getItemCount() {
        return EventTypeList.size();
    }


}
