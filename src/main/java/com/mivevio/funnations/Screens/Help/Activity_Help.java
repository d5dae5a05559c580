/*
 * Lists the help topics as tappable rows; every row except About Us starts its screen with a
 * "master" extra. Only the fees and payment row passes 1, which in the screens shown makes the
 * mastercard image visible, and the others pass 0. About Us is opened through ActivitySwping
 * instead. The floating button can be dragged anywhere with a touch listener. A tap without any
 * movement opens the phone dialer with a fixed number.
 */
package com.mivevio.funnations.Screens.Help;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.ActivitySwping;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.AboutUS.About_Us_long;

public class Activity_Help extends AppCompatActivity {
    RelativeLayout FAQ, Terms, EventProtecttion, FeesPayment, AboutUS, BookingTerms;
    /**
     * dX and dY are the offsets from the finger's screen position to the button's position at
     * touch-down, so the button keeps the same grab point while dragged.
     */
    float dX;
    float dY;
    /**
     * Records the most recent touch action, so that release can tell a tap from a drag.
     */
    int lastAction;
    FloatingActionButton clayout;
    private Toolbar mtoolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Floating();

        Typeface text_roman = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface text_medium = Typeface.createFromAsset(getAssets(), "avenir_medium.ttf");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }


        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow finishes this activity directly rather than going through
        // onBackPressed.
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Help.this.finish();

            }
        });

            getSupportActionBar().setTitle("Help");
        TextView FAQTExt = (TextView) findViewById(R.id.faq);
        FAQTExt.setTypeface(text_roman);
        TextView TermsText = (TextView) findViewById(R.id.terms);
        TermsText.setTypeface(text_roman);
        TextView EventText = (TextView) findViewById(R.id.event_protection);
        EventText.setTypeface(text_roman);
        TextView FeesText = (TextView) findViewById(R.id.fees);
        FeesText.setTypeface(text_roman);
        TextView About = (TextView) findViewById(R.id.about);
        About.setTypeface(text_roman);


        BookingTerms = (RelativeLayout) findViewById(R.id.boooking_help);

        FAQ = (RelativeLayout) findViewById(R.id.faq_help);
        Terms = (RelativeLayout) findViewById(R.id.terms_help);
        EventProtecttion = (RelativeLayout) findViewById(R.id.eventprotection_help);
        FeesPayment = (RelativeLayout) findViewById(R.id.feespayment_help);
        AboutUS = (RelativeLayout) findViewById(R.id.aboutUs_help);
        AboutUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivitySwping.goTOAnotherActivity(Activity_Help.this, About_Us_long.class);
            }
        });
        FAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Activity_Help.this, Activity_Faq.class);
                // 0 keeps the mastercard image hidden in Activity_Faq.
                i.putExtra("master", 0);
                startActivity(i);
            }
        });
        Terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Activity_Help.this, Activity_terms.class);
                i.putExtra("master", 0);
                startActivity(i);

            }
        });
        EventProtecttion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Activity_Help.this, Event_Protection.class);
                i.putExtra("master", 0);
                startActivity(i);

            }
        });
        FeesPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Activity_Help.this, Fees_PaymentAndRefund.class);
                // The only row that passes 1.
                i.putExtra("master", 1);
                startActivity(i);

            }
        });
        BookingTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fully qualified because the BookingTerms field, a RelativeLayout, hides the
                // class name inside this class.
                Intent i = new Intent(Activity_Help.this, com.mivevio.funnations.Screens.Help.BookingTerms.class);
                i.putExtra("master", 0);
                startActivity(i);
            }
        });

    }

    /**
     * Uses a touch listener rather than a click listener, so one button can handle both dragging
     * and tapping.
     */
    private void Floating() {
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                boolean consumed = false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:

                        // Example: with the button at x=100 and the finger at raw x=340, dX is
                        // -240. When the finger moves to 400, setX puts the button at 160, so it
                        // moves the same 60 pixels as the finger.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        lastAction = MotionEvent.ACTION_DOWN;

                        consumed = true;
                        break;

                    case MotionEvent.ACTION_MOVE:      // When you move the button

                        // Raw screen coordinates are used because coordinates relative to the view
                        // would shift as the view itself moves.
                        view.setY(event.getRawY() + dY);
                        view.setX(event.getRawX() + dX);
                        lastAction = MotionEvent.ACTION_MOVE;


                        consumed = true;
                        break;

                    case MotionEvent.ACTION_UP:        // When you raise the button
                        // Only a down followed directly by an up counts as a tap. Any move event
                        // in between, even a small one, sets lastAction to MOVE, so releasing
                        // after a drag does not dial.
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();


                        consumed = true;
                        break;

                    // Other actions, such as cancel, are returned as not consumed.
                    default:
                        consumed = false;
                }
                return consumed;
            }
        });
    }

    public void call() {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
        // press call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100000"));
        startActivity(callIntent);
    }
}
