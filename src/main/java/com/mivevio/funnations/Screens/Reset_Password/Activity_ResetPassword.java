/*
 * Lets a user ask for a password reset for an email address. onCreate lays out the screen, styles
 * the window and text, and wires the toolbar, a floating button that opens a dialog, a
 * tap-to-hide-keyboard area and the reset button. The reset button checks the entered address for
 * emptiness and then for format, and marks the field with an error when a check fails. Only an
 * address that passes both checks is passed to ResetPassword_NetworkingManager. The keyboard is
 * hidden through hideSoftKey before validation, on taps on the form and on back navigation.
 */
package com.mivevio.funnations.Screens.Reset_Password;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.ResetPassword_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.CustomDialogs;
import com.mivevio.funnations.Others.Helpers.MovableFloatingActionButton;
import com.mivevio.funnations.Others.Utils.Validators;
import com.mivevio.funnations.R;

public class Activity_ResetPassword extends AppCompatActivity {
    EditText edemail;
    ScrollView Scroll;
    LinearLayout ForgetLayout;
    RelativeLayout btn_reset_password;
    private MovableFloatingActionButton clayout;
    float dY;
    int lastAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Must follow setContentView, since it looks up the floating button by id.
        FloatingDone();

        // The status bar colour call used here needs Lollipop or later; older versions keep the
        // theme's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint its own status
            // bar colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.signinbackground));
        }
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");
        Typeface.createFromAsset(getAssets(), "avenir_medium.ttf");
        TextView Title = (TextView) findViewById(R.id.tv_title);
        Title.setTypeface(text_book);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setTypeface(text_book);
        //InitializeActionBar
        InitializeActionBar();

        //ControlsInitializer
        ControlsInitializer();
        // ControlsInitializer must have run first, or ForgetLayout, Scroll and edemail would still
        // be null here and in focusOnView.
        ForgetLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKey();
                // Returning false leaves the touch unconsumed, so the layout's normal handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
        //FocusOnViewInScrollView
        focusOnView();
        btn_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKey();
                String email = edemail.getText().toString();
                // Emptiness is checked first so a blank field gets its own message rather than the
                // format one.
                if (TextUtils.isEmpty(email)) {
                    edemail.setError(getString(R.string.email_validator));
                    edemail.requestFocus();
                } else if (!(Validators.isValidEmailAddress(email))) {
                    edemail.setError(getString(R.string.email_format_validator));
                    edemail.requestFocus();
                } else {
                    // A new manager is created on each valid click, built with this activity, and
                    // given the email.
                    ResetPassword_NetworkingManager _ResetPasswordManager = new ResetPassword_NetworkingManager(Activity_ResetPassword.this);
                    _ResetPasswordManager.ResetPassword(email);
                }
            }
        });

    }


    private void ControlsInitializer() {
        edemail = (EditText) findViewById(R.id.edemail);
        // Same font asset as in onCreate, loaded again here for the email field.
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        edemail.setTypeface(text_book);
        Scroll = (ScrollView) findViewById(R.id.scroll_frogetps);
        ForgetLayout = (LinearLayout) findViewById(R.id.fogetLayout);
        btn_reset_password = (RelativeLayout) findViewById(R.id.btn_reset_password);
        //setFocus
        edemail.requestFocus();
    }

    private final void focusOnView() {
        // Posting delays the scroll until after layout, when edemail.getBottom() holds its real
        // position rather than 0.
        Scroll.post(new Runnable() {
            @Override
            public void run() {
                Scroll.scrollTo(0, edemail.getBottom());
            }
        });
    }

    /**
     * Hides the keyboard only when some view has focus, using that view's window token; with no
     * focused view it does nothing.
     */
    public void hideSoftKey() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void InitializeActionBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Blank title, so only the layout's own title text shows.
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends toolbar navigation through onBackPressed so the keyboard is hidden first.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling runs.
        hideSoftKey();
        super.onBackPressed();
    }

    private void FloatingDone() {
        clayout = (MovableFloatingActionButton) findViewById(R.id.fab_btn);
        // Each tap builds a new dialog from CustomDialogs and shows it.
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = CustomDialogs.mailOrCallDialog(Activity_ResetPassword.this);
                dialog.show();
            }
        });
    }


}
