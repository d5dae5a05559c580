/*
 * Shows the providers the signed-in user follows in a one-column list that a live database query
 * on the user profile keeps up to date. onCreate sets up the status bar, the toolbar and the
 * draggable button, then attaches a change listener and starts the query. On each change event,
 * the listener runs on the UI thread and rebuilds the profile from the result rows. It drops
 * followed providers whose documents lack ids and installs a fresh MyFollowingsAdapter over that
 * list. onDestroy stops the query started in onCreate, and a tap on the floating button without
 * dragging opens the dialer.
 */
package com.mivevio.funnations.Screens.Followings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.ColumnGridLayoutManager;
import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.R;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;

import java.util.List;

public class Activity_Followings extends AppCompatActivity {
    static public TextView tvtotalvalues;
    ColumnGridLayoutManager layoutManager;
    RelativeLayout addtocart;
    EmptyRecyclerView recyclerView;
    UserProfile userProfile;
    FloatingActionButton clayout;
    float dX;
    float dY;
    int lastAction;
    List<String> CartItemsID;
    RelativeLayout rltotalprice;
    /**
     * Passed to the first adapter as true and set to false right after, so only the first rebuild
     * of the list receives true.
     */
    Boolean firstcheck = true;
    LiveQuery query;
    private Toolbar mToolbar;
    private Predicate<QueryRow> predict = new Predicate<QueryRow>() {
        @Override
        public boolean apply(QueryRow type) {
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        Floating();
        // setStatusBarColor exists only from API 21, hence the version check; the flag lets the
        // window draw the status bar background so the color can take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        CouchManagerHelper.getDefaultDatabase(this);
        InitializeActionBar();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CouchManagerHelper.changeCurrentActivity(this);
        // The query has to exist before the listener is attached, and it only begins delivering
        // rows once start() is called at the end of onCreate.
        query = CouchManagerHelper.GETUserProfileLive(this);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // Change events can arrive off the main thread, and views may only be touched on
                // the UI thread, so all the rebuilding is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each row rebuilds the whole list and adapter, so if the query yields
                        // several rows, the profile from the last one is what stays on screen.
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            userProfile = new UserProfile(event.getRows().getRow(i).getDocument().getProperties());
                            recyclerView = (EmptyRecyclerView) findViewById(R.id.homeverticalRecyclerView);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setHasFixedSize(true);
                            layoutManager = new ColumnGridLayoutManager(getApplicationContext(), 600, 1);
                            recyclerView.setLayoutManager(layoutManager);
                            ImageView errorimage = (ImageView) findViewById(R.id.errorimage);
                            TextView errortext = (TextView) findViewById(R.id.emptyElement);
                            errorimage.setImageResource(R.drawable.unfollow);
                            errorimage.setColorFilter(Color.parseColor("#FF57BEF4"), PorterDuff.Mode.SRC_ATOP);
                            errortext.setText("No followings yet");
                            recyclerView.setEmptyView(findViewById(R.id.emptychocolate));
                            // Drop followed providers whose documents are incomplete
                            for (int x = 0; x < userProfile.followed_providers.size(); x++) {
                                ProviderProfile provider = new ProviderProfile(CouchManagerHelper.getDocumenByID(userProfile.followed_providers.get(x)).getProperties());
                                if (provider.id == null || provider.provider_id.equalsIgnoreCase("") || provider.id.equalsIgnoreCase("")) {
                                    // The removal only changes the in-memory list that is handed
                                    // to the adapter below; nothing here saves it back to the
                                    // profile document.
                                    userProfile.followed_providers.remove(x);
                                    // Stepping back keeps the next item, which has shifted into
                                    // slot x, from being skipped: with [a, b, c] and b removed at
                                    // x = 1, x drops to 0 and the loop's x++ then checks c at
                                    // index 1.
                                    x--;
                                }
                            }
                            // The adapter keeps this same list object as its data, so later
                            // changes to the list are seen by the adapter too.
                            MyFollowingsAdapter mAdapter = new MyFollowingsAdapter(Activity_Followings.this, userProfile.followed_providers, firstcheck);
                            firstcheck = false;
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyItemRangeInserted(0, userProfile.followed_providers.size() - 1);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        query.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the live query so that change events no longer rebuild views of this activity
        // after it is destroyed.
        query.stop();
    }

    private void InitializeActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Following");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Lets the button follow the finger and treats a touch that had no move between down and up as
     * a tap.
     */
    private void Floating() {
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the gap between the view's position and the finger: with view X
                        // at 100 and raw X at 130, dX is -30, so a move to raw X 200 puts the view
                        // at 170, keeping the finger on the same spot of the button.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        // Any move marks the gesture as a drag, so the following ACTION_UP does
                        // not count as a tap.
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;

                    case MotionEvent.ACTION_UP:
                        // A tap without dragging places the call
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();
                        break;

                    default:
                        // Other actions, such as a cancel, are not consumed by this listener.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to confirm the
     * call, and no call permission is needed for this intent.
     */
    public void call() {
        String uri = "tel:5550100";
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        startActivity(intent);
    }
}
