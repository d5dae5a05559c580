/*
 * Starts another screen with the platform's slide-in-left and slide-out-right animations, and can
 * also finish the calling screen.
 */
package com.mivevio.funnations.Others.Helpers;

import android.app.Activity;
import android.content.Intent;

public class ActivitySwping {

    // Opens the screen with a slide.
    public static void goTOAnotherActivity(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
        // This call must come directly after startActivity for the animations to apply to that
        // transition.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    // Same, and closes the current screen.
    public static void goTOAnotherActivityAndFinish(Activity activity, Class<?> screen) {
        goTOAnotherActivity(activity, screen);
        // finish runs only after the next screen has been requested, so the caller closes behind
        // it.
        activity.finish();
    }
}
