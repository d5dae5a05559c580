/*
 * Builds the provider's home in a single onCreate. It sets up the toolbar, whose menu view opens
 * the menu screen, three tab pages switched by visibility, and the schedule fragment. Two live
 * queries refill the requests list and the income views whenever their documents change. The
 * request to the server for fresh transactions is sent last, after the transaction query is
 * already listening, and onDestroy stops both queries. Every view update from the queries goes
 * through runOnUiThread, and each change rebuilds its adapter from the current rows.
 */
package com.mivevio.funnations.Screens.ProviderHome.Activites;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.TransactionManager;
import com.mivevio.funnations.Others.Helpers.ActivitySwping;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.UserRequest;
import com.mivevio.funnations.Others.Models.UserTransaction;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Menu.Menuz;
import com.mivevio.funnations.Screens.ProviderHome.Adapters.MyRequests_Adapter;
import com.mivevio.funnations.Screens.ProviderHome.Adapters.PaymentHistory_Adapter;
import com.mivevio.funnations.Screens.ProviderHome.Fragments.CalenderView2;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The provider's home, started without extras from the splash, sign-in and the menu's switch.
 * Three tabs: the upcoming booking requests (rows open RequestDetails), the schedule
 * (CalenderView2) and the income with its payment history. The profile image opens Menuz, the
 * way back to user mode and to log out.
 */
public class ProviderHome extends AppCompatActivity {
    Toolbar mtoolbar;
    TabLayout Tabs;
    /**
     * Indexed in tab order, so tab position i shows Pages[i].
     */
    View[] Pages;
    StickyListHeadersListView RequestsList;
    TextView IncomeText;
    RecyclerView PaymentHistory;
    /**
     * Both are started in onCreate and stopped in onDestroy, so they keep running while the screen
     * is in the background.
     */
    LiveQuery RequestsQuery, TransactionQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_home);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle("Provider");
        findViewById(R.id.provider_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwping.goTOAnotherActivity(ProviderHome.this, Menuz.class);
            }
        });

        CouchManagerHelper.getDefaultDatabase(this);

        // The tabs only switch which page view is shown; all three are filled from the start.
        Pages = new View[]{findViewById(R.id.requests_page), findViewById(R.id.schedule_page), findViewById(R.id.income_page)};
        Tabs = (TabLayout) findViewById(R.id.provider_tabs);
        Tabs.addTab(Tabs.newTab().setText("My Requests"));
        Tabs.addTab(Tabs.newTab().setText("My Schedule"));
        Tabs.addTab(Tabs.newTab().setText("Income"));
        // The listener is attached after the tabs are added, so it does not run for the first
        // tab's automatic selection; which page shows at first is up to the layout.
        Tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < Pages.length; i++) {
                    // Exactly the page at the selected index is visible: choosing tab 2 shows
                    // income_page and hides the other two.
                    Pages[i].setVisibility(i == tab.getPosition() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The calendar fragment is placed into the schedule page's container once; commit is
        // asynchronous, so it attaches after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.schedule_page, new CalenderView2()).commit();

        RequestsList = (StickyListHeadersListView) findViewById(R.id.requests_list);
        // The no_requests view is shown whenever the list's adapter holds no items.
        RequestsList.setEmptyView(findViewById(R.id.no_requests));
        RequestsQuery = CouchManagerHelper.GETRequestsLIVE(this);
        RequestsQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Requests starting after today, from every provider_request row.
                        ArrayList<UserRequest.requests> upcoming = new ArrayList<>();
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            // One row's document can hold several requests, and the filtered ones
                            // from every row go into one list; rows with 2 and 3 upcoming requests
                            // give 5 items.
                            upcoming.addAll(new UserRequest(event.getRows().getRow(i).getDocument().getProperties()).GetRequestsInDateRange(new Date()));
                        }
                        // A new adapter is built from the full list on every change, so the list
                        // always mirrors the latest rows.
                        RequestsList.setAdapter(new MyRequests_Adapter(ProviderHome.this, upcoming));
                    }
                });
            }
        });
        RequestsQuery.start();

        IncomeText = (TextView) findViewById(R.id.income_text);
        PaymentHistory = (RecyclerView) findViewById(R.id.payment_history);
        PaymentHistory.setLayoutManager(new LinearLayoutManager(this));
        TransactionQuery = CouchManagerHelper.GETTransactionLIVE(this);
        TransactionQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One provider_transaction document per provider; the last row wins.
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            UserTransaction trans = new UserTransaction(event.getRows().getRow(i).getDocument().getProperties());
                            // A current_income of 1200 gives the first line "Current income: 1200
                            // AED"; all six lines are rebuilt together, so they always come from
                            // the same document.
                            IncomeText.setText("Current income: " + trans.current_income + " AED"
                                    + "\nUpcoming income: " + trans.upcoming_income + " AED"
                                    + "\nSub total income: " + trans.sub_total_income + " AED"
                                    + "\nTotal income: " + trans.total_income + " AED"
                                    + "\nPaid amount: " + trans.paid_amount + " AED"
                                    + "\nUnpaid amount: " + trans.unpaid_amount + " AED");
                            // The payment history is built from the same transaction object as the
                            // totals, so the list and the totals never come from different rows.
                            PaymentHistory.setAdapter(new PaymentHistory_Adapter(ProviderHome.this, trans));
                        }
                    }
                });
            }
        });
        // Started before the server request below, so the query is already running when the
        // refreshed document arrives.
        TransactionQuery.start();
        // Asks the server to refresh the provider's transactions; the document comes through sync.
        new TransactionManager(this).TransactionAPI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped here rather than in onStop, so the lists keep updating while another screen
        // covers this one.
        RequestsQuery.stop();
        TransactionQuery.stop();
    }
}
