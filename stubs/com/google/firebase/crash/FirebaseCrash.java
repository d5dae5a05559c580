// Stand-in for Firebase Crash Reporting: nothing is collected or sent from here.
package com.google.firebase.crash;

public class FirebaseCrash {

    // There is no collection to turn on or off.
    public static void setCrashCollectionEnabled(boolean enabled) {
    }
}
