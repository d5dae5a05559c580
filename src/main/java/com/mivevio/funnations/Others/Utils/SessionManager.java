/*
 * Wraps one private SharedPreferences file that holds two strings: the last selected tab and an
 * error code. Each setter writes through one Editor made in the constructor and commits
 * synchronously, and each getter reads the value back with a fixed default.
 */
package com.mivevio.funnations.Others.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "TabLayout";


    private static final String KEY_IS_tabes = "istab";
    private static final String KEY_ERROR_CODE = "errorcode";

    private static String TAG = SessionManager.class.getSimpleName();

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is reused by both setters, and each commit writes whatever puts are pending
        // on it.
        editor = pref.edit();
    }

    // set tab
    public void setTab(String istab) {

        editor.putString(KEY_IS_tabes, istab);

        // commit changes
        editor.commit();

    }
    public String isTabed()
    {
     // Returns "home" until setTab has stored a value.
     return   pref.getString(KEY_IS_tabes,"home");
    }

    // set error code
    public void setError(String errorcode) {

        editor.putString(KEY_ERROR_CODE, errorcode);

        // commit changes
        editor.commit();
    }
    public String getError()
    {
        // An empty string means no error code has been saved yet.
        return   pref.getString(KEY_ERROR_CODE,"");
    }

}
