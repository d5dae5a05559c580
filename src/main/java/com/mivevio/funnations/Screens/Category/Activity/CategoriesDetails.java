/*
 * Shows the services of one category, received as a serializable "Category" extra, in an
 * EmptyRecyclerView. A live query from getLiveQueryOfBooks delivers service documents. Each event
 * rebuilds ServiceList with only those services whose category_id equals the category's _id, then
 * installs a new CategoryDetailsAdapter. The toolbar title comes from the category, and the same
 * draggable dial button as the category list is set up. The query is started in onCreate and
 * stopped in onDestroy.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Category.Adapter.CategoryDetailsAdapter;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;

public class CategoriesDetails extends AppCompatActivity {

    private Toolbar mToolbar;

    FloatingActionButton clayout;

    /**
     * Offset from the finger to the view's top-left at ACTION_DOWN, so the view keeps its grab
     * point while dragged.
     */
    float dX, dY;
    int lastAction;

    Categories category;
    Service service;

    CategoryDetailsAdapter mAdapter;
    LiveQuery query;

    EmptyRecyclerView recyclerView;

    /**
     * Rebuilt from scratch on each query event and shared with the adapter created for that event.
     */
    ArrayList<Service> ServiceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_details);

        //Floating
        Floating();

        //Category passed in by the previous screen

        category = (Categories) getIntent().getSerializableExtra("Category");


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue));
        }

        // Must follow reading the extra, because the title comes from category. Without the
        // extra, category is null and this throws.
        InitializeActionBar();

        // Must come after InitializeActionBar, which assigns mToolbar.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        recyclerView = (EmptyRecyclerView) findViewById(R.id.rv_branches);

        recyclerView.setEmptyView(findViewById(R.id.emptybranch));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        query = CouchManagerHelper.getLiveQueryOfBooks(CategoriesDetails.this);


        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                CategoriesDetails.this.runOnUiThread(new Runnable() {
                    public void run() {

                        // Clearing first makes each event replace the list, so services removed
                        // from the database disappear on the next event.
                        ServiceList.clear();

                        // Keep only the services of the selected category
                        for (int i = 0; i < event.getRows().getCount(); i++) {

                            service = new Service(event.getRows().getRow(i).getDocument().getProperties());

                            // _id is on the left, so a service with a null category_id fails to
                            // match without throwing. For example, with category _id "a" and rows
                            // whose category_id values are "a", "b" and "a", two services are
                            // kept.
                            if (category._id.equals(service.category_id)) {

                                ServiceList.add(service);
                            }

                        }

                        // Built once per event after the loop, so even zero matches install an
                        // adapter over an empty list.
                        mAdapter = new CategoryDetailsAdapter(CategoriesDetails.this, ServiceList);

                        recyclerView.setAdapter(mAdapter);

                        mAdapter.notifyDataSetChanged();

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
        // Reads title_en from the category taken from the intent.
        getSupportActionBar().setTitle(category.title_en);

    }

    private void Floating() {


        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);

        // The button can be dragged; a tap without dragging dials the phone number
        clayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                boolean returnValue = false;

                switch (event.getActionMasked()) {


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

                        // A tap dials only if no MOVE followed the DOWN; any drag, however small,
                        // skips the dial.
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
