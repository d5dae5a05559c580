/*
 * Second onboarding step: asks for the number of guests and offers a link to skip onboarding. The
 * guest count field is kept in a static field, so other code can read what was typed after this
 * fragment has built its view. Skipping clears the home category ids, turns onboarding off in
 * memory and in preferences, resets the chosen event type, then opens the home screen and finishes
 * the activity.
 */
package com.mivevio.funnations.Screens.Onboarding.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Onboarding.Adapters.EventTypeAdapter;

public class step2 extends Fragment {


    /**
     * Static, so it points at the field of the most recently created view. Anyone reading it gets
     * that field's current text.
     */
    public static EditText NumOfGuests;
    RelativeLayout step2;
    TextView Date_Time;

    public step2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.step2, container, false);

        Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        Typeface text_medium = Typeface.createFromAsset(getActivity().getAssets(), "avenir_medium.ttf");

        TextView skip2 = (TextView) rootView.findViewById(R.id.skip_step2);
        skip2.setTypeface(text_medium);

        TextView Step2Label = (TextView) rootView.findViewById(R.id.step2_label);
        Step2Label.setTypeface(text_book);

        TextView Step2Count = (TextView) rootView.findViewById(R.id.step2_count);
        Step2Count.setTypeface(text_book);

        // The same resets as the other steps' skip links, done in a different order, and all of
        // them finish before the home activity starts.
        skip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Home.CategoriesID.clear();
                Onboarding.isOnBoarding = false;
                PrefManager.setOnBoarding(getActivity(), 0);
                EventTypeAdapter.SelectedEventTypeID = "";
                startActivity(new Intent(getActivity(), Activity_Home.class));
                getActivity().finish();

            }
        });


        step2 = (RelativeLayout) rootView.findViewById(R.id.step2_layout);

        // Tapping the background only passes the tapped view to Utils.onClickAway; the choices
        // made so far stay.
        step2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onClickAway(getActivity(), v);
            }
        });

        // The field is assigned last, so it refers to this view as soon as onCreateView returns.
        NumOfGuests = (EditText) rootView.findViewById(R.id.num_of_guests);
        NumOfGuests.setTypeface(text_book);

        return rootView;
    }

}
