/*
 * Registers a new account by posting the user's details to the sign-up endpoint and turning the
 * asynchronous reply into dialogs on the given activity. Constructing the manager opens a
 * non-cancelable progress dialog at once, so singUp is expected to follow; each response path
 * below dismisses that dialog before showing its own. On success an optional listener gets the raw
 * reply and a confirmation dialog leads to the sign-in screen. On failure, connectivity-style
 * status codes or a non-JSON body give a no-internet dialog, while a JSON error body is mapped by
 * its code to a localized message.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mivevio.funnations.Others.Helpers.ActivitySwping;
import com.mivevio.funnations.Others.Models.ErrorModel;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Login.Activity_Signin;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp_NetworkingManager {

    private static final String TAG = "SingUp";
    /**
     * Progress dialog opened by the constructor; every response branch that shows another dialog
     * dismisses it first.
     */
    SweetAlertDialogProgress sweetalert;
    /**
     * Failure dialog, rebuilt on each error branch.
     */
    SweetAlertDialogFailed sweetalert3;
    SweetAlertDialog sweetalert2;

    public interface MyCustomObjectListener {
        void onSuccess(String success);
        void onError(String error);
    }

    /**
     * Null until setCustomObjectListener is called, and the success callback checks for null, so
     * setting it is optional; it must be set before the response arrives to receive it.
     */
    private MyCustomObjectListener listener;
    /**
     * Activity used to build dialogs, read string resources and switch screens, so it has to be
     * alive when the callbacks run.
     */
    private Activity context;

    // constructor
    public SignUp_NetworkingManager(Activity context) {
        this.context=context;
        listener = null;
        // The networking library is initialized here, before singUp can issue its request.
        AndroidNetworking.initialize(context);
        // Shown right away, so the progress dialog is up even before the request is sent.
        sweetalert = new SweetAlertDialogProgress(context, 5);
        sweetalert.setCancelable(false);
        sweetalert.show();
    }

    public void setCustomObjectListener(MyCustomObjectListener listener) {
        this.listener = listener;
    }

    public void singUp(String username, String password,String email,String fullname,String phone) {
        // Field order and key names come from getJsonObject; the full name travels under the key
        // "name".
        JSONObject paramsObject = getJsonObject(username, password,email,fullname,phone);
        StringEntity se = null;
        try {
            se = new StringEntity(paramsObject.toString(), "UTF-8");
        } catch (Exception e) {

        }

        // The request runs asynchronously; this method returns at once and all later work happens
        // in the two callbacks.
        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.SIGN_UP_URL)
                .addJSONObjectBody(paramsObject) // posting json
                .setTag("Signup")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The listener gets the reply as a string before any dialog is touched.
                        if (listener != null) listener.onSuccess(response.toString());
                        Log.d("Login response", response.toString());
                        sweetalert.dismiss();
                        sweetalert2 = new SweetAlertDialog(context, 2);
                        sweetalert2.setTitleText("Wohoo!")
                                .setContentText("We have just sent you an activation email, Please click the link inside and let the party start!")
                                .setConfirmText(context.getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        // Opens the sign-in screen and finishes the current one,
                                        // so going back does not return to sign-up.
                                        ActivitySwping.goTOAnotherActivityAndFinish(context , Activity_Signin.class);

                                    }
                                });
                        // Not cancelable, so the confirm button, and with it the move to sign-in,
                        // is the only way out.
                        sweetalert2.setCancelable(false);
                        sweetalert2.show();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d("Login response", anError.getErrorCode() +" - "+anError.getErrorDetail().toString());

                        // Internet Status Code
                        if (anError.getErrorCode()==404||anError.getErrorCode()==500||anError.getErrorCode()==0){
                            sweetalert.dismiss();
                            sweetalert3 = new SweetAlertDialogFailed(context, 3);
                            sweetalert3.setTitleText(context.getResources().getString(R.string.Error))
                                    .setContentText(context.getResources().getString(R.string.no_internet))
                                    .setConfirmText(context.getResources().getString(R.string.ok))
                                    .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialogFailed sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetalert3.setCancelable(false);
                            sweetalert3.show();
                        } else {
                            // Restricted Code from server
                            try {

                                // This parse exists only to throw a JSONException when the error
                                // body is not a JSON object; the catch below then shows the
                                // no-internet dialog.
                                new JSONObject(anError.getErrorBody().toString());
                                // Gson maps the error body onto ErrorModel.errors through a
                                // TypeToken; only its code and message fields are read below.
                                Gson g = new Gson();
                                Type type = new TypeToken<ErrorModel.errors>(){}.getType();
                                Log.d("SignupResponse",anError.getErrorBody());
                                ErrorModel.errors error = g.fromJson(anError.getErrorBody(), type);
                                // If Gson yields null, nothing is dismissed or shown on this path.
                                if (error != null){
                                    sweetalert.dismiss();
                                    sweetalert3 = new SweetAlertDialogFailed(context, 3);
                                    String Message = null;
                                    // Known codes get a localized string, for example an error
                                    // whose code is "2102" shows the thisemailusedbefore text, and
                                    // both "2101" and "2103" show the same username text.
                                    if (error.code.equals("2101")){
                                        Message=context.getResources().getString(R.string.thisusernameisusedbefore);
                                    } else if (error.code.equals("2103")){
                                        Message=context.getResources().getString(R.string.thisusernameisusedbefore);
                                    } else if (error.code.equals("2113")){
                                        Message=context.getResources().getString(R.string.username_format);
                                    } else if (error.code.equals("2102")){
                                        Message=context.getResources().getString(R.string.thisemailusedbefore);
                                    } else if (error.code.equals("2100")){
                                        Message=context.getResources().getString(R.string.email_format_validator);
                                    } else {
                                        // Any code not listed falls back to the server's own
                                        // message.
                                        Message = error.message.toString();
                                    }
                                    sweetalert3.setTitleText(context.getResources().getString(R.string.Error))
                                            .setContentText(Message)
                                            .setConfirmText(context.getResources().getString(R.string.ok))
                                            .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialogFailed sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            });
                                    sweetalert3.setCancelable(false);
                                    sweetalert3.show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                sweetalert.dismiss();
                                sweetalert3 = new SweetAlertDialogFailed(context, 3);
                                sweetalert3.setTitleText(context.getResources().getString(R.string.Error))
                                        .setContentText(context.getResources().getString(R.string.no_internet))
                                        .setConfirmText(context.getResources().getString(R.string.ok))
                                        .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialogFailed sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        });
                                sweetalert3.setCancelable(false);
                                sweetalert3.show();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the request body with the keys name, email, password, username and phone. A
     * JSONException is logged rather than thrown, and the object returned holds whatever keys were
     * added before it, so the result is never null.
     */
    @NonNull
    private JSONObject getJsonObject(String username, String password,String email,String fullname,String phone) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", fullname);
            json.put("email", email);
            json.put("password", password);
            json.put("username",username);
            json.put("phone",phone);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to build sign up json", e);
        }

        return json;
    }
}
