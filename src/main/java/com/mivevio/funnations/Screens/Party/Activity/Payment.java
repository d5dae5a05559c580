/*
 * Shows the pending items of one event for payment. The event, price and pending list arrive as
 * intent extras and fill the header, the total and a PaymentAdapter-backed list. The event-type
 * image name comes from a local document looked up through CouchManagerHelper. Selection lives in
 * the static PaymentAdapter.SelectedItemToPay list. It is cleared on entry and on toolbar back,
 * and Confirm opens CheckOut_2 only while it is non-empty. Static view and activity fields let
 * other classes reach the total, the confirm button and this screen. A draggable floating button
 * opens the dialer on a plain tap.
 */
package com.mivevio.funnations.Screens.Party.Activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.EventType;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Adapters.PaymentAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class Payment extends AppCompatActivity{

    private TextView EventName, EventDate;
    EmptyRecyclerView mRecycler;
    PaymentAdapter mAdapter;
    Toolbar mtoolbar;
    ImageView EventImage;

    /**
     * Public statics that hold the views of the latest Payment instance, so other classes can
     * update the total and the confirm button.
     */
    public static TextView BillPrice ;
    public static RelativeLayout Confirm;

    FloatingActionButton clayout ;

    UserEvent.event Eventss ;
    Double Price;
    ArrayList<UserCart.Items> PendingServices = new ArrayList<UserCart.Items>();
    /**
     * Set to this instance in onCreate.
     */
    public static Activity PaymentScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Floating();

        // setStatusBarColor exists only from API 21. It takes effect only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }

        Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface text_medium = Typeface.createFromAsset(getAssets(), "avenir_medium.ttf");

        // These casts are unchecked. A missing "events" extra makes Eventss null and throws at
        // setText below, and a missing "price" throws at Price.toString().
        Eventss = (UserEvent.event) getIntent().getSerializableExtra("events");
        Price = (Double) getIntent().getSerializableExtra("price");
        PendingServices = (ArrayList<UserCart.Items>) getIntent().getSerializableExtra("pendinglist");

        PaymentScreen = this ;

        mtoolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The shared selection is cleared before finishing, so a later Payment screen starts with
        // nothing selected.
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentAdapter.SelectedItemToPay.clear();
                finish();
            }
        });

        getSupportActionBar().setTitle("Payment");

        EventName = (TextView) findViewById(R.id.eventName_upcomingDetails);
        EventName.setTypeface(text_light);

        EventDate = (TextView) findViewById(R.id.eventdate_upcomingDetails);
        EventDate.setTypeface(text_book);

        EventImage = (ImageView) findViewById(R.id.event_image);

        mRecycler = (EmptyRecyclerView) findViewById(R.id.paymentList);

        Confirm = (RelativeLayout) findViewById(R.id.payment_confirm);
        Confirm.setBackgroundColor(getResources().getColor(R.color.green));

        TextView BillTotal = (TextView) findViewById(R.id.billtotal);
        BillTotal.setTypeface(text_medium);

        TextView ConfirmText = (TextView) findViewById(R.id.confirm_text);
        ConfirmText.setTypeface(text_medium);

        BillPrice  = (TextView) findViewById(R.id.BillPrice);
        BillPrice.setTypeface(text_medium);

        EventName.setText(Eventss.event_name);
        EventDate.setText(Utils.createDateformat(Eventss.event_date.longValue()).toString());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Payment.this);
        mRecycler.setLayoutManager(mLayoutManager);

        // The event's type ID selects a local document, and its properties are wrapped in
        // EventType to get the image file name appended to the URL.
        EventType eventTypeModel = new EventType(CouchManagerHelper.getDocumenByID(Eventss.event_typeID).getProperties());

        // Loads the image as a bitmap and keeps the source data in the disk cache. The placeholder
        // shows until loading finishes.
        Glide.with(Payment.this)
                .load("http://cdn.example/uploads/" + eventTypeModel.image)
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.placeholdercategory)
                .into(EventImage);

        // Cleared before the adapter is built, so selections from an earlier visit do not persist
        // into this list.
        PaymentAdapter.SelectedItemToPay.clear();
        mAdapter = new PaymentAdapter(Payment.this, PendingServices);
        mRecycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        BillPrice.setText(Price.toString() + " AED");

        // Confirm is faded green while nothing is selected and solid green otherwise. This is
        // decided once here; the static Confirm field leaves later changes to other code.
        if(PaymentAdapter.SelectedItemToPay.isEmpty()){
            Confirm.setBackgroundColor(getResources().getColor(R.color.trans_green));
        }else{
            Confirm.setBackgroundColor(getResources().getColor(R.color.green));
        }




        Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // An empty selection makes the tap do nothing. Otherwise only the event date goes
                // to CheckOut_2, under the key "Eventdate".
                if(!PaymentAdapter.SelectedItemToPay.isEmpty()){
                    Intent intent = new Intent(Payment.this , CheckOut_2.class);
                    intent.putExtra("Eventdate", Eventss.event_date);
                    startActivity(intent);
                }




            }
        });

    }

    /**
     * Builds a custom dialog with a fixed message. It grows the dialog's decor view from scale 0
     * and alpha 0 to full size over 500 ms. The close button runs the reverse animation and
     * dismisses only when that ends, so the shrink stays visible.
     */
    public void EmptyPending(){
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Payment.this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.empty_pending_dialog, null);

        final TextView close = (TextView) dialogView.findViewById(R.id.dismiss);
        TextView msg = (TextView) dialogView.findViewById(R.id.texttt);

        msg.setText("No item Selected , please select one to pay");

        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        // getDecorView is available after create(), so the opening animation starts before
        // dialog.show() at the end.
        View decorView = dialog.getWindow().getDecorView();
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                decorView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        scaleDown.setDuration(500);
        scaleDown.start();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View decorView = dialog.getWindow().getDecorView();
                ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                        decorView,
                        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f),
                        PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Dismissing here, rather than in the click handler, lets the closing
                        // animation finish first.
                        dialog.dismiss();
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
        dialog.show();
    }

    /**
     * Makes the floating button follow the finger, and treats a touch with no movement as a tap
     * that dials.
     */
    private void Floating() {

        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);
        // The button can be dragged around; a tap without moving opens the dialer.
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isConsumed = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the offset between the view's position and the raw touch point,
                        // so the button keeps its grip point while dragged. For example, with the
                        // view at x=100 and the finger at raw x=150, dX is -50; moving the finger
                        // to 200 sets x to 150.
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;
                        isConsumed = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.setY(event.getRawY() + dY);
                        v.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;
                        isConsumed = true;
                        break;
                    // Dials only when no ACTION_MOVE came after ACTION_DOWN, so even a slight drag
                    // suppresses the call.
                    case MotionEvent.ACTION_UP:
                        isConsumed = true;
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();

                        break;
                    default:
                        break;
                }
                // Returning true for down, move and up keeps these events from the button's own
                // touch handling.
                return isConsumed;
            }
        });
    }

    /**
     * Kept as fields because the drag offset and last action must persist between separate touch
     * events.
     */
    float dX;
    float dY;
    int lastAction;

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    public void call() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
        startActivity(callIntent);
    }
}
