/*
 * Hosts the two checkout pages in a pager that cannot be swiped. onCreate sets the status bar
 * colour, the toolbar and the adapter, and publishes the pager in a static field so the fragments
 * can change the page. The adapter's getItem maps position 0 to a new CheckOut1 and any other
 * position to a new CheckOut2.
 */
package com.mivevio.funnations.Screens.Party.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivevio.funnations.Others.Helpers.NonSwipeableViewPager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Fragments.CheckOut1;
import com.mivevio.funnations.Screens.Party.Fragments.CheckOut2;

/**
 * Checkout host started by Payment with the "Eventdate" extra, which CheckOut2 reads from this
 * intent. Page 0 is the summary (CheckOut1), page 1 the card and pay page (CheckOut2); the pager
 * cannot be swiped, CheckOut1's button moves it on through the static viewPager.
 */
public class CheckOut_2 extends AppCompatActivity {

    /**
     * Set on every onCreate, so it always points at the pager of the most recently created
     * checkout screen.
     */
    public static NonSwipeableViewPager viewPager;
    Toolbar mtoolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_out_host);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }

        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole activity, so the toolbar arrow leaves checkout from either
                // page instead of going back one page.
                finish();
            }
        });
        getSupportActionBar().setTitle("Check Out");

        viewPager = (NonSwipeableViewPager) findViewById(R.id.checkout_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A fresh fragment is created on each call; anything other than 0 yields the card
                // and pay page.
                return position == 0 ? new CheckOut1() : new CheckOut2();
            }

            @Override
            public int getCount() {
                // With two pages, getItem is only ever asked for positions 0 and 1.
                return 2;
            }
        });
    }
}
