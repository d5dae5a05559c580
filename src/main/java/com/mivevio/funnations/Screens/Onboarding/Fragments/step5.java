/*
 * Shows onboarding step five, with fonts from the app's assets applied to its labels, skip button
 * and event-name field. The field is put in a static so other classes can read what was typed.
 * Tapping the background layout hands the tapped view to Utils.onClickAway. Skipping ends
 * onboarding: it resets the stored preference, the static onboarding flag, the shared category IDs
 * and the selected event type, then replaces the onboarding activity with the home activity.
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

public class step5 extends Fragment {

    public RelativeLayout step5;
    /**
     * Static, so it is reassigned on every onCreateView and always refers to the field in the most
     * recently created view.
     */
    public static EditText EventName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.step5, container, false);

        // Both fonts are loaded from assets again each time the view is created.
        Typeface text_book = Typeface.createFromAsset(getActivity().getAssets(), "avenir_book.ttf");
        Typeface text_medium = Typeface.createFromAsset(getActivity().getAssets(), "avenir_medium.ttf");

        TextView skip5 = (TextView) rootView.findViewById(R.id.skip_step5);
        skip5.setTypeface(text_medium);

        TextView Step5Label = (TextView) rootView.findViewById(R.id.step5_label);
        Step5Label.setTypeface(text_book);

        TextView Step5Label1 = (TextView) rootView.findViewById(R.id.step5_label1);
        Step5Label1.setTypeface(text_book);

        EventName = (EditText) rootView.findViewById(R.id.eventName);
        EventName.setTypeface(text_book);

        step5 = (RelativeLayout) rootView.findViewById(R.id.step5_layout);
        step5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.onClickAway(getActivity(), view);
            }
        });

        skip5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shared selection state is reset before the home activity starts, so no
                // categories or event type chosen during onboarding carry over. Calling finish()
                // afterwards removes onboarding from the back stack.
                PrefManager.setOnBoarding(getActivity() , 0);
                Onboarding.isOnBoarding = false;
                Home.CategoriesID.clear();
                EventTypeAdapter.SelectedEventTypeID = "";
                startActivity(new Intent(getActivity() , Activity_Home.class));
                getActivity().finish();



            }
        });

        return rootView;
    }

}
