/*
 * Shows the signed-in user's order history as a list that updates itself whenever the local
 * Couchbase Lite store changes. onCreate sets up the toolbar, loads the user and profile, and
 * starts a live query of order documents filtered to that user. Each change event rebuilds the
 * orders list on the UI thread and hands it to a fresh adapter. The same pass also collects past,
 * unreviewed order items, and onDestroy stops the query. A draggable floating button can open the
 * phone dialer when it is tapped without being moved.
 */
package com.mivevio.funnations.Screens.History.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.ColumnGridLayoutManager;
import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.OrdersHistory;
import com.mivevio.funnations.Others.Models.User;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.History.Adapter.OrderHistoryAdapter;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BookedActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private ColumnGridLayoutManager layoutManager;
    private EmptyRecyclerView list;
    // for Couch DB live query
    private LiveQuery query;
    /**
     * Profile loaded in onCreate; the change handler asks it whether each past item has already
     * been reviewed.
     */
    UserProfile UserProfile;
    FloatingActionButton clayout;
    /**
     * Offset from the finger's raw screen position to the button's position, captured on
     * ACTION_DOWN so the button keeps the same offset under the finger while dragging.
     */
    float dX;
    float dY;
    /**
     * Last handled touch action; ACTION_UP counts as a tap only if this is still ACTION_DOWN.
     */
    int lastAction;
    Boolean check = true;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    Locale locale;
    private static final String Language = "Language";
    /**
     * Orders backing the adapter; each change event replaces this list entirely.
     */
    ArrayList<OrdersHistory> Orders = new ArrayList<>();
    /**
     * Order items dated before today that the profile reports as not yet reviewed, rebuilt on
     * every change event.
     */
    ArrayList<OrdersHistory.Items> Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue));
        }
        InitializeActionBar();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });
        // user.id keys both the live query and its post-filter, so a stored user must exist before
        // this screen opens.
        final User user = PrefManager.getUserParsed(getApplicationContext());
        CouchManagerHelper.getDefaultDatabase(this);
        UserProfile = CouchManagerHelper.getUserProfile(getApplicationContext());
        query = CouchManagerHelper.getLiveQueryOfOrderHistory(this, user.id);
        // Keeps only rows whose emitted value equals the user's id, compared case-insensitively,
        // as a second check on top of the query built for that user.
        query.setPostFilter(new Predicate<QueryRow>() {
            @Override
            public boolean apply(QueryRow type) {
                String userID = type.getValue().toString();
                if (user.id.equalsIgnoreCase(userID)) {
                    return true;
                }
                return false;
            }
        });
        query.addChangeListener(new LiveQuery.ChangeListener() {
        @Override
        public void changed(final LiveQuery.ChangeEvent event) {
            Log.d("Booked", event.getRows().getCount() + " - ");
            // UI changes are applied on the UI thread
            Items = new ArrayList<>();
            // Fresh lists for each event, so rows from an earlier result are not appended a second
            // time.
            Orders = new ArrayList<>();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Each row's document properties map becomes one OrdersHistory, so the list
                    // keeps the query's row order.
                    for ( int i=0; i< event.getRows().getCount(); i++) {

                        OrdersHistory ordersHistory = new OrdersHistory(event.getRows().getRow(i).getDocument().getProperties());
                        Orders.add(ordersHistory);
                        for(int x = 0 ; x < ordersHistory.items.size() ; x++ )
                        {
                            Date eventdate = Utils.removeTime(Utils.createDatelong(ordersHistory.items.get(x).date.longValue()));
                            Date today = Utils.removeTime(new Date());
                            // Holds only when the current date is later than the item's date after
                            // both pass through removeTime; an item whose date compares equal to
                            // today is not collected.
                            if (today.compareTo(eventdate) > 0) {
                                // An item counts as reviewed by its date, id and event_id
                                // together, so the same service on another date is checked
                                // separately.
                                if(!UserProfile.isReviewedService(ordersHistory.items.get(x).date,ordersHistory.items.get(x).id,ordersHistory.items.get(x).event_id)) {
                                    Items.add(ordersHistory.items.get(x));
                                }

                            }

                        }

                    }

                    // The views are looked up and a new adapter is built on every change, so the
                    // list always shows the latest result; the empty view appears when Orders has
                    // no entries.
                    list = (EmptyRecyclerView) findViewById(R.id.rv_branches);
                    list.setHasFixedSize(true);
                    ImageView errorimage = (ImageView) findViewById(R.id.errorimage);
                    TextView errortext = (TextView) findViewById(R.id.emptyElement);
                    DrawableCompat.setTint(errorimage.getDrawable(), ContextCompat.getColor(BookedActivity.this,R.color.white));
                    errortext.setText(getResources().getString(R.string.noordersyet));
                    list.setEmptyView(findViewById(R.id.emptybranch));

                    layoutManager = new ColumnGridLayoutManager(BookedActivity.this, 600, 1);
                    list.setLayoutManager(layoutManager);
                    OrderHistoryAdapter mAdapter = new OrderHistoryAdapter(BookedActivity.this, Orders);
                    list.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    });
        // Started only after the filter and listener are attached, so the first result already
        // passes through both.
        query.start();
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the live query so it no longer delivers change events to a destroyed activity.
        query.stop();
    }
    private void InitializeActionBar(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Order History");
    }
    /**
     * Makes the floating button follow the finger and treats a touch with no movement as a tap
     * that calls call().
     */
    private void Floating(){
        clayout=(FloatingActionButton)findViewById(R.id.fab_btn);
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: a button at x=100 touched at raw x=150 gives dX=-50; moving the
                        // finger to raw x=300 sets x to 250, keeping the 50-pixel offset.
                        dX =  view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;
                    case MotionEvent.ACTION_UP:
                        // If there was no move between down and up,
                        // treat it as a click instead of a drag
                        if (lastAction == MotionEvent.ACTION_DOWN) {
                            call();
                        }
                        break;
                    default:
                        // Other actions return false, so they are left unconsumed.
                        return false;
                }
                return true;

            }
        });

    }
    public void call (){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "15550100123"));
        startActivity(i);
        }
        }
