/*
 * Shows the user's favorited services in a grid and keeps the grid current. onCreate starts a live
 * query for the user profile. Each change event is handled on the UI thread: it rebuilds the
 * profile, drops favorite ids whose service can't be loaded, and installs a fresh
 * MyFavoritesAdapter. firstcheck is true only for the first adapter and false for every later one.
 * onDestroy stops the query. A floating button can be dragged around the screen, and a tap that
 * does not move it opens the dialer.
 */
package com.mivevio.funnations.Screens.Favorites.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Favorites.Adapter.MyFavoritesAdapter;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;

import java.util.List;

public class Activity_Favorites extends AppCompatActivity {
    private Toolbar mToolbar;
    public static TextView tvtotalvalues;
    RelativeLayout addtocart, rltotalprice;

    EmptyRecyclerView recyclerView;
    ColumnGridLayoutManager layoutManager;
    UserProfile UserProfile;
    List<String> FavoriteItemsID;
    LiveQuery query;
    /**
     * Starts true, and is cleared right after the first adapter is built, so later change events
     * pass false.
     */
    Boolean firstcheck = true;

    private Predicate<QueryRow> predict = new Predicate<QueryRow>() {
        @Override
        public boolean apply(QueryRow type) {
            return true;
        }
    };
    FloatingActionButton clayout;
    /**
     * Offset from the finger's raw screen position to the button's position, stored on ACTION_DOWN
     * so the grab point stays under the finger while dragging.
     */
    float dX;
    float dY;
    /**
     * Last handled touch action; ACTION_UP counts as a tap only when no ACTION_MOVE came after the
     * ACTION_DOWN.
     */
    int lastAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        // Must run after setContentView, because it looks up fab_btn in the inflated layout.
        Floating();
        // setStatusBarColor exists only from API 21. The window must also be flagged to draw
        // system bar backgrounds, or the colour is not painted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        /***layout initialization*/
        CouchManagerHelper.getDefaultDatabase(this);
        // Assigns mToolbar, so it has to come before the listener is set on the next line.
        InitializeActionBar();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CouchManagerHelper.changeCurrentActivity(this);
        query = CouchManagerHelper.GETUserProfileLive(this);
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                // Views may be touched only on the UI thread, so the whole rebuild is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each row repeats the full rebuild, so when several rows arrive, the
                        // adapter built for the last row is the one that stays.
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            UserProfile = new UserProfile(event.getRows().getRow(i).getDocument().getProperties());
                            recyclerView = (EmptyRecyclerView) findViewById(R.id.homeverticalRecyclerView);
                            recyclerView.setHasFixedSize(true);
                            layoutManager = new ColumnGridLayoutManager(getApplicationContext(), 600, GridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);
                            ImageView errorimage = (ImageView) findViewById(R.id.errorimage);
                            TextView view=(TextView)findViewById(R.id.emptyElement);
                            errorimage.setColorFilter(Color.parseColor("#FF57BEF4"), PorterDuff.Mode.SRC_ATOP);
                            recyclerView.setEmptyView(findViewById(R.id.emptychocolate));
                            // Drop favorites whose service document no longer exists
                            for(int x=0;x<UserProfile.favorited_items.size();x++)
                            {
                                // Any NullPointerException while loading the service or reading
                                // its _id marks that favorite id as stale.
                                try {
                                    Service service = new Service(CouchManagerHelper.getDocumenByID(UserProfile.favorited_items.get(x)).getProperties());
                                    service._id.toString();

                                }
                                catch (NullPointerException e)
                                {
                                    UserProfile.favorited_items.remove(x);
                                    // Steps back so the element that shifted into the freed index
                                    // is checked next. For example, removing index 1 of [a,b,c]
                                    // moves c to index 1, and x returns to 1 after the loop
                                    // increment.
                                    x--;
                                }

                            }
                            // Receives the pruned list, so the adapter never sees ids found stale
                            // above.
                            MyFavoritesAdapter mAdapter = new MyFavoritesAdapter(Activity_Favorites.this, UserProfile.favorited_items, firstcheck);
                            firstcheck = false;
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // Started only after the listener is attached, so the first result is not missed.
        query.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the live query so that no change events rebuild views after the activity is gone.
        query.stop();
    }

    private void InitializeActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Favorites");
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





    private void  Floating()
    {
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);
        // Drag the button around; a tap without moving dials the call number
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Saving the offset between the view and the touch point
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The new position is the current raw finger position plus the offset
                        // saved on ACTION_DOWN.
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A press released without any move in between is treated as a tap.
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    public void call() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call,
        // so the CALL_PHONE permission is not needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "5550100"));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



}
