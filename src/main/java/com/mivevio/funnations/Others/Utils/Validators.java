/*
 * Two static input checks for the form screens: e-mail addresses are matched against Android's
 * built-in address pattern, and phone numbers must be digits only.
 */
package com.mivevio.funnations.Others.Utils;

import android.util.Patterns;

public class Validators {

    public static boolean isValidEmailAddress(String email) {
        // The whole string must match, not just a part of it, because matches() is used rather
        // than find().
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Digits only; the callers check the length.
    public static boolean isValidMobile(String phone) {
        // An empty string fails, because the pattern needs at least one digit; "501234567" passes
        // and "50-12" fails.
        return phone.matches("[0-9]+");
    }
}
