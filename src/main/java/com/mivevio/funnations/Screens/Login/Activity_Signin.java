/*
 * Runs the sign-in screen: it checks the email and password fields, then passes them to
 * Signin_NetworkingManager.login, which does the actual sign-in. Two paths reach login with
 * slightly different checks: the keyboard Enter/Done action and the sign-in button. The password
 * field blocks copy and paste, and an eye button shows or hides its text; that button is visible
 * only while the field is not empty. Other controls open home (Skip and Back), reset password,
 * sign up, or a contact dialog from a floating button. onDestroy dismisses the static dialog held
 * by the networking manager.
 */
package com.mivevio.funnations.Screens.Login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.Signin_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.CustomDialogs;
import com.mivevio.funnations.Others.Helpers.MovableFloatingActionButton;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Reset_Password.Activity_ResetPassword;
import com.mivevio.funnations.Screens.SignUp.Activity_SignUp;
import com.google.firebase.crash.FirebaseCrash;

public class Activity_Signin extends AppCompatActivity {


    EditText edemail,edpassword;
    Button btnsignin;
    TextView tv_forget_password;
    RelativeLayout tv_new_account;
    private Toolbar mToolbar;
    private ImageButton showHidePassword;
    private int passwordinputtype = -1;
    TextView Skip;
    float dY;
    float dX;
    int lastAction;
    private MovableFloatingActionButton clayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Has to run after setContentView, because it looks up the floating button in the inflated
        // layout.
        FloatingDone();
        //*********FONTS*********//
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");

        // Turns off Firebase crash collection from the moment this screen is created.
        FirebaseCrash.setCrashCollectionEnabled(false);

      //********* FONTS TO TEXT********//
        Typeface text_roman = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");

        edemail = (EditText)findViewById(R.id.edemail);
        edemail.setTypeface(text_book);
        edpassword = (EditText)findViewById(R.id.edpassword);
        edpassword.setTypeface(text_book);
        btnsignin = (Button)findViewById(R.id.btnsignin);
        tv_forget_password=(TextView)findViewById(R.id.tv_forget_password);
        tv_forget_password.setTypeface(text_book);
        tv_new_account=(RelativeLayout)findViewById(R.id.tv_new_account);
        showHidePassword= (ImageButton) findViewById(R.id.show_hide_password);
        LinearLayout signuplayout = (LinearLayout)findViewById(R.id.signuplayout);

        Skip = (TextView)findViewById(R.id.skip);
        Skip.setTypeface(text_roman);
       // *****Button Skip****//
        Skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens home without signing in; this activity is not finished, so it stays on the
                // back stack.
                Intent d = new Intent(Activity_Signin.this,Activity_Home.class);
                startActivity(d);
            }
        });


        TextView tv_title =(TextView) findViewById(R.id.tv_title);
        tv_title.setTypeface(text_book);
        TextView signup = (TextView) findViewById(R.id.sign_up_text);
        signup.setTypeface(text_book);
        TextView donthave = (TextView) findViewById(R.id.donthave);
        donthave.setTypeface(text_book);


        signuplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the sign-up area only closes the soft keyboard.
                Utils.hideSoftKey(Activity_Signin.this);
            }
        });

        //******************************** DISABLE COPY/PASTE ON PASSWORD FIELD*********************************************//
        edpassword.setLongClickable(false);
        // Returning false from onCreateActionMode cancels the text-selection action mode. Together
        // with long-click being off, this keeps the cut/copy/paste toolbar from ever appearing for
        // the password.
        edpassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        //****EYE SHOW LOGIC*//
        edpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit; deleting the last character hides the eye button
                // again.
                if (s.length() > 0) {
                    showHidePassword.setVisibility(View.VISIBLE);
                } else {
                    showHidePassword.setVisibility(View.GONE);
                }
            }
        });
        edpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter arrives with a non-null KeyEvent, while the soft keyboard's Done
                // can arrive with event null, so both are tested.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    hideSoftKey();
                    String email= edemail.getText().toString();
                    // On this path the password is trimmed before it is sent, so "  abcdefgh " is
                    // submitted as "abcdefgh".
                    String password= edpassword.getText().toString().trim();

                    // This path also rejects an email made only of spaces; the button path only
                    // rejects an empty one.
                    if (TextUtils.isEmpty(email) || email.trim().equalsIgnoreCase("")) {
                        edemail.setError(getString(R.string.username_validator));
                        edemail.requestFocus();
                    }
                    else if (TextUtils.isEmpty(password)) {
                        edpassword.setError(getString(R.string.password_validator));
                        edpassword.requestFocus();
                    }
                    else if (edpassword.getText().toString().trim().length() < 8) {
                        edpassword.setError(getResources().getString(R.string.password_validator2));
                        edpassword.requestFocus();
                    }
                    else {

                        Signin_NetworkingManager _LoginManager = new Signin_NetworkingManager(Activity_Signin.this);
                        _LoginManager.login(email, password);
                    }
                    // Returns false in every case, so the default handling of the editor action
                    // still runs after these checks.
                    return false;
                }

                return false;
            }
        });
        btnsignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftKey();
                String email= edemail.getText().toString();
                // The button path sends the password untrimmed. The length check below still
                // trims, so " 12345678" passes and is sent with its leading space.
                String password= edpassword.getText().toString();

                // Only emptiness is checked; isValidEmail is not called on either login path.
                if (TextUtils.isEmpty(email)) {
                    edemail.setError(getString(R.string.username_validator));
                    edemail.requestFocus();
                }
                else if (TextUtils.isEmpty(password)) {
                    edpassword.setError(getString(R.string.password_validator));
                    edpassword.requestFocus();
                }
                else if (edpassword.getText().toString().trim().length() < 8) {
                    edpassword.setError(getResources().getString(R.string.password_validator2));
                    edpassword.requestFocus();
                }

                else
                {

                    // A new manager is created for each attempt; it is handed this activity as its
                    // context.
                    Signin_NetworkingManager _LoginManager = new Signin_NetworkingManager(Activity_Signin.this);
                    _LoginManager.login(email,password);
                }
            }
        });

        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.login_logo);
                findViewById(R.id.btnsignin);
                findViewById(R.id.tv_title);
                Intent intent =  new Intent(Activity_Signin.this,Activity_ResetPassword.class);
                startActivity(intent);
            }
        });



        tv_new_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.login_logo);
                findViewById(R.id.etcardview);
                findViewById(R.id.btnsignin);
                findViewById(R.id.tv_title);
                Intent intent =  new Intent(Activity_Signin.this,Activity_SignUp.class);
                startActivity(intent);
            }
        });

        //******SHOW PASSWORD******//
        showHidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransformationMethod trans = edpassword.getTransformationMethod();
                // A null transformation means the text is currently shown in plain form, so the
                // mask is put back; otherwise the mask is removed.
                if (trans == null) {
                    edpassword.setTransformationMethod(new PasswordTransformationMethod());
                } else
                    edpassword.setTransformationMethod(null);
                // Moves the cursor back to the end of the text after the transformation is
                // switched.
                edpassword.setSelection(edpassword.getText().length());
            }
        });

    }




    private void ControlsInitializer() {
    }




    /**
     * Returns false for null, and true only when the whole string matches Android's email pattern.
     */
    private boolean isValidEmail(String target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
//******HIDE KEYBOARD LOGIC********//

    public void hideSoftKey() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService
                    (INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is stored in a static field of the networking manager, so it is dismissed and
        // cleared here to keep the destroyed activity's window from being held by it.
        if (Signin_NetworkingManager.sweetalert != null) {
            Signin_NetworkingManager.sweetalert.dismiss();
            Signin_NetworkingManager.sweetalert = null;
        }
    }
    //****ON BACK PRESS********//
    @Override
    public void onBackPressed() {
        // Back opens home instead of finishing; super is not called, so this screen stays on the
        // back stack.
        Intent v = new Intent(this,Activity_Home.class);
        startActivity(v);


    }

    //*****FLOATING BUTTON**********//
    private void FloatingDone() {
        // The button itself is an app class that can be moved; a tap shows the mail-or-call dialog
        // built by CustomDialogs.
        clayout = (MovableFloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog mailOrCallDialog = CustomDialogs.mailOrCallDialog(Activity_Signin.this);
                mailOrCallDialog.show();
            }
        });
    }
}
