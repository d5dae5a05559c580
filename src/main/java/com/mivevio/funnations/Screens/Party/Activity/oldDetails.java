/*
 * Shows one past event received through the intent: its name, date and type image, the cart items
 * booked for it, and the signed-in user's average rating of those services. A live cart query
 * feeds a change handler that runs on the UI thread. The handler filters cart items against the
 * event's request ids, builds a new list adapter and averages the user's matching reviews into the
 * rating bar. The query starts at the end of onCreate and stops in onDestroy. A floating button
 * can be dragged around the screen, and tapping it without a drag opens the phone dialer.
 */
package com.mivevio.funnations.Screens.Party.Activity;

import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.Reviews;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Adapters.OldDetailsAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;

import java.util.ArrayList;

public class oldDetails extends AppCompatActivity {
    Toolbar mtoolbar;
    TextView EventTitle, EventDate;
    ImageView EventImg;
    FloatingActionButton clayout;
    EmptyRecyclerView mRecycler;
    OldDetailsAdapter mAdapter;
    /**
     * dX and dY hold the offset from the finger's raw screen position to the button, set on
     * ACTION_DOWN and reused on every ACTION_MOVE; lastAction tells the release whether a drag
     * happened.
     */
    float dX, dY;
    int lastAction;
    /**
     * Public static, so it outlives this activity and refers to the bar of the most recently
     * created instance.
     */
    public static RatingBar rating;
    UserEvent.event PastEvent;
    /**
     * Refilled on every cart change with the items whose request belongs to this event, whose
     * service is not marked deleted and whose status is 11.
     */
    ArrayList<UserCart.Items> ItemsList = new ArrayList<>();
    Double TotalRate = 0.0;
    LiveQuery UserCartQuery;
    UserCart userCart;
    /**
     * The event's request ids as Doubles, so they can be compared with the cart items' request
     * ids.
     */
    ArrayList<Double> RequestsID = new ArrayList<>();
    /**
     * Static, so it keeps the id of the most recently opened past event after this activity is
     * gone; the rating filter compares each review's event id against it.
     */
    public static String EventIDOld = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_details);
        Floating();
        // Window.setStatusBarColor exists only from API 21, and the colour shows only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the flag is added first.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");


        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("Past Details");

        // The launching intent must carry a UserEvent.event under the "eventss" key, which
        // OldAdapter puts there; without it the next line throws a NullPointerException.
        PastEvent = (UserEvent.event) getIntent().getSerializableExtra("eventss");
        EventIDOld = PastEvent.id;

        EventTitle = (TextView) findViewById(R.id.eventName_oldDetails);
        EventTitle.setTypeface(text_light);
        EventTitle.setText(PastEvent.event_name);
        EventImg = (ImageView) findViewById(R.id.eventImg_oldDetails);
        mRecycler = (EmptyRecyclerView) findViewById(R.id.old_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setEmptyView(findViewById(R.id.upcoming_noService));
        EventDate = (TextView) findViewById(R.id.eventdate_oldDetails);
        EventDate.setTypeface(text_book);
        EventDate.setText(Utils.createDateformat(PastEvent.event_date.longValue()).toString());
        rating = (RatingBar) findViewById(R.id.rating);
        Utils.ChangeRatingStarsColor(rating, "#FFAB57", false);
        Floating();



        // An empty type id skips the lookup and leaves the image view as the layout sets it.
        // Otherwise the EventType document supplies the image file name, which is loaded with the
        // category placeholder shown until it arrives and with the source data cached on disk.
        if(!PastEvent.event_typeID.equals("")) {
            EventType eventType = new EventType(CouchManagerHelper.getDocumenByID(PastEvent.event_typeID).getProperties());
            Glide.with(this)
                    .load("http://cdn.example/uploads/" +eventType.image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.placeholdercategory)
                    .into(EventImg);
        }



        // The live query reruns whenever the cart documents change and reports each result to the
        // listener below; it stays idle until start() at the end of onCreate.
        UserCartQuery = CouchManagerHelper.getUserCartLIVE(this);
        UserCartQuery.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(LiveQuery.ChangeEvent event) {
                // Couchbase Lite reports LiveQuery changes off the main thread, so the work is
                // posted to the UI thread because it touches the list and the rating bar.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both are reset so each change event rebuilds the list and the rating sum
                        // from scratch.
                        ItemsList.clear();
                        TotalRate = 0.0;
                        for (int i = 0; i < event.getRows().getCount(); i++) {
                            userCart = new UserCart(event.getRows().getRow(i).getDocument().getProperties());
                            Log.d("testUserCart", "testUserCart");
                            Log.d("testRequestID", PastEvent.requestsId.toString());
                            for (int x = 0; x < PastEvent.requestsId.size(); x++) {
                                // Each id goes through its string form to a Double, so 42 becomes
                                // 42.0; below, cart request ids are cast to double the same way,
                                // so contains can match them with Double.equals.
                                RequestsID.add(Double.valueOf(""+ String.valueOf(PastEvent.requestsId.get(x))));

                            }

                        }
                        // This scans only the cart from the last row read above, because userCart
                        // is overwritten on each row. Without a cart row there is nothing to scan.
                        for (int x = 0; userCart != null && x < userCart.items.size(); x++) {

                            if(RequestsID.contains((double) userCart.items.get(x).request_id.intValue())) {
                                Service service = CouchManagerHelper.getItemByIDDocument(userCart.items.get(x).id);
                                if (service.deleted_at != true &&
                                        userCart.items.get(x).status == 11) {

                                    ItemsList.add(userCart.items.get(x));

                                }
                            }
                        }
                        // A new adapter is created on every change event over the same ItemsList
                        // instance that was just refilled.
                        mAdapter = new OldDetailsAdapter(oldDetails.this, ItemsList);
                        mRecycler.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        // Counter counts matched reviews, not items, so one service reviewed twice
                        // for this event adds two.
                        Integer Counter =0;
                        for(int c=0; c<ItemsList.size(); c++){
                            Service service =new Service(CouchManagerHelper.getDocumenByID(ItemsList.get(c).id).getProperties());
                            // Services whose num_of_rate is 0 are skipped without reading their
                            // "review::" document. For the others, only reviews by the signed-in
                            // user for this event add their rate to the sum, with both ids
                            // compared ignoring case.
                            if(service.num_of_rate!=0){
                                Reviews reviews = new Reviews(CouchManagerHelper.getDocumenByID("review::"+ItemsList.get(c).id).getProperties());
                                for (int z=0; z<reviews.reviews.size();z++){

                                    if(reviews.reviews.get(z).user_id.equalsIgnoreCase(PrefManager.getUserParsed(oldDetails.this).id)
                                            && reviews.reviews.get(z).event_id.equalsIgnoreCase(EventIDOld)) {
                                        TotalRate =  TotalRate+ reviews.reviews.get(z).rate;
                                        Counter++;
                                    }}
                            }


                        }
                        Double TotalRating = 0.0;
                        // With no items the rating stays 0. Otherwise it is the mean of the
                        // matched rates; for example, rates 4 and 5 give 9 / 2 = 4.5 stars.
                        if(!ItemsList.isEmpty()) {
                            TotalRating = TotalRate/Counter;
                        }
                        Log.d("CounterRating", TotalRating.toString()+"--------"+Counter);
                        rating.setRating(TotalRating.floatValue());


                    }
                });
            }
        });
        UserCartQuery.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the query keeps its listener from firing into this finished activity.
        UserCartQuery.stop();
    }



    /**
     * Makes the floating button draggable. ACTION_DOWN stores the offset from the finger to the
     * button, and each ACTION_MOVE places the button at the finger plus that offset, so the grab
     * point stays under the finger. Example: a button at x 100 with the finger at raw x 130 gives
     * dX -30, and moving the finger to 230 puts the button at 200.
     */
    private void Floating() {
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean consumed = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;

                    case MotionEvent.ACTION_UP:
                        // A release without a drag counts as a tap
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();
                        break;

                    default:
                        // Other actions, such as ACTION_CANCEL, return false and stay unconsumed.
                        // DOWN, MOVE and UP return true, and consuming DOWN is what keeps the
                        // later MOVE and UP events coming to this listener.
                        return consumed;
                }

                return true;
            }


        });
    }


    public void call() {
        // ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call
        // to the user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "971500000000"));
        startActivity(intent);

    }
}
