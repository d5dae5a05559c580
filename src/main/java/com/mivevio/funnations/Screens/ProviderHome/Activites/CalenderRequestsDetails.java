/*
 * Displays one calendar booking without editing it. onCreate styles the bars and toolbar, takes
 * the booking object from the intent and loads the customer's photo. It then writes the booking's
 * fields into the text views. Last, it turns the numeric status into a label, a background shape
 * and the contact block's visibility. Everything is set once; no query or listener is kept, so
 * later changes to the booking do not appear while the screen is open.
 */
package com.mivevio.funnations.Screens.ProviderHome.Activites;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Provider_Calender;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Date;

/**
 * One booking of the provider's calendar, passed as the "eventcalenderrr" extra by CalenderView2
 * and Events_Adapter. Shown like RequestDetails shows a request: the contact block only for a
 * confirmed (11) or unknown status.
 */
public class CalenderRequestsDetails extends AppCompatActivity {
    /**
     * Read once from the intent in onCreate; every text below comes from it.
     */
    Provider_Calender.Items event;
    Toolbar mtoolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calender_request_details);
        // The fonts are loaded from the app's assets on each onCreate. Only the name, place, title
        // and service views get them; the other texts keep the layout's font.
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_Boldd = Typeface.createFromAsset(getAssets(), "avenir_medium.ttf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow simply finishes the screen; nothing is returned to the caller.
                finish();
            }
        });
        getSupportActionBar().setTitle("Booking Details");

        // The caller must put a Provider_Calender.Items under this exact key; without it, event is
        // null and onCreate fails at the first field read below.
        event = (Provider_Calender.Items) getIntent().getSerializableExtra("eventcalenderrr");

        TextView Name = (TextView) findViewById(R.id.calender_name);
        TextView Phone = (TextView) findViewById(R.id.calender_phone);
        TextView Email = (TextView) findViewById(R.id.calender_email);
        TextView CityArea = (TextView) findViewById(R.id.calender_city_area);
        TextView Title = (TextView) findViewById(R.id.calender_title);
        TextView ServiceTitle = (TextView) findViewById(R.id.calender_service);
        TextView Dates = (TextView) findViewById(R.id.calender_dates);
        TextView Price = (TextView) findViewById(R.id.calender_price);
        TextView Status = (TextView) findViewById(R.id.calender_status);
        RelativeLayout StatusShape = (RelativeLayout) findViewById(R.id.calender_status_shape);
        LinearLayout Contact = (LinearLayout) findViewById(R.id.calender_contact);
        RoundedImageView UserImage = (RoundedImageView) findViewById(R.id.calender_user_img);
        Name.setTypeface(text_book);
        CityArea.setTypeface(text_book);
        Title.setTypeface(text_Boldd);
        ServiceTitle.setTypeface(text_Boldd);

        // Same photo address as RequestDetails: the user id without its "user::" prefix.
        Glide.with(this).load("http://photos.example/uploads/" + event.user_id.replace("user::", "") + ".jpg?temp=" + new Date().getTime()).asBitmap().placeholder(R.drawable.profile_dark).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(UserImage);
        // The phone and e-mail are filled in for every status; the switch below only decides
        // whether their block stays visible.
        Name.setText(event.name);
        Phone.setText(event.phone);
        Email.setText(event.email);
        // Joins city and address with a space before the comma, so city A and address B show as "A
        // ,B".
        CityArea.setText(event.city + " ," + event.address);
        Title.setText(event.title);
        // The service title is looked up in the local database by service_id when the screen
        // opens; the booking does not carry it.
        ServiceTitle.setText(CouchManagerHelper.getItemByIDDocument(event.service_id).title_en);
        // Both dates go through Utils.createDate and are shown as one range joined by " - ".
        Dates.setText(Utils.createDate(event.start_date) + " - " + Utils.createDate(event.end_date));
        // The price is shown as stored with the currency appended, so a price of 250 shows as "250
        // AED".
        Price.setText(event.price + " AED");

        // Labels and shapes as in RequestDetails; 55 as in Events_Adapter (day missed).
        switch (event.status) {
            case 22:
                Status.setText("New");
                StatusShape.setBackground(getResources().getDrawable(R.drawable.newrequest_shape));
                Contact.setVisibility(View.GONE);
                break;
            case 12:
                // Pending, like New, Not Payed and Holding, hides the contact block while keeping
                // its own shape.
                Status.setText("Pending");
                StatusShape.setBackground(getResources().getDrawable(R.drawable.pending_shape));
                Contact.setVisibility(View.GONE);
                break;
            case 11:
                Status.setText("Confirmed");
                StatusShape.setBackground(getResources().getDrawable(R.drawable.confirmed_shape));
                break;
            case 13:
                Status.setText("Not Payed");
                StatusShape.setBackground(getResources().getDrawable(R.drawable.notpayed_shape));
                Contact.setVisibility(View.GONE);
                break;
            case 20:
                Status.setText("Holding");
                StatusShape.setBackground(getResources().getDrawable(R.drawable.newrequest_shape));
                Contact.setVisibility(View.GONE);
                break;
            // Cases 0 and 55 set no shape, so they keep the layout's own status background; 22 and
            // 20 share the new-request shape under different labels.
            case 0:
                Status.setText("Declined");
                Contact.setVisibility(View.GONE);
                break;
            case 55:
                Status.setText("Day Missed");
                Contact.setVisibility(View.GONE);
                break;
            // A code not listed here, such as 99, shows as New with the new-request shape and
            // leaves the contact block visible.
            default:
                Status.setText("New");
                StatusShape.setBackground(getResources().getDrawable(R.drawable.newrequest_shape));
                break;
        }
    }
}
