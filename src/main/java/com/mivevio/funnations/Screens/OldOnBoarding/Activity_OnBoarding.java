/*
 * Shows an onboarding screen with a random background image, then sends the user to the home
 * screen or to sign-in. onCreate loads the layout, binds and styles views through
 * ControlsInitializer, tints the status bar on Lollipop and later, and opens the default database.
 * A stored first-time value decides when the Skip control appears: at once on later launches, or
 * after a five-second loading display on the first one. Both the Skip and sign-in handlers start
 * the next activity and finish this one.
 */
package com.mivevio.funnations.Screens.OldOnBoarding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Login.Activity_Signin;

import java.util.Locale;
import java.util.Random;

public class Activity_OnBoarding extends AppCompatActivity {

    TextView Skip;
    RelativeLayout btnsignin;
    LinearLayout Loading;
    Service service;
    ImageView onboardingbk;
    Locale locale;

    Boolean switchh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epic_login);
        // Must follow setContentView, because it looks views up in that layout; it also assigns
        // Skip and btnsignin, which the listeners below use and which would otherwise be null.
        ControlsInitializer();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.trans_black2));
        }


        // Bound here rather than in ControlsInitializer, but it still has to be set before the
        // first-time branch and the timer touch it.
        Loading = (LinearLayout) findViewById(R.id.loading_progress);

        CouchManagerHelper.getDefaultDatabase(this);

        // A stored value of 0 means first run; any other value reveals Skip immediately.
        if(PrefManager.isFirstTime(this)!=0)
        {
            Loading.setVisibility(View.INVISIBLE);
            Skip.setVisibility(View.VISIBLE);
        }
        else
        {
            // Storing 1 before the timer starts means the next launch takes the immediate branch
            // even if the user leaves before the five seconds end.
            PrefManager.setFirstTime(this,1);
            // On first launch, show the loading indicator for a few seconds before revealing "Skip"
            new CountDownTimer(5000, 10) {

                public void onTick(long millisUntilFinished) {

                }

                // Runs once, 5000 ms after start; the 10 ms ticks do nothing, so only this
                // callback changes the screen.
                public void onFinish() {
                    Loading.setVisibility(View.INVISIBLE);
                    Skip.setVisibility(View.VISIBLE);
                }

            }.start();
        }




        Skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchh = true;
                Intent intent = new Intent(Activity_OnBoarding.this, Activity_Home.class);
                startActivity(intent);
                // Finishing removes onboarding from the back stack, so Back from the home screen
                // does not return here.
                finish();
            }
        });
        btnsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchh = true;
                // Only the sign-in path records this flag; Skip leaves it unchanged.
                PrefManager.setOldOnBoarding(Activity_OnBoarding.this, 1);
                Intent intent = new Intent(Activity_OnBoarding.this, Activity_Signin.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void ControlsInitializer() {

        Typeface text_book = Typeface.createFromAsset(getAssets(),"avenir_book.ttf");
        Typeface text_light = Typeface.createFromAsset(getAssets(),"avenir_light.ttf");
        Typeface.createFromAsset(getAssets(),"avenir_roman.ttf");
        Typeface text_median = Typeface.createFromAsset(getAssets(),"avenir_medium.ttf");

        Skip = (TextView) findViewById(R.id.textView);
        Skip.setTypeface(text_median);
        btnsignin = (RelativeLayout)findViewById(R.id.btnsignin);
        TextView sa = (TextView) findViewById(R.id.sa);
        sa.setTypeface(text_book);
        TextView Welcome = (TextView) findViewById(R.id.Welcome);
        Welcome.setTypeface(text_book);
        TextView Text3 = (TextView) findViewById(R.id.textView3);
        Text3.setTypeface(text_light);

        TextView SignIN = (TextView) findViewById(R.id.SignIn);
        SignIN.setTypeface(text_book);
        Random rnd = new Random();
        // nextInt(6) yields 0 to 5, so a draw of 3 selects "img_3".
        int _id = rnd.nextInt(6);
        onboardingbk = (ImageView)findViewById(R.id.onboardingbk);
        // Pick a random background drawable named img_0 .. img_5
        String drawableName = "img_" + _id +"";
        onboardingbk.setImageDrawable(getResources().getDrawable(getResourceID(drawableName,"drawable",getApplicationContext())));
    }

    /**
     * Resolves a resource by name and type within the app's own package. getIdentifier returns 0
     * when no match exists, and that is turned into an IllegalArgumentException, so a missing
     * img_N drawable makes onCreate throw rather than leave the image empty.
     */
    protected static final int getResourceID(final String resName, final String resType, final Context ctx) {
        final int ResourceID = ctx.getResources().getIdentifier(resName, resType, ctx.getApplicationInfo().packageName);
        if (ResourceID == 0) {throw new IllegalArgumentException("No resource string found with name " + resName);} else {return ResourceID;}
    }


}
