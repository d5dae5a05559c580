/*
 * Shows the details of one order, which arrives as a JSON string in the launching intent. onCreate
 * binds the views, hides both cards, and starts a circular background reveal from a screen point
 * the caller also passes in the intent. When the RevealBackgroundView reports STATE_FINISHED,
 * onStateChange runs InitializeOrderDetailsUI. That method parses the order with Gson, fills the
 * text fields, and slides the top card down. When that slide ends, the item list is built and the
 * lower panel slides in from the right. The animations therefore run one after another: reveal,
 * then top card, then item panel.
 */
package com.mivevio.funnations.Screens.History.Activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.ColumnGridLayoutManager;
import com.mivevio.funnations.Others.Adapters.RevealBackgroundView;
import com.mivevio.funnations.Others.Models.OrdersHistory;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.History.Adapter.OrderHistoryAdapterr;
import com.couchbase.lite.LiveQuery;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class BookedDetailsActivity extends AppCompatActivity implements RevealBackgroundView.OnStateChangeListener {
    private ColumnGridLayoutManager layoutManager;
    RecyclerView recyclerView;
    OrderHistoryAdapterr mAdapter;
    /**
     * Intent extra key for the int array that holds the screen point the reveal starts from.
     */
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    private TextView tvorderno,txt_count,txt_brand_address,txt_Price_value,RefNum,Serv_Com,PromoCode,Discount,totalcost;
    CardView topcard;
    RelativeLayout relativeLayout2;
    private Toolbar mToolbar;
    RevealBackgroundView vRevealBackground;
    private LiveQuery query;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    Locale locale;
    private static final String Language = "Language";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue));
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        totalcost = (TextView) findViewById(R.id.totalcost);
        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_brand_address = (TextView) findViewById(R.id.txt_brand_address);
        txt_Price_value = (TextView) findViewById(R.id.txt_Pricevalue);
        tvorderno = (TextView) findViewById(R.id.tvorderno);
        RefNum = (TextView) findViewById(R.id.ref_value);
        Serv_Com = (TextView) findViewById(R.id.value_com);
        PromoCode =(TextView) findViewById(R.id.promo_code_value);
        Discount = (TextView) findViewById(R.id.discount_value);
        topcard = (CardView) findViewById(R.id.topcard);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        // Both cards start invisible; each animation makes its own card visible, so nothing shows
        // before the reveal finishes.
        topcard.setVisibility(View.INVISIBLE);
        relativeLayout2.setVisibility(View.INVISIBLE);
        InitializeActionBar();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Runs last, so every view it may reach through InitializeOrderDetailsUI has already been
        // bound.
        setupRevealBackground(savedInstanceState);
    }

    private void InitializeActionBar(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("History Details");
    }

    private void InitializeOrderDetailsUI() {

        // Requires an "orderdetails" extra whose string form is the JSON of an OrdersHistory.
        String data = getIntent().getExtras().get("orderdetails").toString();

        Gson gson = new Gson();
        OrdersHistory product = gson.fromJson(data, OrdersHistory.class);

        Log.d("CHECKORDER",product._id);
        // The items are copied into a final local list so the animation listener below can hand
        // them to the adapter later.
        final ArrayList<OrdersHistory.Items> itemids = new ArrayList<>();
        for (int i = 0; i < product.items.size(); i++)
            itemids.add(product.items.get(i));

        tvorderno.setText(product.order_no);
        RefNum.setText(product.ref_no);
        Serv_Com.setText(product.service_commission.toString());
        PromoCode.setText(product.promo_code);
        // Example: a discount of 10.0 shows as "10.0%".
        Discount.setText(product.promo_code_discount.toString()+"%");
        Double ordercost = product.getTotalPriceOfItemsInCart();
        Log.d("testprice",ordercost+" -");
        // The label and the Double total are joined with one space, for example the TotalPrice
        // text followed by " 25.5".
        totalcost.setText(getString(R.string.TotalPrice) + " " + ordercost );
        txt_brand_address.setText(product.created_at);
        txt_count.setText(product.items.size() + "");

// Cards Animation
        final TranslateAnimation x=  new TranslateAnimation(0, 0, -400, 0);
        x.setFillAfter(true);
        x.setDuration(600);
        x.setStartOffset(0);
        x.setInterpolator(new DecelerateInterpolator());

        x.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                topcard.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The list is built only after the top card lands, so the items appear together
                // with the lower panel's slide.
                recyclerView = (RecyclerView) findViewById(R.id.homeverticalRecyclerView);
                recyclerView.setHasFixedSize(true);
                layoutManager = new ColumnGridLayoutManager(getApplicationContext(), 600, 1);
                recyclerView.setLayoutManager(layoutManager);
                mAdapter = new OrderHistoryAdapterr(BookedDetailsActivity.this,itemids,true);
                recyclerView.setAdapter(mAdapter);
                int width= Utils.getScreenWidth(getApplicationContext());
                // Starts the panel one full screen width to the right and slides it to its place
                // after a 300 ms offset, taking 600 ms.
                TranslateAnimation x= new TranslateAnimation(width, 0, 0, 0);
                x.setFillAfter(true);
                x.setDuration(600);
                x.setStartOffset(300);
                x.setInterpolator(new DecelerateInterpolator());
                relativeLayout2.startAnimation(x);
                // The panel is made visible here, at the moment its slide starts.
                relativeLayout2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        topcard.startAnimation(x);

    }

    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground = (RevealBackgroundView) findViewById(R.id.vRevealBackground);
        vRevealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            // Read only on first creation; a recreated activity skips the reveal and does not use
            // this extra.
            final int[] startingLocation = getIntent().getIntArrayExtra(ARG_REVEAL_START_LOCATION);
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed on the first pre-draw so the reveal starts once, after
                            // layout has given the view its size; returning true lets that frame
                            // draw.
                            vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                            vRevealBackground.startFromLocation(startingLocation);
                            return true;
                        }
                    });
        } else {
            // After recreation the background jumps straight to its final frame instead of
            // replaying the reveal.
            vRevealBackground.setToFinishedFrame();
        }
    }

    @Override
    public void onStateChange(int state) {
        // state 2: reveal animation finished
        if (RevealBackgroundView.STATE_FINISHED == state) {
            InitializeOrderDetailsUI();
        }
    }
}
