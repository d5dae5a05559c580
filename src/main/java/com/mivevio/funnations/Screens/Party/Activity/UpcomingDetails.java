/*
 * Shows one user event passed in the "userevent" intent extra, together with the cart items that
 * belong to it. A live query on the user cart recomputes everything on each change: it keeps items
 * whose request_id is in the event's requestsId and whose service is not deleted. It then counts
 * them by status, sums the price, and refreshes the banners, progress ring, total and
 * sticky-header list. The payment menu action hands the pending-payment items to Payment. The plus
 * button copies the event into static fields and reopens the home screen with isAssignService set.
 * A draggable button opens the dialer when tapped.
 */
package com.mivevio.funnations.Screens.Party.Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Party.Adapters.UpcomingDetailsAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.shamanland.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Filled once in onCreate, then updated from the cart live query on the UI thread; the public
 * static fields carry event data and the assign-service flag out to other screens.
 */
public class UpcomingDetails extends AppCompatActivity {
    private Toolbar mtoolbar;
    private TextView EventDate;
    private ImageView EventImage;
    private TextView EventName;
    private RelativeLayout UpcomingBlock;
    StickyListHeadersListView mRecycler;
    private TextView UpcomingTotal;


    UpcomingDetailsAdapter mAdapter;

    LiveQuery UserCartQuery;

    UserCart userCart;
    /**
     * Receives the event's category IDs each time the plus button is tapped; nothing in this class
     * removes entries.
     */
    public static ArrayList<String> CategoryUserEventSelected = new ArrayList<>();

    TextView NoService;
    /**
     * Set to true just before this screen finishes to start an assign-service flow from the home
     * screen.
     */
    public static Boolean isAssignService = false;
    UserEvent.event Eventss;
    public static String EventID = "";
    public static String EventTypeID = "";
    public static String EventCity = "";
    public static String EventDateString = "";
    public static String EventNameString = "";
    public static String EventAddress;
    /**
     * Event request IDs converted to Double, so they can be matched with contains() against each
     * cart item's request_id.
     */
    ArrayList<Double> RequestsID = new ArrayList<>();

    CircularProgressBar Progress;
    TextView ServiceCouneter;

    public RelativeLayout CancelOrMore,PendingOrMore,NewRequestOrMore;
    RelativeLayout UpcomingNoServices;
    FloatingActionButton AssignEvent;

    /**
     * Running total of the listed items, in AED as shown on screen; it is also sent to Payment as
     * the "price" extra.
     */
    Double price;

    /**
     * Items of this event that are not deleted, across all cart rows of the latest change; the
     * list adapter is backed by it.
     */
    ArrayList<UserCart.Items> ItemsList = new ArrayList<>();
    ArrayList<UserCart.Items> ItemsLists = new ArrayList<>();
    /**
     * Items with status 12 (pending payment); the payment menu action reads it to decide between
     * the dialog and Payment.
     */
    ArrayList<UserCart.Items> PendingServices = new ArrayList<>();
    public static ArrayList<String> CatEventIds;
    public static Double DateString, GetEventDate;

    TextView PendingText,CancelText,NewRequestText;

    int animationDuration = 1500;

    /**
     * Only CalcForPrg gets the initial 0; the other counters stay null until the first live query
     * change resets them.
     */
    Integer CancelCounter,PendingCounter,NewRequestCounter,ConfiremdCounter,CalcForPrg =0,Counter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upcoming_details);
        // Must run after setContentView, because it looks up fab_btn in the inflated layout.
        Floating();

        // setStatusBarColor exists only from Lollipop, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue));
        }
        //Fonts
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf" );
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_light.ttf" );
        Typeface text_roman = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf" );

        // If the extra is missing this is null, and the later reads of its fields throw
        // NullPointerException.
        Eventss = (UserEvent.event) getIntent().getSerializableExtra("userevent");
        // A new list on each creation; the plus button fills it with the event's category IDs.
        CatEventIds = new ArrayList<>();


        TextView UpcomingStatus = (TextView)findViewById(R.id.upcomingdetails_status);
        UpcomingStatus.setTypeface(text_roman);

        //List
        mRecycler = (StickyListHeadersListView) findViewById(R.id.upcoming_list);


        //TextView
        EventName = (TextView)findViewById(R.id.eventName_upcomingDetails);
        NoService = (TextView)findViewById(R.id.noservice);
        NoService.setTypeface(text_light);
        EventName.setTypeface(text_light);
        EventDate = (TextView)findViewById(R.id.eventdate_upcomingDetails);
        EventDate.setTypeface(text_book);
        EventImage = (ImageView)findViewById(R.id.eventImg_upcomingDetails);

        //Layouts
        UpcomingBlock = (RelativeLayout)findViewById(R.id.upcoming_block);
        UpcomingNoServices = (RelativeLayout)findViewById(R.id.upcoming_noService);

        Progress = (CircularProgressBar)findViewById(R.id.availabe_bar);
        ServiceCouneter = (TextView)findViewById(R.id.serviceCounter);
        PendingText = (TextView)findViewById(R.id.pendingText);
        CancelText = (TextView)findViewById(R.id.cancelText);
        NewRequestText = (TextView)findViewById(R.id.newrequest_long_text);
        ServiceCouneter.setTypeface(text_roman);
        CancelOrMore = (RelativeLayout)findViewById(R.id.cancelorMoree);
        PendingOrMore = (RelativeLayout)findViewById(R.id.pendingorMoree);
        NewRequestOrMore = (RelativeLayout)findViewById(R.id.newrequestorMoree);


        //Toolbar
        mtoolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);

        //AssignService
        AssignEvent = (FloatingActionButton) findViewById(R.id.assgin_Service);
        AssignEvent.setSize(FloatingActionButton.SIZE_MINI);
        AssignEvent.setColor(getResources().getColor(R.color.colorAccent));
        AssignEvent.initBackground();
        AssignEvent.setImageResource(R.drawable.pluss);
        Floating();
        // Hands this event to the home screen for adding services: it clears the home search
        // state, starts Activity_Home, publishes the event fields into the static fields, resets
        // the Onboarding flags and closes this screen.
        AssignEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The work runs on a new background thread; startActivity and finish are called
                // from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //UnSelect Home
                        Home.IsSearchDate = false;
                        Home.IsSearchEventType = false;
                        Home.CheckData.clear();
                        //End UnSelect Home
                        Intent GoHome = new Intent(UpcomingDetails.this, Activity_Home.class);
                        startActivity(GoHome);
                        Home.CategoriesID.clear();
                        EventID = Eventss.id;
                        EventTypeID = Eventss.event_typeID;
                        EventCity = Eventss.city;
                        DateString = Eventss.event_date;
                        EventNameString = Eventss.event_name;
                        EventAddress = Eventss.address;
                        CatEventIds.addAll(Eventss.categoryIDs);
                        CategoryUserEventSelected.addAll(Eventss.categoryIDs);


                        // An event_date of 0 means no date was set, so EventDateString becomes
                        // empty instead of a formatted date.
                        if (DateString == 0) {
                            EventDateString = "";
                        } else {
                            EventDateString = Utils.createDate(Eventss.event_date.longValue());
                        }
                        Onboarding.isOnBoarding = false;
                        Onboarding.isCity = false;
                        Onboarding.isEventType = false;
                        isAssignService = true;
                        // Finishes the home instance held in Activity_Home.homeActivity and this screen,
                        // leaving the newly started home activity.
                        Activity_Home.homeActivity.finish();
                        finish();


                    }
                }).start();
            }
        });

        // The up arrow only finishes this activity, returning to whatever screen started it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setTitle("Upcoming Details");



        //Data
        EventName.setText(Eventss.event_name);

        UpcomingTotal = (TextView)findViewById(R.id.upcoming_total);
        UpcomingTotal.setTypeface(text_book);


        // Same rule as the assign flow: a zero date hides the date view rather than showing a
        // formatted zero timestamp.
        if (Eventss.event_date == 0){
            EventDate.setVisibility(View.INVISIBLE);
        }
        else if (Eventss.event_date != 0){
            EventDate.setText(Utils.createDateformat(Eventss.event_date.longValue()).toString());
            EventDate.setVisibility(View.VISIBLE);
        }

        // Reads the event-type document by the event's event_typeID; its image file name is
        // appended to the uploads base URL.
        EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(Eventss.event_typeID).getProperties());

        // Loads as a bitmap and caches the original source on disk; the placeholder shows until
        // the load completes.
        Glide.with(this)
                .load("http://images.example/uploads/" + eventType.image)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.placeholdercategory)
                .into(EventImage);

        // The listener is attached before start() so that no change event is missed; each change
        // rebuilds the whole screen state.
        UserCartQuery = CouchManagerHelper.getUserCartLIVE(this);
        UserCartQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // Change events arrive off the main thread, so all view updates are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on each change, so the lists are built fresh from the current
                        // cart rows.
                        ItemsList.clear();
                        PendingServices.clear();
                        int x,c;

                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            // Counters and price reset for each cart row, so the banners, ring and
                            // total show the last row processed, while ItemsList keeps the items
                            // of all rows.
                            CancelCounter = 0;
                            PendingCounter = 0;
                            NewRequestCounter = 0;
                            ConfiremdCounter = 0;
                            price = 0.0;
                            Counter = 0;
                            userCart = new UserCart(event.getRows().getRow(i).getDocument().getProperties());
                            Log.d("testUserCart","testUserCart");
                            Log.d("testRequestID",Eventss.requestsId.toString());
                            for (x = 0; x < Eventss.requestsId.size(); x++){
                                // Each ID goes through its string form into a Double, e.g. 57
                                // becomes "57" and then 57.0.
                                RequestsID.add(Double.valueOf(""+String.valueOf(Eventss.requestsId.get(x))));
                            }
                            for (x = 0; x < userCart.items.size(); x++) {
                                // request_id is cut to an int and widened to double to match the
                                // stored Doubles, e.g. 57 matches 57.0.
                                if (RequestsID.contains((double) userCart.items.get(x).request_id.intValue())) {
                                    // The service document is fetched by item id; items whose
                                    // service has deleted_at true are left out of every count and
                                    // of the total.
                                    Service service = CouchManagerHelper.getItemByIDDocument(userCart.items.get(x).id);

                                    if (service.deleted_at != true) {
                                        ItemsList.add(userCart.items.get(x));
                                        // Adds unit price times the whole-number quantity, plus
                                        // the whole-number transport fee; e.g. price 150.0,
                                        // quantity 2 and fee 20 add 320.0.
                                        price = price +(userCart.items.get(x).price * userCart.items.get(x).quantity.intValue()) + userCart.items.get(x).transportation_fees.intValue();
                                        Counter++;
                                        // Status codes as the banner texts use them: 11 confirmed,
                                        // 0 declined, 12 pending payment, and 20 or 22 pending
                                        // provider confirmation. Any other status only raises
                                        // Counter.
                                        if (userCart.items.get(x).status == 11){
                                            ConfiremdCounter++;
                                        }
                                        if (userCart.items.get(x).status == 0){
                                            CancelCounter++;
                                        }
                                        if (userCart.items.get(x).status == 12){
                                            PendingCounter++;
                                        }
                                        if (userCart.items.get(x).status == 22 || userCart.items.get(x).status == 20){
                                            NewRequestCounter++;
                                        }


                                    }
                                }
                            }
                            // Each banner shows only when its count is above zero, using singular
                            // wording for 1 and plural wording for more.
                            if (CancelCounter > 0){
                                if (CancelCounter == 1){
                                    CancelOrMore.setVisibility(View.VISIBLE);
                                    CancelText.setText(CancelCounter.toString() + " Service Is Declined");
                                }
                                else if (CancelCounter > 1){
                                    CancelOrMore.setVisibility(View.VISIBLE);
                                    CancelText.setText(CancelCounter.toString() + " Services Are Declined");
                                }
                            }
                            else {
                                CancelOrMore.setVisibility(View.GONE);
                            }
                            if (PendingCounter > 0){
                                if (PendingCounter == 1){
                                    PendingOrMore.setVisibility(View.VISIBLE);
                                    PendingText.setText(PendingCounter.toString() + " Service Is Pending Payment");
                                }
                                else if (PendingCounter > 1){
                                    PendingOrMore.setVisibility(View.VISIBLE);
                                    PendingText.setText(PendingCounter.toString() + " Services Are Pending Payment");
                                }
                            }
                            else {
                                PendingOrMore.setVisibility(View.GONE);
                            }
                            if (NewRequestCounter > 0){
                                if (NewRequestCounter == 1){
                                    NewRequestOrMore.setVisibility(View.VISIBLE);
                                    NewRequestText.setText(NewRequestCounter.toString() + " Service Is Pending Provider Confirmation");
                                }
                                else if (NewRequestCounter > 1){
                                    NewRequestOrMore.setVisibility(View.VISIBLE);
                                    NewRequestText.setText(NewRequestCounter.toString() + " Services Are Pending Provider Confirmation");
                                }
                            }
                            else {
                                NewRequestOrMore.setVisibility(View.GONE);
                            }
                            // Integer division truncates: 2 confirmed of 3 gives 200/3 = 66. With
                            // no items CalcForPrg keeps its previous value, which is 0 at first.
                            if (Counter != 0){

                                CalcForPrg = ConfiremdCounter*100/Counter;
                            }
                            Progress.setProgressWithAnimation(CalcForPrg, animationDuration);
                            // Shows confirmed over counted items, e.g. "2/3".
                            ServiceCouneter.setText(ConfiremdCounter.toString() + "/" +Counter.toString());


                            //Collect the items pending payment
                            for (c = 0; c < ItemsList.size(); c++){
                                if (ItemsList.get(c).status == 12){
                                    PendingServices.add(ItemsList.get(c));
                                }
                            }

                            Log.d("Price",price.toString());
                            // The total is rounded to two decimals and shown with an "AED" suffix.
                            UpcomingTotal.setText(Utils.roundTwoDecimals(price).toString() + "AED");
                            // The summary block and list show only when some item has one of the
                            // four known statuses; items with other statuses alone show the
                            // no-service text.
                            if (NewRequestCounter > 0 || PendingCounter > 0 || ConfiremdCounter > 0 || CancelCounter > 0){
                                UpcomingBlock.setVisibility(View.VISIBLE);
                                NoService.setVisibility(View.GONE);
                                mRecycler.setVisibility(View.VISIBLE);
                            }
                            else {
                                UpcomingBlock.setVisibility(View.GONE);
                                NoService.setVisibility(View.VISIBLE);
                                mRecycler.setVisibility(View.GONE);
                            }

                            // Orders items by CustomStatus using its natural compareTo; a null
                            // CustomStatus on the first argument would throw.
                            Collections.sort(ItemsList, new Comparator<UserCart.Items>() {
                                public int compare(UserCart.Items o1, UserCart.Items o2) {
                                    return o1.CustomStatus.compareTo(o2.CustomStatus);
                                }
                            });


                            // A new adapter is built on each change around the shared ItemsList.
                            mAdapter = new UpcomingDetailsAdapter(UpcomingDetails.this, ItemsList);
                            mRecycler.setAdapter(mAdapter);
                            mAdapter.notifyDataSetInvalidated();
                            mAdapter.notifyDataSetChanged();
                            Log.d("IteeeeeemsListCart",ItemsList.toString());
                        }
                    }
                });

            }
        });
        UserCartQuery.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the live query so its listener no longer updates this destroyed activity's views.
        UserCartQuery.stop();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upcoming_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){

            // With no pending-payment items (including before the first change event) a dialog
            // shows; otherwise Payment gets the event, the pending items and the total of all
            // listed items.
            case R.id.paymentt:
                if (PendingServices.isEmpty()){
                    EmptyPending();
                }else {
                    Intent payments = new Intent(UpcomingDetails.this,Payment.class);
                    payments.putExtra("events",Eventss);
                    payments.putExtra("pendinglist",PendingServices);
                    payments.putExtra("price",price);
                    startActivity(payments);
                }

                // Returning true marks the menu event as handled, so the superclass never sees the
                // payment item.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Shows the empty-pending dialog: its window grows and fades in from 0 to 1 over 500 ms, and
     * the dismiss text reverses that before closing.
     */
    public void EmptyPending(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.empty_pending_dialog, null);
        //  AlertDialog Build
        final TextView close = (TextView)dialogView.findViewById(R.id.dismiss);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        // Show Dialog
        final View decorView = alertDialog.getWindow().getDecorView();
        // The animation is started before show(); the decor view already exists because
        // getDecorView creates it on demand.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                decorView,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        scaleDown.setDuration(500);
        scaleDown.start();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View decorView = alertDialog.getWindow().getDecorView();
                // Scales and fades from 1 to 0 over the same 500 ms as the opening animation.
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                        decorView,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Dismissing only at animation end lets the shrink and fade finish on
                        // screen.
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                scaleDown.setDuration(500);
                scaleDown.start();
            }
        });
        alertDialog.show();
    }

    //Variables
    android.support.design.widget.FloatingActionButton clayout;
    /**
     * Offset from the touch's raw screen position to the view's position, captured on ACTION_DOWN.
     */
    float dX;
    float dY;
    /**
     * Last handled action; if it is still ACTION_DOWN on release, the gesture had no movement.
     */
    int lastAction;
    // The button can be dragged around; a tap without dragging dials the call number
    private void Floating() {
        // Looks up fab_btn on each call; calling Floating again replaces the touch listener with
        // an equal one.
        clayout = (android.support.design.widget.FloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // E.g. view x 100 and raw touch x 130 give dX -30, keeping the finger at
                        // the same spot on the button.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Continuing the example, moving the finger to raw x 200 places the view
                        // at x 170.
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap counts only if no ACTION_MOVE came between down and up; even a
                        // small movement is treated as a drag.
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();

                        break;





                    // Other actions, such as cancel, report the event as not handled.
                    default:
                        return handled;
                };
                return true;
            }

        });
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user must still press call,
     * so no call permission is needed.
     */
    public void call(){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000000000"));
        startActivity(intent);
    }
}
