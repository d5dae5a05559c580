/*
 * Lists categories in a vertical EmptyRecyclerView fed by the live query from getLiveCategoryRANK
 * in ascending order. Each change event clears CatList, rebuilds it from each row's document
 * properties, and installs a fresh CategoriesAdapter. The query runs from onCreate until onDestroy
 * stops it. A floating button can be dragged around the screen and opens the dialer when tapped
 * without moving. The toolbar shows "Categories" and its navigation button acts as Back.
 */
package com.mivevio.funnations.Screens.Category.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Category.Adapter.CategoriesAdapter;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;

public class Activity_Category extends AppCompatActivity {

    private Toolbar mToolbar;

    FloatingActionButton clayout;

    /**
     * dX and dY hold the offset from the finger to the view's top-left, taken at ACTION_DOWN, so
     * the grab point stays under the finger while dragging.
     */
    float dX, dY;
    /**
     * Records whether a MOVE happened since the last DOWN, which tells a tap from a drag at
     * ACTION_UP.
     */
    int lastAction;


    EmptyRecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    LiveQuery query;

    Categories categories;
    /**
     * Owned by the activity and handed to every adapter it creates; cleared at the start of each
     * query event.
     */
    ArrayList<Categories> CatList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);


        //Floating
        Floating();


        // The status bar colour can only be set from API 21 up, so older devices keep the default.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue));
        }

        InitializeActionBar();

        // Must come after InitializeActionBar, which assigns mToolbar.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        recyclerView = (EmptyRecyclerView) findViewById(R.id.list);

        recyclerView.setHasFixedSize(true);

        ImageView imageEmpty = (ImageView) findViewById(R.id.errorimage);
        TextView textViewEmpty = (TextView) findViewById(R.id.emptyElement);
        recyclerView.setEmptyView(findViewById(R.id.emptychocolate));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        query = CouchManagerHelper.getLiveCategoryRANK(Activity_Category.this);

        // Rows arrive in ascending order of the view's keys.
        query.setDescending(false);


        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {

                Activity_Category.this.runOnUiThread(new Runnable() {
                    public void run() {

                        // Clearing first makes each event replace the list rather than append to
                        // it. With zero rows the loop body never runs, so no adapter is set or
                        // notified for that event.
                        CatList.clear();

                        for (int i = 0; i < event.getRows().getCount(); i++) {


                            categories = new Categories(event.getRows().getRow(i).getDocument().getProperties());

                            CatList.add(categories);


                            Log.d("Caaaat", "Startt");


                            // A new adapter is built and set for every row. With 3 rows, three
                            // adapters are created, and the last one, set after all rows are
                            // added, shows all three.
                            CategoriesAdapter categoriesAdapter = new CategoriesAdapter(Activity_Category.this, CatList);

                            recyclerView.setAdapter(categoriesAdapter);

                            categoriesAdapter.notifyDataSetChanged();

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
        // Stopping the query keeps change events from reaching this activity after it is
        // destroyed.
        query.stop();
    }


    private void InitializeActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Categories");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void Floating() {


        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);

        // The button can be dragged; a tap without dragging dials the phone number
        clayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                boolean returnValue = false;

                switch (event.getActionMasked()) {


                    // Example: a view at x=100 touched at raw x=150 gives dX=-50, so a later move
                    // to raw x=200 places the view at x=150.
                    case MotionEvent.ACTION_DOWN:
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        returnValue = true;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        returnValue = true;
                        break;

                    case MotionEvent.ACTION_UP:

                        // Any MOVE event after DOWN, however small, turns the gesture into a drag,
                        // and no dial follows.
                        if (lastAction == MotionEvent.ACTION_DOWN){

                            call();

                        }
                        returnValue = true;
                        break;


                }

                // DOWN, MOVE and UP are consumed; any other action returns false.
                return returnValue;

            }

        });


    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    public void call() {
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:000000000000"));
        startActivity(intent);
    }


}
