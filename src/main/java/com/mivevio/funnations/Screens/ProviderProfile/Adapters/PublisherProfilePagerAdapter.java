/*
 * Gives the provider screen's pager one new fragment per tab: info at position 0, calendar at 1
 * and items at 2. Each fragment gets the profile's toString form through newInstance. As a
 * FragmentStatePagerAdapter it may drop pages that go off screen and rebuild them later through
 * getItem. The page count comes from the constructor (the activity passes 3), matching the three
 * cases.
 */
package com.mivevio.funnations.Screens.ProviderProfile.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Screens.ProviderProfile.Fragments.Fragment_ItemDetails_Calender;
import com.mivevio.funnations.Screens.ProviderProfile.Fragments.Fragment_ItemDetails_Info;
import com.mivevio.funnations.Screens.ProviderProfile.Fragments.Fragment_ItemDetails_Item;

public class PublisherProfilePagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    /**
     * The profile shared by all tabs; each tab receives its text form, not the object.
     */
    ProviderProfile ProviderProfile;

    public PublisherProfilePagerAdapter(FragmentManager fm, int NumOfTabs, ProviderProfile ProviderProfile) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.ProviderProfile = ProviderProfile;
    }

    /**
     * Builds a new fragment on each call; positions outside 0 to 2 yield null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                Fragment_ItemDetails_Info tab0 = new Fragment_ItemDetails_Info();
                // newInstance is called on a fresh instance, and the profile string is its only
                // argument.
                return tab0.newInstance(ProviderProfile.toString());
            case 1:
                Fragment_ItemDetails_Calender tab1 = new Fragment_ItemDetails_Calender();
                return tab1.newInstance(ProviderProfile.toString());
            case 2:
                Fragment_ItemDetails_Item tab2 = new Fragment_ItemDetails_Item();
                return tab2.newInstance(ProviderProfile.toString());
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
