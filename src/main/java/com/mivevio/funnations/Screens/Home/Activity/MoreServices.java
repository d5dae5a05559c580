/*
 * An activity that shows a list of Service objects passed whole in the intent under "servicelist",
 * titled with the "title" extra. The list is shown through CategoryDetailsAdapter in an
 * EmptyRecyclerView, which swaps in a placeholder view when the list is empty. Toolbar navigation
 * closes the screen, and the floating button opens a mail-or-call dialog.
 */
package com.mivevio.funnations.Screens.Home.Activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CustomDialogs;
import com.mivevio.funnations.Others.Helpers.MovableFloatingActionButton;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Category.Adapter.CategoryDetailsAdapter;

import java.util.ArrayList;

public class MoreServices extends AppCompatActivity {

    private MovableFloatingActionButton clayout;
    private Toolbar mToolbar;
    ArrayList<Service> ServiceList;
    EmptyRecyclerView mRecycler;
    CategoryDetailsAdapter mAdapter;
    String SectionName;
    float dX;
    float dY;
    int lastAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_services);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        FloatingDone();
        ServiceList = new ArrayList<>();
        SectionName = (String) getIntent().getSerializableExtra("title");
        // This is an unchecked cast of the serialized extra. If the extra is missing, the list is
        // null.
        ServiceList = (ArrayList<Service>) getIntent().getSerializableExtra("servicelist");
        // Must run after SectionName is read, because it sets the toolbar title. It must also run
        // before the next line, because it assigns mToolbar.
        InitializeActionBar();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecycler = findViewById(R.id.rv_branches);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setHasFixedSize(true);
        // The empty view shows when the adapter reports no items.
        mRecycler.setEmptyView(findViewById(R.id.emptybranch));
        mAdapter = new CategoryDetailsAdapter(this, ServiceList);
        mRecycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void InitializeActionBar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(SectionName);

    }


    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Clearing after the super call throws away everything the super call saved. A recreated
        // activity therefore restores no view or fragment state and rebuilds from the intent
        // extras.
        oldInstanceState.clear();
    }


    private void FloatingDone() {
        clayout = findViewById(R.id.fab_btn);
        // A tap shows the dialog built by CustomDialogs.mailOrCallDialog for this activity.
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog mailOrCallDialog = CustomDialogs.mailOrCallDialog(MoreServices.this);
                mailOrCallDialog.show();
            }
        });
    }

}
