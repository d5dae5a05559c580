/*
 * Stateless helpers used across screens. They cover keyboard and network checks, sign-in prompts,
 * and mode switches and logout that restart a screen in a fresh task. They also cover rating-bar
 * tinting, MD5, number formatting, and conversions between epoch seconds, Date and text. Date text
 * here uses the device's default locale and time zone, and every parse goes through parseSeconds,
 * which maps a failure to 0.
 */
package com.mivevio.funnations.Others.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RatingBar;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Screens.Activity_Splash.Activity_Splash;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Login.Activity_Signin;
import com.mivevio.funnations.Screens.ProviderHome.Activites.ProviderHome;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers. Times in the documents are epoch seconds. Date text is "dd-MM-yyyy" (the date
 * pickers and createDate write it); time text is "hh:mm a" (the time picker writes it).
 */
public class Utils {

    // Keyboard

    public static void hideSoftKey(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to close the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // A tap outside the fields closes the keyboard.
    public static void onClickAway(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's token, so it works even when no view has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean haveNetworkConnection(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is still
        // connecting also gives false.
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Context context) {
        // The width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Guests: offers sign-in for an action that needs an account.
    public static void ShowRegisterPopUp(final Activity activity) {
        // Cancel has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setMessage("Please sign in or create an account to continue.")
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, Activity_Signin.class));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // Same, from ServiceDetails: after login that screen is finished (Signin_NetworkingManager).
    public static void ShowRegisterPopUp1(Activity activity) {
        // The flag is stored before the dialog opens, so it is already 1 whichever button is
        // tapped.
        PrefManager.setServiceDetails(activity, 1);
        ShowRegisterPopUp(activity);
    }

    // Provider mode, as the menu's switch does it.
    public static void SwitchtoProvider(Activity activity) {
        // Needs a stored user; with none, reading id from the null result throws. That id becomes
        // the stored provider id.
        PrefManager.setIsProvider(activity, PrefManager.getUserParsed(activity).id, 1);
        Intent intent = new Intent(activity, ProviderHome.class);
        // CLEAR_TASK with NEW_TASK drops every screen in the current task, so Back cannot return
        // to the other mode's home.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // User mode, as the menu's switch does it.
    public static void SwitchToUser(Activity activity) {
        PrefManager.setIsProvider(activity, "", 0);
        Intent intent = new Intent(activity, Activity_Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Forgets the user and provider mode, deletes the local database and restarts the app from
     * the splash screen, which syncs again as a guest.
     */
    public static void performLogOut(Activity activity, UserProfile userProfile, String userId) {
        // Preferences are cleared before the database reset and the restart, so the splash screen
        // already sees the logged-out state.
        PrefManager.setIsLoggedIn(activity, null, 0);
        PrefManager.setIsProvider(activity, "", 0);
        CouchManagerHelper.ResetDatabase(activity, userId);
        Intent intent = new Intent(activity, Activity_Splash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // Filled stars take the colour; with emptyToo the empty stars as well.
    public static void ChangeRatingStarsColor(RatingBar ratingBar, String color, boolean emptyToo) {
        // The cast needs the bar's progress drawable to be a LayerDrawable, which the platform's
        // default star drawable is.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // SRC_ATOP tints only the star's opaque pixels and keeps its shape; a colour string that
        // cannot be parsed throws IllegalArgumentException.
        stars.findDrawableByLayerId(android.R.id.progress).setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        if (emptyToo) {
            stars.findDrawableByLayerId(android.R.id.background).setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    // For rating inputs: half-filled stars take the colour too.
    public static void ChangeRatingStarsColor2(RatingBar ratingBar, String color, boolean emptyToo) {
        ChangeRatingStarsColor(ratingBar, color, emptyToo);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Runs after ChangeRatingStarsColor, so the secondary progress layer takes the colour as
        // well.
        stars.findDrawableByLayerId(android.R.id.secondaryProgress).setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    // MD5 as 32 lowercase hex digits.
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff prints negative bytes as two digits: byte -1 gives "ff" rather
                // than a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this branch is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }

    public static String getMd5Key(String text) {
        return md5(text);
    }

    // Prices: rounded half up to two decimals.
    public static Double roundTwoDecimals(double value) {
        // valueOf goes through the double's shortest decimal text, so 2.675 rounds to 2.68; new
        // BigDecimal(2.675) would give 2.67.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // Numbers (phone numbers read as Double) as plain digits; text as it is.
    public static String convertDoubleToString(Object value) {
        if (value instanceof Number) {
            // Going through toString turns a Double 9.87654321E9 into "9876543210", with no
            // exponent and no ".0". A null value throws.
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return value.toString();
    }

    // Dates. Every long/double time below is epoch seconds.

    public static Date createDatelong(long seconds) {
        // Converts seconds to milliseconds: 86400 gives 86,400,000 ms, one day after the epoch.
        return new Date(seconds * 1000L);
    }

    public static Date getDate(long seconds) {
        // The same conversion as createDatelong.
        return new Date(seconds * 1000L);
    }

    // The same moment at 00:00 local time.
    public static Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    // Whole days from today's date to the date of d (negative when d is earlier).
    public static int DifferenceBetweenDates(Date today, Date d) {
        // Dividing by a day's milliseconds and rounding absorbs daylight-saving days: a 23-hour
        // day gives 0.958, which rounds to 1.
        return (int) Math.round((removeTime(d).getTime() - removeTime(today).getTime()) / 86400000.0);
    }

    // "25-12-2026"; convertStringToTimestamp reads it back.
    public static String createDate(double seconds) {
        // The cast happens before the multiplication, so fractional seconds are dropped first: 1.9
        // becomes 1 second.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date((long) seconds * 1000L));
    }

    // For display: "25 Dec 2026".
    public static String createDateformat(long seconds) {
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(seconds * 1000L));
    }

    // Day name: "Friday".
    public static String createDayFormat(double seconds) {
        return new SimpleDateFormat("EEEE").format(new Date((long) seconds * 1000L));
    }

    // "dd-MM-yyyy" to epoch seconds at 00:00 local time; 0 when the text is not such a date.
    public static long convertStringToTimestamp(String date) {
        return parseSeconds("dd-MM-yyyy", date);
    }

    // The date picked for an event, "dd-MM-yyyy", to epoch seconds.
    public static long convertStringToTimestampBookitx(String date) {
        return parseSeconds("dd-MM-yyyy", date);
    }

    // Availability check: "dd-MMM-yyyy hh:mm a" (e.g. "25-Dec-2026 07:30 PM") to epoch seconds.
    public static long convertStringToTimestampBookitt(String date) {
        return parseSeconds("dd-MMM-yyyy hh:mm a", date);
    }

    // Order now: "dd-MM-yyyy hh:mm a" (e.g. "25-12-2026 07:30 PM") to epoch seconds.
    public static long convertStringToTimestampBookittx(String date) {
        return parseSeconds("dd-MM-yyyy hh:mm a", date);
    }

    private static long parseSeconds(String pattern, String date) {
        try {
            // Parses in the device time zone; text with no time gives that date's midnight.
            // Dividing by 1000 drops the milliseconds.
            return new SimpleDateFormat(pattern).parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            // Text that does not parse gives 0, so callers get the epoch start rather than an
            // exception.
            return 0;
        }
    }
}
