/*
 * Shows one service passed in the launching Intent under "service". It fills the title, price,
 * tags, rating, category, provider photo, a horizontal media strip and a three-page tab pager.
 * Taps lead to the album viewer, the provider profile, or the order or availability screens. The
 * login mode from PrefManager gates favouriting and availability checks; it is read in onCreate
 * and again in onStart, so returning from a login screen takes effect. The featured media chosen
 * in onCreate is kept in a field so the share menu item can later export the bitmap Glide placed
 * in the featured image view.
 */
package com.mivevio.funnations.Screens.ServiceDetails.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevio.funnations.Others.Adapters.EmptyRecyclerView;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.Categories;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.ProviderProfile.Activity.Activity_ProviderProfile;
import com.mivevio.funnations.Screens.ServiceDetails.Adapters.ItemDetailsPagerAdapter;
import com.mivevio.funnations.Screens.ServiceDetails.Adapters.ItemDetails_ImagesAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Implements the images adapter's click listener so a tap on a strip thumbnail opens the album at
 * that item's index.
 */
public class ServiceDetails extends AppCompatActivity implements ItemDetails_ImagesAdapter.OnItemClickListener {

    private FirebaseAnalytics firebaseAnalytics;
    ImageView featuredimage;
    TextView serviceName;
    Toolbar mtoolbar;
    TextView servicePrice;
    TextView servicePer;
    TextView servicecategory;
    TextView reviews;
    TextView servicetags;
    TextView describtion;
    /**
     * Set from the featured media path in onCreate, then overwritten with the path of each strip
     * item tapped in onItemClick.
     */
    String ImageURL = "";
    ViewPager pager;
    TabLayout tablayout;
    RoundedImageView ProviderImage;
    /**
     * Static reference to the live instance, set in onCreate; the provider photo click starts its
     * activity through this reference.
     */
    public static Activity serviceDetailsActivity;
    /**
     * Static copy of the service's English description, refreshed by each onCreate, so it can be
     * read without holding the Service object.
     */
    static public String description;
    RatingBar ratingBar;
    RelativeLayout CheckAvailability;
    RelativeLayout OrderNoow;
    /**
     * Only the value 1 counts as logged in; any other value sends favourite and availability taps
     * to a registration popup.
     */
    int Mode = 0;
    Service.Media media;
    private Service bookitem;
    TextView MinQuantity;
    EmptyRecyclerView imagesrecyclerview;
    LinearLayout ServiceTexts;
    ImageView ivservicefollow;
    FloatingActionButton clayout;
    /**
     * dX and dY hold the offset between the button's position and the finger at ACTION_DOWN, so a
     * drag keeps the grab point under the finger; lastAction records whether a move followed the
     * press.
     */
    float dX;
    float dY;
    int lastAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop, and the color is only drawn once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ServiceDetails.this.getResources().getColor(R.color.blue));
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Typeface text_book = Typeface.createFromAsset(getAssets(), "avenir_book.ttf");
        serviceDetailsActivity = ServiceDetails.this;
        setContentView(R.layout.service_details);
        // Read before the favourite icon is chosen below, because the icon depends on it.
        Mode = PrefManager.isLoggedIn(ServiceDetails.this);
        // The extra must be a non-null Service; its _id is dereferenced on the next line.
        bookitem = ((Service) getIntent().getSerializableExtra("service"));
        Log.d("ServizoID", bookitem._id);
        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setTitle("Service Details");
        CheckAvailability = (RelativeLayout) findViewById(R.id.checkAvailability);
        TextView CheckAvaText = (TextView) findViewById(R.id.checkava_text);
        CheckAvaText.setTypeface(text_book);
        TextView OrderNoewText = (TextView) findViewById(R.id.ordernoew_text);
        OrderNoewText.setTypeface(text_book);
        OrderNoow = (RelativeLayout) findViewById(R.id.order_now);

        // Order Now appears only when a date is already known: onboarding with a chosen date, or
        // assigning to an upcoming party with a nonzero DateString. For example, isAssignService
        // true with DateString 0 shows Check Availability. INVISIBLE rather than GONE keeps both
        // buttons' layout space.
        if ((Onboarding.isOnBoarding == true && Onboarding.isDate == true) || (UpcomingDetails.isAssignService == true && UpcomingDetails.DateString != 0d)) {

            OrderNoow.setVisibility(View.VISIBLE);
            CheckAvailability.setVisibility(View.INVISIBLE);
        } else {
            OrderNoow.setVisibility(View.INVISIBLE);
            CheckAvailability.setVisibility(View.VISIBLE);
        }

        MinQuantity = (TextView) findViewById(R.id.service_min_qu);
        MinQuantity.setTypeface(text_book);
        // For example, min_quantity 5 with price_per "hour" reads "Minimum Quantity 5 hour".
        MinQuantity.setText("Minimum Quantity " + bookitem.min_quantity.toString() + " " + bookitem.price_per);

        OrderNoow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics failures are swallowed so they never stop the navigation that follows.
                try {
                    Bundle params = new Bundle();
                    params.putInt("PRESS_CHCK_AVAILABILTY_1", view.getId());
                    firebaseAnalytics.logEvent("PRESS_CHCK_AVAILABILTY_1", params);
                } catch (Exception e) {

                }

                Intent v = new Intent(ServiceDetails.this, OrderNow.class);
                v.putExtra("servicee", bookitem);
                startActivity(v);
            }
        });
        ivservicefollow = ((ImageView) findViewById(R.id.servicefollow));
        // Loaded once and captured by the click listener below; each tap changes and saves this
        // same object.
        final UserProfile userProfile = CouchManagerHelper.getUserProfile(getApplicationContext());

        // When not logged in, the icon keeps whatever the layout defines.
        if (Mode == 1) {
            if (userProfile.HasFavoritedItems(bookitem._id)) {
                ivservicefollow.setImageResource(R.drawable.unfavoritered);
            } else {
                ivservicefollow.setImageResource(R.drawable.fav);
            }
        }
        ivservicefollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon is flipped from the state before the toggle, then
                // AddAndRemoveFavoriteItems toggles it and the profile is saved. Checking after
                // the toggle would show the opposite icon.
                if (Mode == 1) {
                    if (userProfile.HasFavoritedItems(bookitem._id)) {
                        ivservicefollow.setImageResource(R.drawable.fav);
                    } else {
                        ivservicefollow.setImageResource(R.drawable.unfavoritered);
                    }
                    userProfile.AddAndRemoveFavoriteItems(bookitem._id);
                    CouchManagerHelper.saveUserProfile(userProfile);
                } else {
                    Utils.ShowRegisterPopUp1(ServiceDetails.this);
                }
            }
        });
        ServiceTexts = (LinearLayout) findViewById(R.id.service_texts);
        ServiceTexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text block opens the full album at its first item.
                Intent showAlbum = new Intent(ServiceDetails.this, ShowAlbum.class);
                showAlbum.putExtra("album", (bookitem.media));
                showAlbum.putExtra("position", 0);

                startActivity(showAlbum);
            }
        });

        description = bookitem.description_en;
        imagesrecyclerview = (EmptyRecyclerView) findViewById(R.id.imagesrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imagesrecyclerview.setLayoutManager(layoutManager);
        imagesrecyclerview.setHasFixedSize(true);

        // Sorts the media in place by extension, descending, so "video" comes before "image",
        // which comes before "audio". The strip and the album receive this same list, so indexes
        // from the strip match the album. The sort must run before the adapter is built.
        Collections.sort(bookitem.media, new Comparator<Service.Media>() {
            @Override
            public int compare(Service.Media media, Service.Media t1) {
                return -media.extension.compareTo(t1.extension);
            }
        });
        ItemDetails_ImagesAdapter itemDetailsImagesAdapter = new ItemDetails_ImagesAdapter(this, bookitem.media);
        itemDetailsImagesAdapter.setOnItemClickListener(this);
        imagesrecyclerview.setAdapter(itemDetailsImagesAdapter);

        // Provider and category are built from the properties of locally stored documents fetched
        // by id.
        ProviderProfile provider_profile = new ProviderProfile(CouchManagerHelper.getDocumenByID(bookitem.provider_id).getProperties());
        Categories categories = new Categories(CouchManagerHelper.getDocumenByID(bookitem.category_id).getProperties());

        servicecategory = (TextView) findViewById(R.id.servicecategory);
        servicecategory.setTypeface(text_book);

        servicecategory.setText(categories.title_en.toString());
        ratingBar = (RatingBar) findViewById(R.id.rating);
        Utils.ChangeRatingStarsColor(ratingBar, "#FFAB57", false);
        ratingBar.setRating(bookitem.rate.floatValue());

        // Strips the "user_profile::user::" prefix to get the bare id used as the photo's file
        // name, for example "user_profile::user::42" becomes "42". The current date is appended as
        // a query value, so every load has a new URL and no copy cached under an earlier URL is
        // reused.
        String ProviderID = (bookitem.provider_id).replace("user_profile::user::", "");
        ProviderImage = (RoundedImageView) findViewById(R.id.provider_img);
        Glide.with(this).load("http://cdn.example/uploads/" + ProviderID + ".jpg?temp=" + new Date()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(ProviderImage);

        ProviderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Launched through the static instance reference; the provider id is passed with
                // its prefix still attached.
                Intent providerProfile = new Intent(ServiceDetails.this, Activity_ProviderProfile.class);
                providerProfile.putExtra("provider", bookitem.provider_id);
                serviceDetailsActivity.startActivity(providerProfile);

            }
        });
        serviceName = (TextView) findViewById(R.id.servicename);
        serviceName.setTypeface(text_book);
        // Titles longer than 35 characters are cut; a 40-character title shows its first 35
        // characters plus "...".
        if (bookitem.title_en != null && bookitem.title_en.length() > 35) {
            serviceName.setText(bookitem.title_en.substring(0, 35) + "...");
        } else {
            serviceName.setText(bookitem.title_en);
        }


        servicetags = (TextView) findViewById(R.id.servicetags);
        ArrayList<String> Tags = new ArrayList<String>();
        // Copies each tag into a new list, logging both lists on every pass.
        for (int i = 0; i < bookitem.tags.size(); i++) {
            Log.d("Tagsss", bookitem.tags.toString());
            Log.d("Tagssss", Tags.toString());
            Tags.add(bookitem.tags.get(i));
        }
        servicetags.setTypeface(text_book);
        // Drops the brackets from ArrayList.toString, so ["a","b"] becomes "[a, b]" and then "a,
        // b"; an empty list gives "[]" and then an empty string.
        servicetags.setText(Tags.toString().substring(1, Tags.toString().length() - 1));
        servicePrice = (TextView) findViewById(R.id.service_Price);
        servicePrice.setTypeface(text_book);
        servicePrice.setText(bookitem.price + " AED");
        servicePer = (TextView) findViewById(R.id.service_per);
        servicePer.setTypeface(text_book);
        servicePer.setText("per " + bookitem.price_per);
        featuredimage = (ImageView) findViewById(R.id.featuredimage);

        // Only media of type image is loaded, using the 400x200 variant; for other types the view
        // keeps its layout content. ImageURL uses the full-size path whatever the type.
        media = bookitem.GetFeaturedMedia();
        if (media.extension.equalsIgnoreCase("image")) {
            Glide.with(this).load("http://cdn.example/400x200/uploads/" + media.path).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.placeholdercategory).into(featuredimage);
        }
        ImageURL = "http://cdn.example/uploads/" + media.path;

        featuredimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent showAlbum = new Intent(ServiceDetails.this, ShowAlbum.class);
                showAlbum.putExtra("album", (bookitem.media));
                showAlbum.putExtra("position", 0);

                startActivity(showAlbum);

            }
        });
        pager = (ViewPager) findViewById(R.id.viewpager);
        // Three pages, all given the same service; the TabLayout takes its tabs from this adapter.
        ItemDetailsPagerAdapter adapter = new ItemDetailsPagerAdapter(getSupportFragmentManager(), 3, bookitem);
        pager.setAdapter(adapter);
        tablayout = (TabLayout) findViewById(R.id.tab_layout);
        tablayout.setupWithViewPager(pager);


        CheckAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle params = new Bundle();
                    params.putInt("PRESS_CHCK_AVAILABILTY_1", view.getId());
                    firebaseAnalytics.logEvent("PRESS_CHCK_AVAILABILTY_1", params);
                } catch (Exception e) {
                }
                // Checking availability needs a logged-in user; guests get the registration popup
                // instead.
                if (Mode == 1) {
                    Intent checkAva = new Intent(ServiceDetails.this, CheckAvailability.class);
                    checkAva.putExtra("servicee", bookitem);
                    startActivity(checkAva);
                } else {
                    Utils.ShowRegisterPopUp(ServiceDetails.this);
                }
            }
        });
    }


    /**
     * The position indexes the sorted media list, which is the same list sent to the album, so it
     * opens on the tapped item.
     */
    @Override
    public void onItemClick(Service.Media media, int position) {
        Intent showAlbum = new Intent(ServiceDetails.this, ShowAlbum.class);
        showAlbum.putExtra("album", (bookitem.media));
        showAlbum.putExtra("position", position);

        startActivity(showAlbum);
        ImageURL = "http://cdn.example/uploads/" + media.path;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_service_details, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Sharing works only when the featured media is an image. If no file could be
                // written the press is still consumed, because the method returns true.
                if (media.extension.equalsIgnoreCase("image")) {
                    Uri bmpUri = getLocalBitmapUri(featuredimage);
                    if (bmpUri != null) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://app.example/category/service/" + bookitem._id);
                        // Lets the receiving app read the file behind the attached Uri.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType("image/*");
                        startActivity(Intent.createChooser(shareIntent, "Share via "));
                        Log.d("testShare", "testShare");
                    }
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start so the click handlers see a login made on another screen. The
        // favourite icon chosen in onCreate is not redrawn here.
        Mode = PrefManager.isLoggedIn(ServiceDetails.this);
    }




    /**
     * Writes the view's bitmap as a PNG in the app's external pictures directory, named with the
     * current milliseconds so each share gets a new file. Returns a file Uri, or null when the
     * drawable is not a BitmapDrawable or writing throws. PNG is lossless, so the quality value 90
     * has no effect.
     */
    private Uri getLocalBitmapUri(ImageView iview) {
        Drawable drawable = iview.getDrawable();
        Uri bmpUri = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) iview.getDrawable());
            Bitmap bmp = bitmapDrawable.getBitmap();
            Log.e("ShareImage", "Came inside drawable");
            // Store image in the app's external pictures directory
            bmpUri = null;
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ShareImage", "drawable is null" + drawable);
        }
        return bmpUri;
    }

    /**
     * Makes the floating button draggable and treats a press released without movement as a tap
     * that calls call().
     */
    private void Floating() {
        clayout = (FloatingActionButton) findViewById(R.id.fab_btn);
        clayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // For example, a button at x=100 pressed at rawX=130 gives dX=-30; moving
                        // the finger to rawX 200 then places the button at x=170.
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
                        // A tap without dragging places the call
                        if (lastAction == MotionEvent.ACTION_DOWN)
                            call();
                        break;

                    // Other actions are not consumed, so the view's own handling of them still
                    // applies.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public void call() {
        // ACTION_CALL dials without showing the dialer first and needs the CALL_PHONE permission
        // at runtime.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:971500000000"));
        startActivity(intent);
    }

}
