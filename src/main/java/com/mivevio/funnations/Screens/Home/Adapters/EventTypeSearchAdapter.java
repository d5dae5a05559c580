/*
 * Shows event types as rows with a title and a check icon, and keeps a single selection. The
 * selected flag lives on each EventType object, and the chosen id and title are copied into two
 * public static strings. Until the first click on this adapter, binding marks the row whose id
 * matches the current mode's id: the event being assigned services, the previous search choice, or
 * the onboarding choice. A click selects its row, clears every other flag, rebinds all rows and
 * records the choice.
 */
package com.mivevio.funnations.Screens.Home.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;

import java.util.ArrayList;

public class EventTypeSearchAdapter extends RecyclerView.Adapter<EventTypeSearchAdapter.MyViewHolder> {

    ArrayList<EventType> EventTypeList  = new ArrayList<>();
    Activity activity;
    /**
     * Id and title of the last clicked event type. They are static, so they persist across adapter
     * instances and seed search mode on later binds.
     */
    public static String SelectedSearchEveType = "";
    public static String SelectedSearchEveTypeName = "";

    /**
     * False until any row of this adapter is clicked; while false, each bind re-runs the seeding.
     */
    Boolean FirstTime = false;

    public EventTypeSearchAdapter(final Activity activity, ArrayList<EventType> EventTypeList)
    {
        this.activity = activity;
        this.EventTypeList = EventTypeList;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_type_search_list_row, parent, false);
        return new MyViewHolder( itemView , viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final EventType eventType = EventTypeList.get(position);

        Typeface text_book = Typeface.createFromAsset(activity.getAssets(), "avenir_book.ttf");


        if (FirstTime == false) {
            // Seeding only ever sets a flag to true, comparing ids ignoring case; clearing flags
            // is left to clicks.
            if (!Onboarding.isOnBoarding && UpcomingDetails.isAssignService && !Home.IsSearchEventType) {
                //Create Party
                if (eventType._id.equalsIgnoreCase(UpcomingDetails.EventTypeID)) {
                    eventType.setSelected(true);
                }
            } else if (Home.IsSearchEventType) {
                //Search
                if (eventType._id.equalsIgnoreCase(SelectedSearchEveType)) {
                    eventType.setSelected(true);
                }
            } else if (Onboarding.isOnBoarding) {
                //onboarding
                if (eventType._id.equalsIgnoreCase(EventTypeAdapter.SelectedEventTypeID)) {
                    eventType.setSelected(true);
                }
            } else if (!Onboarding.isOnBoarding && !UpcomingDetails.isAssignService && !Home.IsSearchEventType) {

            }

        }
        holder.EventTypeTitle.setTypeface(text_book);
        holder.EventTypeTitle.setText(eventType.title_en);

        // Both branches set the visibility because row views are recycled and may carry another
        // row's icon state.
        if(eventType.isSelected())
        {
            holder.EventTypeCheck.setVisibility(View.VISIBLE);
        }else{
            holder.EventTypeCheck.setVisibility(View.INVISIBLE);
        }

        //Selection
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting this row and then clearing every other index leaves exactly one flag
                // true. For example, with three rows, clicking index 1 leaves the flags false,
                // true, false.
                eventType.setSelected(true);
                FirstTime = true;
                for (int x=0; x<EventTypeList.size(); x++)
                {
                    if(x != position)
                    {
                        EventTypeList.get(x).setSelected(false);
                    }
                }
                // A full rebind is needed because the previously checked row may be anywhere in
                // the list.
                notifyDataSetChanged();
                SelectedSearchEveTypeName = eventType.title_en;
                SelectedSearchEveType = eventType._id;
                Log.d("EventTypeSelected" , SelectedSearchEveType);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, since the constructor keeps it without copying.
        return EventTypeList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView EventTypeTitle;
        private ImageView EventTypeCheck;

        public MyViewHolder(View itemView , int viewType) {
            super(itemView);
            EventTypeTitle = (TextView) itemView.findViewById(R.id.eventtype_text);
            EventTypeCheck = (ImageView)itemView.findViewById(R.id.eventtype_img);

        }
    }
}
