/*
 * A static wrapper over one private SharedPreferences file. Each setter writes its key
 * (setIsLoggedIn and setIsProvider write two) and commits at once. Each getter reads with a fixed
 * default, so a missing key never fails. Screens share this state only through these keys, so a
 * value written on one screen is seen by the next screen that reads it.
 */
package com.mivevio.funnations.Others.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App state kept in SharedPreferences: the login and the stored user JSON, provider mode, the
 * onboarding flags and choices, and the flags of the provider/user switch in Activity_Home.
 */
public class PrefManager {

    // Shared preferences file name
    private static final String PREF_NAME = "PrefManager";

    /**
     * These strings are the stored key names; renaming one makes existing installs read the
     * default.
     */
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_USER = "user";
    private static final String KEY_IS_PROVIDER = "isProvider";
    private static final String KEY_PROVIDER_ID = "providerId";
    private static final String KEY_SERVICE_DETAILS = "serviceDetails";
    private static final String KEY_FIRST_TIME = "firstTime";
    private static final String KEY_OLD_ONBOARDING = "oldOnBoarding";
    private static final String KEY_ONBOARDING = "onBoarding";
    private static final String KEY_EVENT_TYPE = "eventType";
    private static final String KEY_DATE = "date";
    private static final String KEY_CITY = "city";
    private static final String KEY_CATEGORY_ID = "categoryId";
    private static final String KEY_EVENT_NAME = "eventName";
    private static final String KEY_EVENT_DATE = "eventDate";
    private static final String KEY_ALREADY_DATE = "alreadyDate";
    private static final String KEY_SHOWN_DIALOG_PROVIDER = "shownDialogProvider";
    private static final String KEY_SHOWN_DIALOG_USER = "shownDialogUser";
    private static final String KEY_DONE_DIALOG_PROVIDER = "doneDialogProvider";
    private static final String KEY_DONE_DIALOG_USER = "doneDialogUser";

    /**
     * Fetched on each call; the platform hands back the same instance for the same file name.
     */
    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // Login: 1 means logged in. userJson is the "user" object of the login response; null
    // removes it.
    public static void setIsLoggedIn(Context context, String userJson, int isLoggedIn) {
        // commit writes synchronously, so the login state is on disk before the caller moves on;
        // its boolean result is not checked.
        pref(context).edit().putString(KEY_USER, userJson).putInt(KEY_IS_LOGGED_IN, isLoggedIn).commit();
    }

    public static int isLoggedIn(Context context) {
        // The default is 0, so a fresh install counts as logged out.
        return pref(context).getInt(KEY_IS_LOGGED_IN, 0);
    }

    // The stored user JSON, or null when none is stored.
    public static JSONObject getUserParsedJSON(Context context) throws JSONException {
        String user = pref(context).getString(KEY_USER, null);
        // Throws JSONException if the stored text is not a JSON object.
        return user != null ? new JSONObject(user) : null;
    }

    // The stored user built with User(Map), or null when none is stored.
    public static User getUserParsed(Context context) {
        return CouchManagerHelper.getCurrentUsermapped(context);
    }

    // Provider mode: 1 provider home, 0 user home. Entering provider mode also marks the
    // provider switch done, so Activity_Home does not switch a provider back after the menu's
    // switch to user mode.
    public static void setIsProvider(Context context, String userId, int isProvider) {
        // The provider id and the mode are written in the same commit.
        SharedPreferences.Editor editor = pref(context).edit().putString(KEY_PROVIDER_ID, userId).putInt(KEY_IS_PROVIDER, isProvider);
        // Leaving provider mode with 0 does not reset the done flag.
        if (isProvider == 1) editor.putInt(KEY_DONE_DIALOG_PROVIDER, 1);
        editor.commit();
    }

    public static int isProvider(Context context) {
        return pref(context).getInt(KEY_IS_PROVIDER, 0);
    }

    // 1 when sign-in was opened from ServiceDetails, so that screen is finished after login.
    public static void setServiceDetails(Context context, int serviceDetails) {
        pref(context).edit().putInt(KEY_SERVICE_DETAILS, serviceDetails).commit();
    }

    public static int isServiceDetails(Context context) {
        // Stays 1 until setServiceDetails is called with 0; no getter clears it.
        return pref(context).getInt(KEY_SERVICE_DETAILS, 0);
    }

    // 0 until the welcome screen has been shown once.
    public static void setFirstTime(Context context, int firstTime) {
        pref(context).edit().putInt(KEY_FIRST_TIME, firstTime).commit();
    }

    /**
     * The default is 0, so a new install sees the first-time state.
     */
    public static int isFirstTime(Context context) {
        return pref(context).getInt(KEY_FIRST_TIME, 0);
    }

    public static void setOldOnBoarding(Context context, int oldOnBoarding) {
        pref(context).edit().putInt(KEY_OLD_ONBOARDING, oldOnBoarding).commit();
    }

    // 1 while Home shows the event created by the onboarding, 0 otherwise.
    public static void setOnBoarding(Context context, int onBoarding) {
        pref(context).edit().putInt(KEY_ONBOARDING, onBoarding).commit();
    }

    /**
     * The default is 0.
     */
    public static int isOnBoarding(Context context) {
        return pref(context).getInt(KEY_ONBOARDING, 0);
    }

    // Onboarding choices
    public static void saveEventType(Context context, String eventType) {
        // The onboarding choice setters below only write, and each one overwrites the previous
        // value.
        pref(context).edit().putString(KEY_EVENT_TYPE, eventType).commit();
    }

    public static void saveDate(Context context, String date) {
        pref(context).edit().putString(KEY_DATE, date).commit();
    }

    public static void SaveCity(Context context, String city) {
        pref(context).edit().putString(KEY_CITY, city).commit();
    }

    public static void CategoryID(Context context, String categoryId) {
        pref(context).edit().putString(KEY_CATEGORY_ID, categoryId).commit();
    }

    public static void EventNamee(Context context, String eventName) {
        pref(context).edit().putString(KEY_EVENT_NAME, eventName).commit();
    }

    public static void setEvetDate(Context context, String eventDate) {
        pref(context).edit().putString(KEY_EVENT_DATE, eventDate).commit();
    }

    /**
     * Returns "" when no event date has been stored.
     */
    public static String isEventDate(Context context) {
        return pref(context).getString(KEY_EVENT_DATE, "");
    }

    // True when the availability check adds the service to an event that already has a date.
    public static void setAlreadyDate(Context context, boolean alreadyDate) {
        pref(context).edit().putBoolean(KEY_ALREADY_DATE, alreadyDate).commit();
    }

    public static boolean isAlreadyDate(Context context) {
        // The default is false.
        return pref(context).getBoolean(KEY_ALREADY_DATE, false);
    }

    // Switch flags read by Activity_Home. The provider switch is armed from the start; the user
    // switch is armed only by a provider switch. Done is 1 once that side has switched.
    public static void setShownDialogProvider(Context context, boolean shown) {
        pref(context).edit().putBoolean(KEY_SHOWN_DIALOG_PROVIDER, shown).commit();
    }

    public static Boolean isShownDialogProvider(Context context) {
        // The return type is a boxed Boolean, but it is never null, because getBoolean returns a
        // primitive with a default of true.
        return pref(context).getBoolean(KEY_SHOWN_DIALOG_PROVIDER, true);
    }

    public static void setShownDialogUser(Context context, boolean shown) {
        pref(context).edit().putBoolean(KEY_SHOWN_DIALOG_USER, shown).commit();
    }

    public static Boolean isShownDialogUser(Context context) {
        // The default is false until a provider switch arms it.
        return pref(context).getBoolean(KEY_SHOWN_DIALOG_USER, false);
    }

    public static void setDoneDialogP(Context context, int done) {
        pref(context).edit().putInt(KEY_DONE_DIALOG_PROVIDER, done).commit();
    }

    public static int isDoneProvider(Context context) {
        // setIsProvider with 1 also sets this to 1.
        return pref(context).getInt(KEY_DONE_DIALOG_PROVIDER, 0);
    }

    public static void setDoneDialogU(Context context, int done) {
        pref(context).edit().putInt(KEY_DONE_DIALOG_USER, done).commit();
    }

    public static int isDoneUser(Context context) {
        // The default is 0.
        return pref(context).getInt(KEY_DONE_DIALOG_USER, 0);
    }
}
