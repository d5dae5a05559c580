/*
 * An activity that lists the services of one category, sorted by best-selling rank. It reads a
 * list of service ids and a category id from the intent, loads each service and keeps those whose
 * category_id matches the category's _id, ignoring case. The survivors are sorted by
 * best_selling_rank from high to low, then by title_en, and their ids go to MoreServiceAdapter in
 * that order. A floating button can be dragged anywhere on screen, and tapping it without moving
 * opens the phone dialer.
 */
package com.mivevio.funnations.Screens.Home.Activity;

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
import com.mivevio.funnations.Screens.Home.Adapters.MoreServiceAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MoreServiceFromCat extends AppCompatActivity {
    Toolbar mtoolbar;
    EmptyRecyclerView mRecycler;
    MoreServiceAdapter mAdapter;
    /**
     * Holds the raw ids from the "service" extra. The matching services are collected in
     * ServiceSorting, sorted, and their ids copied into ServiceAfterFilter for the adapter.
     */
    ArrayList<String> ServiceList = new ArrayList<>();
    ArrayList<String> ServiceAfterFilter = new ArrayList<>();
    ArrayList<Service> ServiceSorting = new ArrayList<>();
    /**
     * Holds the id of the category document, read from the "catTitle" extra.
     */
    String Category = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_service_from_cat);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        Floating();

        ServiceList = (ArrayList<String>) getIntent().getSerializableExtra("service");
        Category = (String) getIntent().getSerializableExtra("catTitle");

        Categories cat = new Categories(CouchManagerHelper.getDocumenByID(Category).getProperties());
        for (int i = 0; i < ServiceList.size(); i++) {
            Service service = CouchManagerHelper.getItemByIDDocument(ServiceList.get(i));
            // The match ignores case. Services from other categories are dropped, so the screen
            // can show fewer services than the intent passed in.
            if (cat._id.equalsIgnoreCase(service.category_id)) {
                ServiceSorting.add(service);
            }
        }

        // best selling first, then by title
        Collections.sort(ServiceSorting, new Comparator<Service>() {
            @Override
            public int compare(final Service object1, final Service object2) {
                // Comparing object2 to object1 gives descending order, so rank 5 comes before rank
                // 2. Equal ranks fall back to title_en in ascending order, and that string
                // comparison is case-sensitive, so "Zoo" sorts before "balloons".
                int Value1 = object2.best_selling_rank.compareTo(object1.best_selling_rank);
                if (Value1 == 0) {
                    Value1 = object1.title_en.compareTo(object2.title_en);
                }
                return Value1;

            }
        });
        // Only ids reach the adapter, copied in sorted order, so the list shows the sorted order.
        for (int j = 0; j < ServiceSorting.size(); j++) {
            ServiceAfterFilter.add(ServiceSorting.get(j)._id);


        }
        mtoolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setTitle(cat.title_en);
        mRecycler = findViewById(R.id.rv_branches);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setHasFixedSize(true);
        // The empty view shows when the adapter has no items, for example when no service matched
        // the category.
        mRecycler.setEmptyView(findViewById(R.id.emptybranch));
        mAdapter = new MoreServiceAdapter(this, ServiceAfterFilter);
        mRecycler.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

    }

    FloatingActionButton clayout;

    private void Floating() {
        clayout = findViewById(R.id.fab_btn);
        // drag the button around; a tap without moving dials the number
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the offset between the button's position and the finger's raw
                        // screen position. For example, view x 100 and raw x 130 give dX = -30,
                        // and a move to raw x 200 places the view at x 170, keeping the finger on
                        // the same spot of the button.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;


                    case MotionEvent.ACTION_MOVE:
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        // Any move, however small, records ACTION_MOVE, so releasing after a drag
                        // does not dial.
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;

                    case MotionEvent.ACTION_UP:
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();
                        break;
                    default:
                        // Returning false leaves other actions, such as cancel, unhandled.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Shared across the DOWN, MOVE and UP events of one gesture on the floating button.
     */
    float dX;
    float dY;
    int lastAction;

    public void call() {
        // ACTION_DIAL opens the dialer with the number filled in. It does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
        startActivity(intent);
    }
}
