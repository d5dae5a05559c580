/*
 * Shows one request to the provider in full. onCreate reads a serialized request and its service
 * from the launching intent under the keys "rquestObject" and "serviceObject", fills the text
 * views and loads the requester's photo. It then styles a status badge, an Accept/Reject row and a
 * contact row according to the request's numeric status. Accept and Reject pass the request id to
 * RequestsManager.rquestAPI with true or false. A movable floating button opens a mail-or-call
 * dialog. setContentView must run before FloatingDone and the view lookups, because they search
 * the inflated layout.
 */
package com.mivevio.funnations.Screens.ProviderHome.Activites;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.RequestsManager;
import com.mivevio.funnations.Others.Helpers.CustomDialogs;
import com.mivevio.funnations.Others.Helpers.MovableFloatingActionButton;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserRequest;
import com.mivevio.funnations.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Date;

public class RequestDetails extends AppCompatActivity {
    /**
     * The request from the intent; the Accept and Reject listeners read its id long after onCreate
     * returns.
     */
    UserRequest.requests requests;
    Service service;
    TextView RequesterName,RequesterPhone,RequesterCityArea,EventTitle,Quantity,ServiceTitle,Price,Email,Details,Statess;
    LinearLayout Actions,PhoneAndName;
    RelativeLayout StatesShape;
    Button Accept,Reject;
    RoundedImageView RequesterImage;
    private MovableFloatingActionButton clayout;
    Toolbar mtoolbar;
    int lastAction;
    float dX, dY;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_details);
        // Called right after setContentView because it looks up fab_btn in the inflated layout;
        // called earlier, findViewById would find nothing and setting the listener would throw.
        FloatingDone();
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_Ir = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface text_Boldd = Typeface.createFromAsset(getAssets(), "avenir_medium.ttf");
        // setStatusBarColor exists only from API 21 (Lollipop), and the bar colour takes effect
        // only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        //set the main toolbar
        mtoolbar = (Toolbar) findViewById(R.id.id_toolbar);
        setSupportActionBar(mtoolbar);
        // getSupportActionBar returns the toolbar installed by the previous line, so it is not
        // null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow just finishes this activity, returning to whichever screen started
                // it.
                finish();
            }
        });
        getSupportActionBar().setTitle("Request Details");
        // These keys must match the ones the launcher uses; if an extra is absent the cast yields
        // null and the first field access below throws.
        requests = (UserRequest.requests) getIntent().getSerializableExtra("rquestObject");
        service = (Service) getIntent().getSerializableExtra("serviceObject");
        RequesterName = (TextView)findViewById( R.id.requester_name);
        RequesterName.setTypeface(text_book);
        RequesterPhone = (TextView)findViewById(R.id.requester_phone);
        RequesterPhone.setTypeface(text_book);
        RequesterCityArea= (TextView)findViewById(R.id.city_area);
        RequesterCityArea.setTypeface(text_book);
        EventTitle= (TextView)findViewById(R.id.eventTitle_textview);
        EventTitle.setTypeface(text_Boldd);
        ServiceTitle= (TextView)findViewById(R.id.Servicetitle_textview);
        ServiceTitle.setTypeface(text_Boldd);
        Price=(TextView)findViewById(R.id.price_textview);
        Email=(TextView)findViewById(R.id.requester_email);
        StatesShape=(RelativeLayout)findViewById(R.id.states_shape);
        Statess=(TextView)findViewById(R.id.eventstatus);
        Statess.setTypeface(text_book);
        Details=(TextView)findViewById(R.id.Details_textview);
        Details.setTypeface(text_book);
        Accept= (Button) findViewById(R.id.accept_btn);
        Accept.setTypeface(text_book);
        Reject=(Button)findViewById(R.id.reject_btn);
        Reject.setTypeface(text_book);
        RequesterImage=(RoundedImageView)findViewById(R.id.requester_img);
        Actions=(LinearLayout)findViewById(R.id.request_actions_details);
        PhoneAndName=(LinearLayout)findViewById(R.id.phone_and_name);
        Quantity=(TextView)findViewById(R.id.quantity_textview);
        Quantity.setTypeface(text_book);
        // Drops the "user::" prefix so that, e.g., "user::42" becomes "42", which is used as the
        // photo's file name.
        String userID=requests.user_id.replace("user::","");
        // The current time in milliseconds is appended as a query value, so the URL differs on
        // each launch and Glide, which caches by URL, cannot serve an image cached under an
        // earlier URL; the placeholder shows until the load finishes.
        Glide.with(RequestDetails.this).load("http://photos.example/uploads/"+userID+".jpg?temp="+new Date().getTime()).asBitmap().placeholder(R.drawable.profile_dark).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(RequesterImage);
        RequesterName.setText(requests.name);
        RequesterPhone.setText(requests.phone);
        // Shown as city, then " ,", then address, e.g. "Cairo ,Main St".
        RequesterCityArea.setText(requests.city+" ,"+requests.address);
        EventTitle.setText(requests.title);
        ServiceTitle.setText(service.title_en);
        // price and quantity are object types turned into text with toString, so a null value
        // throws here.
        Price.setText(requests.price.toString());
        Details.setText(requests.event_details);
        Quantity.setText(requests.quantity.toString());
        Email.setText(requests.email);
        // Status codes map to labels: 22 New, 12 Pending, 11 Confirmed, 13 Not Payed, 20 Holding,
        // 0 Declined, anything else New. Only 22 shows the Accept/Reject row, and only 11 and the
        // default branch show phone and name. Case 0 sets neither the badge background nor the
        // action row, so both stay as the layout defines them.
        switch (requests.status){
            //new status
            case 22:
                Statess.setText("New");
                PhoneAndName.setVisibility(View.GONE);
                StatesShape.setBackground(getResources().getDrawable(R.drawable.newrequest_shape));
                Actions.setVisibility(View.VISIBLE);
                break;
            case 12:
                Statess.setText("Pending");
                PhoneAndName.setVisibility(View.GONE);
                Actions.setVisibility(View.GONE);
                StatesShape.setBackground(getResources().getDrawable(R.drawable.pending_shape));
                break;
            case 11:
                Statess.setText("Confirmed");
                Actions.setVisibility(View.GONE);
                PhoneAndName.setVisibility(View.VISIBLE);
                StatesShape.setBackground(getResources().getDrawable(R.drawable.confirmed_shape));
                break;
            case 13:
                Statess.setText("Not Payed");
                PhoneAndName.setVisibility(View.GONE);
                Actions.setVisibility(View.GONE);
                StatesShape.setBackground(getResources().getDrawable(R.drawable.notpayed_shape));
                break;
            case 20:
                Statess.setText("Holding");
                PhoneAndName.setVisibility(View.GONE);
                StatesShape.setBackground(getResources().getDrawable(R.drawable.newrequest_shape));
                Actions.setVisibility(View.GONE);
                break;
            case 0:
                Statess.setText("Declined");
                PhoneAndName.setVisibility(View.GONE);
                break;
            default:
                PhoneAndName.setVisibility(View.VISIBLE);
                Statess.setText("New");
                Actions.setVisibility(View.GONE);
                StatesShape.setBackground(getResources().getDrawable(R.drawable.newrequest_shape));
                break;
        }

        // The badge switches to Pending and the buttons hide before rquestAPI is called, so the
        // screen changes whatever that call's outcome.
        Accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Actions.setVisibility(View.GONE);
                Statess.setText("Pending");
                StatesShape.setBackground(getResources().getDrawable(R.drawable.pending_shape));
                RequestsManager requestsManager=new RequestsManager(RequestDetails.this);
                requestsManager.rquestAPI(requests.id,true);
            }
        });
        // Reject only hides the buttons; the badge keeps the label and shape chosen by the status
        // switch.
        Reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Actions.setVisibility(View.GONE);
                RequestsManager requestsManager=new RequestsManager(RequestDetails.this);
                requestsManager.rquestAPI(requests.id,false);
            }
        });
    }
    /**
     * Each tap builds a fresh dialog through CustomDialogs.mailOrCallDialog and shows it, with
     * this activity as its context.
     */
    private void FloatingDone() {
        clayout = (MovableFloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = CustomDialogs.mailOrCallDialog(RequestDetails.this);
                dialog.show();
            }
        });
    }
}
