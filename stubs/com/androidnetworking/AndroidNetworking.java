// Stand-in for Fast Android Networking (com.androidnetworking): the entry points the app calls.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    // Requests need no setup here; the app calls this once, in its sign-up manager.
    public static void initialize(Context context) {
    }

    /** A POST with a JSON or a form body. */
    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder(url, false);
    }

    /** A multipart/form-data POST. */
    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder(url, true);
    }
}
