/*
 * Supplies the three tabs of a service's detail screen as fragments: description, transportation
 * fees and reviews, each built from the service's string form. The tab count comes from the
 * caller, while fragments and titles exist only for positions 0 to 2.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Screens.ServiceDetails.Fragments.Description;
import com.mivevio.funnations.Screens.ServiceDetails.Fragments.Review;
import com.mivevio.funnations.Screens.ServiceDetails.Fragments.Transportation_fees;

public class ItemDetailsPagerAdapter extends FragmentStatePagerAdapter {

    Service service;
    int mNumOfTabs;

    public ItemDetailsPagerAdapter(FragmentManager fm, int NumOfTabs, Service service) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.service = service;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment, and the state pager adapter keeps and restores fragment
        // state itself. Positions outside 0 to 2 return null.
        switch (position) {
            case 0:
                Description tab1 = new Description();
                return tab1.newInstance( service.toString());
            case 1:
                Transportation_fees tab2 = new Transportation_fees();
                return tab2.newInstance(service.toString());
            case 2:
                Review tab3 = new Review();
                return tab3.newInstance(service.toString());
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same order as getItem, and any other position leaves the title null.
        String title = null;
        if (position == 0) {
            title = "DESCRIPTION";
        } else if (position == 1) {
            title = "AVAILABLE AT";
        } else if (position == 2) {
            title = "REVIEWS";
        }
        return title;
    }
}
