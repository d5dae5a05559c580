/*
 * Shows the signed-in user's profile, kept current by a live Couchbase Lite query, and lets the
 * user switch into an edit mode, change fields and pictures, and send the update. onCreate binds
 * the views and starts a LiveQuery; its listener rebuilds userProfiledata from each row and,
 * unless inEditMode is set, calls ReloadData to fill and lock the form. The edit menu item unlocks
 * the fields and wires the picture and date pickers. The update item runs validateProfileData,
 * which copies the fields back into userProfiledata, then hands that object and any chosen picture
 * files to EditProfile_NetworkingManager. Picked pictures come back through onActivityResult,
 * where Checkpic decides whether the cover or the profile file and view are replaced.
 */
package com.mivevio.funnations.Screens.UserProfile;

import mivevio.sweetalertdialogs.SweetAlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevio.funnations.Others.BussinessManagers.EditProfile_NetworkingManager;
import com.mivevio.funnations.Others.Helpers.ChangePasswordDialog;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Helpers.CustomDialogs;
import com.mivevio.funnations.Others.Helpers.MovableFloatingActionButton;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.DatePickerDialog;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.SessionManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.Others.Utils.Validators;
import com.mivevio.funnations.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.couchbase.lite.LiveQuery;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the date picker callback so a date chosen in the picker lands in the birthday field.
 */
public class Activity_Settings extends AppCompatActivity implements DatePickerDialog.OnDatePickerDoneButtonClickedListener {


    RelativeLayout CameraBanner ,CameraProfile;
    TextView changepassword;
    EditText fullname, email , phone;
    /**
     * Assigned only inside the live-query listener, then read by the click handlers, the password
     * dialog and validateProfileData, which writes the edited values into it.
     */
    UserProfile userProfiledata;
    TextView birthday, tv_username,tv_english,tv_arabic;
    RoundedImageView ic_profile_image;
    ImageView ProfileCover;
    private SharedPreferences settings;
    private static final String Language = "Language";
    int lastAction;
    float dY;
    Boolean checkimage = false;
    String error;
    /**
     * While true, live-query updates skip ReloadData so typed input is not overwritten; the edit
     * item and onFailed set it, validateProfileData and the update branch clear it, and
     * onCreateOptionsMenu reads it.
     */
    Boolean inEditMode = false; // flag to detect edit mode
    Spinner gender;
    ImageView imgBtn; // datePicker button
    LiveQuery query;
    SessionManager sessionManager;
    Bitmap mImageToBeAttached = null;
    /**
     * Looked up in onCreateOptionsMenu; exactly one of the two is visible at a time, chosen by
     * inEditMode.
     */
    MenuItem Sendpro, Editpro;
    /**
     * The stored user id with its "user::" prefix removed, used to name the profile image handed
     * to the viewer.
     */
    String userId ;
    private MovableFloatingActionButton clayout;
    private Toolbar mToolbar;
    /**
     * Stays null until a cover picture is picked in this activity, and is passed to
     * UpdateProfileAll whatever its value.
     */
    File UpdateCoverPic; // cover pic file format rather than bit map
    /**
     * Same as the cover file but for the profile picture; set only by the two result handlers when
     * Checkpic is 2.
     */
    File UpdateProfilePic; // profile pic file format
    /**
     * 1 means the cover is being changed and 2 the profile picture; at its default of 0 neither
     * result handler writes a file or updates a view.
     */
    int Checkpic; // to know which pic is changing at the time working
    Locale locale;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        // Wires the floating help button before the toolbar and the rest of the form are set up.
        FloatingDone();
        //status bar color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue));
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow closes the screen and also passes the tapped view to Utils.onClickAway.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.onClickAway(Activity_Settings.this, v);
            }
        });
        // Taps on the form background go to Utils.onClickAway, the same helper the up arrow uses.
        LinearLayout AllLayout = (LinearLayout) findViewById(R.id.prfile_allLayout);
        AllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onClickAway(Activity_Settings.this, v);
            }
        });

        getSupportActionBar().setTitle("Profile");
        //Start changing fonts


        Typeface text_roman = Typeface.createFromAsset(getAssets(), "avenir_roman.ttf");
        Typeface text_light = Typeface.createFromAsset(getAssets(), "avenir_light.ttf");
        Typeface text_medium = Typeface.createFromAsset(getAssets(), "avenir_medium.ttf");
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");

        email = (EditText) findViewById(R.id.tv_emailone);
        ProfileCover=(ImageView)findViewById(R.id.profile_banner);
        CameraBanner=(RelativeLayout)findViewById(R.id.change_banner_pt);
        CameraProfile=(RelativeLayout)findViewById(R.id.change_profile_pt);
        ic_profile_image = (RoundedImageView) findViewById(R.id.ic_profile_image);
        sessionManager = new SessionManager(this);

        //fonts should be here on text view
        TextView emaill = (TextView) findViewById(R.id.email_up);
        emaill.setTypeface(text_medium);
        TextView fullnameee = (TextView) findViewById(R.id.fullname_up);
        fullnameee.setTypeface(text_medium);
        TextView Phonee = (TextView) findViewById(R.id.phone_up);
        Phonee.setTypeface(text_medium);
        TextView Brithdayy = (TextView) findViewById(R.id.birthday_up);
        Brithdayy.setTypeface(text_medium);
        TextView Genderr= (TextView) findViewById(R.id.gender_UP);
        Genderr.setTypeface(text_medium);

        //fonts should be here on edit text
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setTypeface(text_roman);

        email.setTypeface(text_book);
        phone = (EditText) findViewById(R.id.tv_phone);
        phone.setTypeface(text_book);

        birthday = (TextView) findViewById(R.id.tv_birthday);
        birthday.setTypeface(text_book);

        gender = (Spinner) findViewById(R.id.tv_gender);
        fullname = (EditText) findViewById(R.id.tv_fullname);
        fullname.setTypeface(text_book);


        imgBtn = (ImageView) findViewById(R.id.imgBtn);


        changepassword = (TextView) findViewById(R.id.tv_changepassword);
        changepassword.setTypeface(text_medium);



        // For example an id of "user::42" becomes "42", so the profile image viewer later receives
        // "42.jpg".
        userId=PrefManager.getUserParsed(this).id.replace("user::","");

        // Called for its effect before the live query is built; its return value is not kept.
        CouchManagerHelper.getDefaultDatabase(this);
        query=CouchManagerHelper.GETUserProfileLive(this);

        // For every row the profile object is rebuilt, so with several rows the last one wins; the
        // click handlers below are re-registered on each event and read userProfiledata only when
        // tapped, so they always see the latest document.
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                for (int i=0 ; i < event.getRows().getCount() ; i++ ){
                    userProfiledata= new UserProfile(event.getRows().getRow(i).getDocument().getProperties());
                    ProfileCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent ViewPic = new Intent(Activity_Settings.this, ProfileImage.class);
                            // The banner value from the document is passed to the viewer as it is,
                            // unlike the profile picture, whose name is built from userId.
                            ViewPic.putExtra("image",userProfiledata.banner);
                            startActivity(ViewPic);
                        }
                    });
                    ic_profile_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent ViewPic = new Intent(Activity_Settings.this, ProfileImage.class);
                            ViewPic.putExtra("image",userId+".jpg");
                            startActivity(ViewPic);
                        }
                    });

                    // In edit mode the new data is still kept in userProfiledata, but the form is
                    // left alone so the user's unsaved input survives.
                    if (!inEditMode)
                        ReloadData(userProfiledata);


                }
            }
        });



        // Started only after the listener is attached so the first results reach it; stopped again
        // in onDestroy.
        query.start();


    }


    /**
     * Fills every field from the given profile, then locks the form back into view mode; the work
     * is posted with runOnUiThread because it touches views.
     */
    private void ReloadData(final UserProfile userProfile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The password dialog receives the userProfiledata field as it is at click time,
                // not the parameter of this call.
                changepassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ChangePasswordDialog(Activity_Settings.this).showChangePasswordDialog(Activity_Settings.this, userProfiledata);

                    }
                });
                tv_username.setText(userProfile.username);
                email.setText(userProfile.email);
                fullname.setText(userProfile.name);
                // Plain text input in view mode; the edit branch switches the field to the phone
                // keyboard.
                phone.setInputType(InputType.TYPE_CLASS_TEXT);
                // A non-empty phone is shown without its plus signs, so "+12345" appears as
                // "12345"; validateProfileData puts the "+" back on save.
                if (userProfile.phone.equalsIgnoreCase("")) {
                    phone.setText(userProfile.phone);
                } else {
                    phone.setText(userProfile.phone.contains("+") ? userProfile.phone.replace("+", "").replace("+ ", "") : userProfile.phone);

                }
                Log.d("BirthDatef",userProfile.birthdate.longValue()+"-");
                // A birthdate of zero means none is set and leaves the field empty; otherwise the
                // millisecond value is formatted by Utils.createDate.
                birthday.setText(userProfile.birthdate.doubleValue() != 0.0 ? Utils.createDate(userProfile.birthdate.longValue()) : "");

                // For example an id of "user_profile::user::42" gives "42", and the picture loaded
                // is "42.jpg".
                String userImg = userProfile.id.replace("user_profile::user::", "");
                // The "?temp=" timestamp makes every request URL different and NO_CACHE skips
                // Picasso's memory cache, so a newly uploaded picture is fetched rather than an
                // older copy.
                Picasso.with(Activity_Settings.this)
                        .load("https://media.example/uploads/" + userImg + ".jpg" + "?temp=" + new Date().getTime())
                        .memoryPolicy(MemoryPolicy.NO_CACHE )
                        .placeholder(R.drawable.profile_dark)
                        .into(ic_profile_image);

                // The banner uses Glide with the same timestamp suffix; SOURCE keeps the
                // downloaded original on disk, and the application context ties the request to the
                // app rather than to this activity.
                Glide.with(Activity_Settings.this.getApplicationContext())
                        .load("http://cdn.example/uploads/" + userProfile.banner + "?temp=" + new Date().getTime())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.placeholdercategory)
                        .into(ProfileCover);


                Log.d("USerrrProfile", userProfile.banner+"----2222 "+userProfile.logo+"--- "+userProfile.email);

                // Locking the inputs and hiding the camera overlays is what defines view mode; the
                // edit branch and onFailed reverse exactly these steps.
                email.setEnabled(false);
                fullname.setEnabled(false);
                phone.setEnabled(false);
                birthday.setEnabled(false);
                gender.setEnabled(false);
                gender.setClickable(false);

                CameraBanner.setVisibility(View.GONE);
                CameraProfile.setVisibility(View.GONE);

                // The adapter order fixes the mapping used both here and in validateProfileData:
                // position 0 is others, 1 male, 2 female.
                ArrayList<String> genders = new ArrayList<>();
                genders.add(getResources().getString(R.string.others));
                genders.add(getResources().getString(R.string.radio_male));
                genders.add(getResources().getString(R.string.radio_female));
                gender.setAdapter(new ArrayAdapter(Activity_Settings.this, R.layout.spinneritem, genders));
                // Gender codes "m" and "f" select positions 1 and 2; "o" and any other code fall
                // to position 0.
                switch (userProfile.gender) {
                    case "m": {
                        gender.setSelection(1);
                        break;
                    }
                    case "f": {
                        gender.setSelection(2);
                        break;
                    }

                    case "o": {
                        gender.setSelection(0);
                        break;
                    }
                    default:
                        gender.setSelection(0);

                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

    }


    /**
     * Runs again after each invalidateOptionsMenu call, which is how switching inEditMode swaps
     * the edit and update items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        Editpro = menu.findItem(R.id.action_edit_profile);
        Sendpro = menu.findItem(R.id.action_update_profile);
        if (inEditMode) {
            Sendpro.setVisible(true);
            Editpro.setVisible(false);
        } else {
            Sendpro.setVisible(false);
            Editpro.setVisible(true);
        }

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the screen stops being visible.
        Utils.hideSoftKey(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with query.start in onCreate so the listener stops receiving changes once the
        // activity is gone.
        query.stop();
    }

    /**
     * The work is posted with runOnUiThread, which runs it at once when called from the main
     * thread; returning false lets the menu system go on with its default handling.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (item.getItemId()) {
                    case R.id.action_update_profile : {
                        // call the web-service if online and the fields are errorless; otherwise
                        // the form stays in edit mode with what the user typed
                        if (Utils.haveNetworkConnection(Activity_Settings.this) && validateProfileData()) {
                            // validateProfileData has already cleared the flag and locked the
                            // fields by this point; it is cleared again here before the request
                            // starts.
                            inEditMode = false;
                            Utils.hideSoftKey(Activity_Settings.this);
                            // A new manager is made on every tap, and its listener is attached
                            // before UpdateProfileAll so the result callbacks reach it.
                            EditProfile_NetworkingManager edit = new EditProfile_NetworkingManager(Activity_Settings.this);
                            edit.setCustomObjectListener(new EditProfile_NetworkingManager.MyCustomObjectListener() {
                                @Override
                                public void onObjectReady(String title) {
                                    Log.d("CustomInterface", title);
                                    invalidateOptionsMenu();

                                    ReloadData(userProfiledata);

                                    SweetAlertDialog sweetalert2 = new SweetAlertDialog(Activity_Settings.this, 2);

                                    sweetalert2.setTitleText(getResources().getString(R.string.Success))
                                            .setContentText(getResources().getString(R.string.profileupdated))
                                            .setConfirmText(getResources().getString(R.string.ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            });
                                    // Not cancelable, so only the confirm button closes the
                                    // dialog.
                                    sweetalert2.setCancelable(false);
                                    sweetalert2.show();

                                }

                                @Override
                                public void onFailed(String title) {


                                    inEditMode = true;
                                    email.setText("");
                                    invalidateOptionsMenu();
                                    fullname.setEnabled(true);
                                    tv_username.setEnabled(false);
                                    email.setEnabled(true);
                                    phone.setEnabled(true);
                                    phone.setInputType(InputType.TYPE_CLASS_PHONE);
                                    CameraBanner.setVisibility(View.VISIBLE);
                                    CameraProfile.setVisibility(View.VISIBLE);
                                    birthday.setEnabled(true);
                                    birthday.setClickable(true);
                                    gender.setEnabled(true);
                                    gender.setClickable(true);
                                }
                            });
                            // The phone text is passed separately as typed, alongside
                            // userProfiledata, whose phone validateProfileData has already
                            // prefixed with "+".
                            edit.UpdateProfileAll(userProfiledata, UpdateProfilePic, UpdateCoverPic, phone.getText().toString());

                        }
                        break;
                    }
                    // Unlocks the same inputs that ReloadData locks and wires the picture and date
                    // pickers; the username always stays disabled.
                    case R.id.action_edit_profile: {
                        inEditMode = true;
                        fullname.setEnabled(true);
                        tv_username.setEnabled(false);
                        email.setEnabled(true);
                        phone.setEnabled(true);
                        phone.setInputType(InputType.TYPE_CLASS_PHONE);
                        CameraBanner.setVisibility(View.VISIBLE);
                        CameraProfile.setVisibility(View.VISIBLE);
                        birthday.setEnabled(true);
                        birthday.setClickable(true);
                        gender.setEnabled(true);
                        gender.setClickable(true);
                        // Checkpic is set right after the sheet opens, and the picked picture
                        // arrives later through onActivityResult, so the value is in place by
                        // then.
                        CameraProfile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectPicture(2);
                                Checkpic = 2;
                            }
                        });
                        CameraBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectPicture(1);
                                Checkpic = 1;

                            }
                        });
                        // Both the calendar button and the birthday text open the same picker,
                        // seeded with the current birthday text under the "default" key; the
                        // choice comes back through OnDatePickerDoneButtonClicked.
                        imgBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                com.mivevio.funnations.Others.Utils.DatePickerDialog dialog = new com.mivevio.funnations.Others.Utils.DatePickerDialog();
                                Bundle arguments = new Bundle();
                                arguments.putString("default", birthday.getText().toString());
                                dialog.setArguments(arguments);
                                dialog.show(getSupportFragmentManager(), "date_picker_frag");
                            }
                        });
                        birthday.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                com.mivevio.funnations.Others.Utils.DatePickerDialog dialog = new com.mivevio.funnations.Others.Utils.DatePickerDialog();
                                Bundle arguments = new Bundle();
                                arguments.putString("default", birthday.getText().toString());
                                dialog.setArguments(arguments);
                                dialog.show(getSupportFragmentManager(), "date_picker_frag");
                            }
                        });
                        // Rebuilds the menu so the update item replaces the edit item.
                        invalidateOptionsMenu();
                        break;
                    }
                    default:
                        break;

                }
            }
        });




        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Shows a bottom sheet with camera and gallery choices; num only sets the title, 1 for cover
     * and 2 for profile, while the request codes 1 for camera and 2 for gallery are separate from
     * it.
     */
    private void selectPicture(int num) {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_activity_setting))
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // The clicked view is matched by identity against re2 for the camera and
                        // re3 for the gallery; taps on anything else do nothing and leave the
                        // sheet open.
                        if (view == findViewById(R.id.re2)) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(cameraIntent, 1);
                            dialog.dismiss();
                        } else if (view == findViewById(R.id.re3)) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 2);
                        }
                    }
                })
                .create();
        // The title is set after create and before show; any num other than 1 or 2 keeps the
        // layout's own text.
        TextView dialogtitle=(TextView)dialog.findViewById(R.id.textView111);
        if(num==1)
            dialogtitle.setText("Cover photo");
        else if(num==2)
            dialogtitle.setText("Profile photo");

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any earlier picture file and preview stay as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == 1) {
                onCaptureImageResult(data);
            }
        }
    }

    /**
     * Decodes the picked image, compresses it to JPEG at quality 20 in memory, writes that to a
     * new "<current millis>.JPEG" file in the external storage root, and previews the uncompressed
     * bitmap.
     */
    private void onSelectFromGalleryResult(Intent data) {
        try {


            // With no data nothing is written, and any IOException from decoding or writing ends
            // in the outer catch.
            if (data != null) {

                Bitmap bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                Log.d("bitmap", bm.toString());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                Log.d("byte", bytes.toString());
                bm.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
                FileOutputStream fi;

                // Checkpic picks the target: 1 replaces the cover file and preview, 2 the profile
                // ones.
                if (Checkpic ==1) {
                    UpdateCoverPic = new File(android.os.Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".JPEG");
                    try {
                        fi = new FileOutputStream(UpdateCoverPic);
                        fi.write(bytes.toByteArray());
                        fi.close();
                        Log.d("fiiim", fi.toString());
                        Log.d("ShowmePhoto", UpdateCoverPic.toString());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The view is looked up again by the same id before the preview is set.
                    ProfileCover = (ImageView) findViewById(R.id.profile_banner);
                    ProfileCover.setImageBitmap(bm);
                } else if (Checkpic==2) {
                    UpdateProfilePic = new File(android.os.Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".JPEG");
                    try {
                        fi = new FileOutputStream(UpdateProfilePic);
                        fi.write(bytes.toByteArray());
                        fi.close();
                        Log.d("fiiim", fi.toString());
                        Log.d("ShowmePhoto", UpdateProfilePic.toString());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    ic_profile_image = (RoundedImageView) findViewById(R.id.ic_profile_image);
                    ic_profile_image.setImageBitmap(bm);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A capture intent sent without an output location returns only a small thumbnail bitmap in
     * the "data" extra, so that thumbnail, compressed at quality 20, is what gets written and
     * shown.
     */
    private void onCaptureImageResult(Intent data) {

        FileOutputStream fo;
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 20, bytes);

        // The same Checkpic rule as for gallery picks: 1 for the cover, 2 for the profile picture.
        if (Checkpic==1) {

            UpdateCoverPic = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".JPEG");
            try {
                fo = new FileOutputStream(UpdateCoverPic);
                fo.write(bytes.toByteArray());
                fo.close();
                Log.d("fooom", fo.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ProfileCover = (ImageView) findViewById(R.id.profile_banner);
            ProfileCover.setImageBitmap(thumbnail);
        }
        else if (Checkpic==2){

            UpdateProfilePic = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".JPEG");
            try {
                fo = new FileOutputStream(UpdateProfilePic);
                fo.write(bytes.toByteArray());
                fo.close();
                Log.d("fooom", fo.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ic_profile_image = (RoundedImageView) findViewById(R.id.ic_profile_image);
            ic_profile_image.setImageBitmap(thumbnail);
        }


    }


    /**
     * Checks run in order: email present, email format, name not blank after trimming, then phone;
     * the first failure sets an error on that field, focuses it and returns false without touching
     * userProfiledata.
     */
    public boolean validateProfileData() {
        if (TextUtils.isEmpty(email.getText())) {
            email.setError(getString(R.string.email_validator));
            email.requestFocus();
            return false;
        } else if (!Validators.isValidEmailAddress(email.getText().toString())) {
            email.setError(getString(R.string.email_format_validator));
            email.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(fullname.getText().toString().trim())) {
            fullname.setError(getString(R.string.fullname_validator));
            fullname.requestFocus();
            return false;
        } else {
                // The phone is optional; a length below 5 or above 12 is rejected, lengths 5 to 11
                // must also pass isValidMobile, and exactly 12 characters is accepted without that
                // check.
                if (phone.getText().length() != 0) {
                    if ((phone.getText().length() < 5) || phone.getText().length() > 12) {
                        phone.setError(getString(R.string.phone_validator));
                        phone.requestFocus();
                        Log.d("first else", phone.getText().length() + " -");
                        return false;
                    } else if ((phone.getText().length() >= 5) && (phone.getText().length() < 12)) {
                        if (!Validators.isValidMobile(phone.getText().toString())) {
                            phone.setError(getString(R.string.phone_validator));
                            phone.requestFocus();
                            Log.d("second else", phone.getText().length() + " -");
                            return false;
                        }
                    }
                }
            // Only after every check passes are the edited values copied into the shared profile
            // object that the update request sends.
            userProfiledata.email = email.getText().toString();
            userProfiledata.name = fullname.getText().toString();
            // This reverses the adapter order from ReloadData: 0 gives "o", 1 "m", 2 "f", and
            // anything else "o".
            switch (gender.getSelectedItemPosition()) {
                case 0:
                    userProfiledata.gender = "o";
                    break;
                case 1:
                    userProfiledata.gender = "m";
                    break;
                case 2:
                    userProfiledata.gender = "f";
                    break;
                default:
                    userProfiledata.gender = "o";
                    break;
            }

            // The displayed birthday text is turned back into a timestamp by
            // Utils.convertStringToTimestamp and stored as a double.
            userProfiledata.birthdate = (double) Utils.convertStringToTimestamp(birthday.getText().toString());

            // A "+" is added unless the text already has one, so "12345" is saved as "+12345" and
            // an empty field as "+".
            if (phone.getText().toString().contains("+"))
                userProfiledata.phone = "" + phone.getText().toString();
            else
                userProfiledata.phone = "+" + phone.getText().toString();
            //disable edit mode fields
            inEditMode = false;
            // Locks the form into view mode, matching what ReloadData does.
            email.setEnabled(false);
            fullname.setEnabled(false);
            phone.setEnabled(false);
            birthday.setEnabled(false);
            gender.setEnabled(false);
            CameraBanner.setVisibility(View.GONE);
            CameraProfile.setVisibility(View.GONE);
            gender.setClickable(false);
            return true;
        }
    }


    /**
     * The picker's string is shown as given and is parsed back by Utils.convertStringToTimestamp
     * when the profile is saved.
     */
    @Override
    public void OnDatePickerDoneButtonClicked(final String date) {


        birthday.setText(date);

    }

    /**
     * The draggable floating button opens the mail-or-call dialog from CustomDialogs each time it
     * is tapped.
     */
    private void FloatingDone() {


        clayout = (MovableFloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = CustomDialogs.mailOrCallDialog(Activity_Settings.this);
                dialog.show();

            }
        });


    }


}
