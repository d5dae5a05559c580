/*
 * Runs the sign-up screen. onCreate binds the form fields, fonts and listeners, and the activity
 * itself handles clicks on the submit area, the sign-in link and the password eye button. A submit
 * passes through validateFields, which stops at the first bad field, and then the terms checkbox.
 * Only then are the username, password, email, full name and prefixed phone handed to
 * SignUp_NetworkingManager. Text watchers keep the country code label and the eye button in step
 * with what is typed. The password field's original input type is saved in onCreate so it can be
 * restored when the field is emptied.
 */
package com.mivevio.funnations.Screens.SignUp;

import mivevio.sweetalertdialogs.SweetAlertDialogFailed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.SignUp_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.CustomDialogs;
import com.mivevio.funnations.Others.Helpers.MovableFloatingActionButton;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.Others.Utils.Validators;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Help.Activity_terms;
import com.mivevio.funnations.Screens.Login.Activity_Signin;

public class Activity_SignUp extends AppCompatActivity implements View.OnClickListener {
    private TextView haveAccount,AcceptTems;
    private EditText username, password, email, fullname, phone;
    private ImageButton showHidePassword;
    private RelativeLayout signUp;
    private Toolbar mToolbar;
    /**
     * Holds -1 until onCreate stores the password field's input type from the layout; the password
     * watcher restores this value whenever the field is cleared.
     */
    private int passwordinputtype = -1;
    private static final String TAG = Activity_SignUp.class.getSimpleName();
    private CheckBox termstext;
    float dX;
    float dY;
    int lastAction;
    LinearLayout signuplayout;
    TextView code;
    private MovableFloatingActionButton clayout;
    SweetAlertDialogFailed sweetalert3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Must run after setContentView, since it looks up the floating button in the inflated
        // layout.
        FloatingDone();
        // setStatusBarColor exists only from API 21, so older devices keep the default bars and
        // window background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.signupbackground));
        }
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        Typeface text_lt = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface text_rl = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.onClickAway(Activity_SignUp.this, v);
            }
        });
        AcceptTems = (TextView)findViewById(R.id.acceptTerms);
        AcceptTems.setTypeface(text_book);
        signuplayout =(LinearLayout) findViewById(R.id.signuplayout);
        fullname = (EditText) findViewById(R.id.firstname);
        fullname.setTypeface(text_book);
        username = (EditText) findViewById(R.id.lastname);
        username.setTypeface(text_book);
        password = (EditText) findViewById(R.id.password);
        // Read before the watcher below ever calls setRawInputType, so this is the layout's own
        // type and not one the watcher set.
        passwordinputtype = password.getInputType();
        password.setTypeface(text_book);
        phone  = (EditText) findViewById(R.id.phone_number);
        phone.setTypeface(text_book);
        code = (TextView) findViewById(R.id.countryCode);
        termstext = (CheckBox) findViewById(R.id.termstext);
        termstext.setTypeface(text_book);
        TextView SigUPP = (TextView)findViewById(R.id.tv_title);
        SigUPP.setTypeface(text_book);
        AcceptTems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsIntent = new Intent(getApplicationContext(),Activity_terms.class);
                startActivity(termsIntent);
            }
        });
        showHidePassword = (ImageButton) findViewById(R.id.show_hide_password);
        email = (EditText) findViewById(R.id.email_address);
        email.setTypeface(text_book);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                 // Shows the country code label only while the whole text looks like a number. For
                 // example, "0501234" shows it, while "" or "+97" hides it again.
                 String phoneString = s.toString();

                 if (isNumeric(phoneString)) {

                     code.setVisibility(View.VISIBLE);

                 } else {
                     code.setVisibility(View.GONE);
                 }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        signuplayout .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKey(Activity_SignUp.this);

            }
        });
        signUp = (RelativeLayout) findViewById(R.id.sign_up);
        haveAccount = (TextView) findViewById(R.id.already_have_account);
        showHidePassword.setOnClickListener(this);
        haveAccount.setOnClickListener(this);
        signUp.setOnClickListener(this);
        // Together with the callback below, whose onCreateActionMode returns false and so cancels
        // the selection menu, this stops copy and paste on the password field.
        password.setLongClickable(false);
        password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye button appears only while there is text to show or hide.
                if (s.length() > 0) {
                    showHidePassword.setVisibility(View.VISIBLE);
                    // The raw type keeps the field a text password without resetting the shown or
                    // hidden state; the cursor is put back at the end after each edit.
                    password.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setSelection(password.length());
                } else {
                    showHidePassword.setVisibility(View.GONE);
                    // Clearing the field restores the saved input type and masks the text again,
                    // so the next password starts hidden even if the user had unmasked the last
                    // one.
                    password.setInputType(passwordinputtype);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setSelection(password.length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Submit order is field checks first, then the terms box, so a terms alert never hides a
        // field error; the request is sent only when both pass.
        if (v == signUp) {
            if (validateFields()){
                if(!(termstext.isChecked())){
                    sweetalert3 = new SweetAlertDialogFailed(this, 3);
                    sweetalert3.setTitleText(getResources().getString(R.string.Error))
                            .setContentText("You have to Agree the Conditions & Terms")
                             .setConfirmText(getResources().getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialogFailed sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            });
                    // Not cancelable, so the only way out is the confirm button, which dismisses
                    // it.
                    sweetalert3.setCancelable(false);
                    sweetalert3.show();
                }else {
                    hideSoftKey();
                    SignUp_NetworkingManager manager = new SignUp_NetworkingManager(this);
                    // The password is sent untrimmed although validation measured its trimmed
                    // length. The phone gets the fixed prefix only here, so the 5 to 12 length
                    // check counts just the typed characters.
                    manager.singUp(username.getText().toString(), password.getText().toString(),
                            email.getText().toString(), fullname.getText().toString(),"971" +phone.getText().toString());
                }
            }
        } else if (v == haveAccount) {
            Intent i = new Intent(Activity_SignUp.this, Activity_Signin.class);
            startActivity(i);
            // Finishing means back from the sign-in screen does not return to this form.
            finish();
        } else if (v == showHidePassword) {
            TransformationMethod trans = password.getTransformationMethod();
            // A null transformation means the text is currently shown in plain, so the toggle
            // masks it; otherwise it unmasks it.
            if (trans == null) {
                password.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                password.setTransformationMethod(null);
            }
            // Swapping the transformation can move the cursor, so it is put back at the end.
            password.setSelection(password.getText().length());
        }
    }

    /**
     * Checks fields in a fixed order and reports only the first failure, setting its error and
     * focusing it; returns true only when every check passes. For example, a password of " abcdefg
     * " trims to 7 characters and fails the 8 minimum. A phone of "1234" fails the 5 to 12 length
     * rule before the format check runs.
     */
    private boolean validateFields() {
        boolean valid = false;
        String passwordValue = password.getText().toString().trim();
        if (TextUtils.isEmpty(username.getText().toString().trim())) {
            username.setError(getString(R.string.username_validator));
            username.requestFocus();
        } else if (TextUtils.isEmpty(email.getText())) {
            email.setError(getString(R.string.email_validator));
            email.requestFocus();
        } else if (!Validators.isValidEmailAddress(email.getText().toString())) {
            email.setError(getString(R.string.email_format_validator));
            email.requestFocus();
        } else if (TextUtils.isEmpty(fullname.getText().toString().trim())) {
            fullname.setError(getString(R.string.fullname_validator));
            fullname.requestFocus();
        } else if (TextUtils.isEmpty(phone.getText())) {
            phone.setError("Phone is required");
            phone.requestFocus();
        } else if (TextUtils.isEmpty(passwordValue)) {
            password.setError(getString(R.string.password_validator));
            password.requestFocus();
        } else if (passwordValue.length() < 8) {
            password.setError(getString(R.string.password_validator2));
            password.requestFocus();
        } else {
            if (phone.getText().length() != 0) {
                if (phone.getText().length() < 5 || phone.getText().length() > 12) {
                    phone.setError(getString(R.string.phone_validator));
                    phone.requestFocus();
                    return valid;
                }
                // Runs only after the length range passes, so a number of the right length can
                // still fail here on format.
                if (!Validators.isValidMobile(phone.getText().toString())) {
                    phone.setError(getString(R.string.phone_validator));
                    phone.requestFocus();
                    return valid;
                }
            }
            valid = true;
        }
        return valid;
    }

    public void hideSoftKey() {
        // The keyboard is hidden through the focused view's window token; with no focused view the
        // call is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNumeric(String text) {

        // matches tests the whole string, not a substring, so "12a" fails even though it starts
        // with digits.
        return text.matches("-?\\d+(.\\d+)?");

    }
    /**
     * Binds the movable floating button so that a tap opens the dialog built by CustomDialogs.
     */
    private void FloatingDone(){
        clayout=(MovableFloatingActionButton)findViewById(R.id.fab_btn);
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("click", "click");
                Dialog dialog=CustomDialogs.mailOrCallDialog(Activity_SignUp.this);
                dialog.show();
            }
        });
    }
}
