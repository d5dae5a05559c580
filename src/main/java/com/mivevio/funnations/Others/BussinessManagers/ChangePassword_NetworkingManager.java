/*
 * Sends a password change for the signed-in user and reports the outcome through modal alerts.
 * Creating the manager at once shows a non-cancelable progress spinner, so ChangePassword should
 * be called right after construction; only its callbacks dismiss that spinner. On success the
 * spinner and the caller's dialog both close and a confirmation alert appears. On failure the
 * status code, and any JSON error body parsed into ErrorModel.errors, decide which error text is
 * shown.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.mivevio.funnations.Others.Models.ErrorModel;
import com.mivevio.funnations.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword_NetworkingManager {
    /**
     * sweetalert is shared by the constructor, which shows it, and the callbacks, which dismiss
     * it; sweetalert2 and sweetalert3 hold the latest success and error alerts.
     */
    Activity context;
    SweetAlertDialogProgress sweetalert;
    SweetAlertDialog sweetalert2;
    SweetAlertDialogFailed sweetalert3;

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Because the spinner is shown here, each instance must be followed by a ChangePassword call;
     * otherwise nothing ever closes the spinner.
     */
    public ChangePassword_NetworkingManager(Activity context) {
        this.context = context;
        sweetalert = new SweetAlertDialogProgress(context, 5);
        sweetalert.setCancelable(false);
        sweetalert.show();
    }

    /**
     * Token is the signed-in user's token. The caller's dialog is closed only on success, so after
     * an error it stays open for another try.
     */
    public void ChangePassword(final Dialog dialog, String Token, String CurrentPassword, String NewPassword) {
        // The body carries the token and the old and new passwords under the keys token,
        // old_password and new_password.
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("token", Token);
            jsonParams.put("old_password", CurrentPassword);
            jsonParams.put("new_password", NewPassword);
            new StringEntity(jsonParams.toString());
        } catch (Exception e) {
        }

        // The ChangePW tag lets the networking library find this request by name, for example to
        // cancel it.
        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.CHANGE_PASSWORD)
                .addJSONObjectBody(jsonParams)
                .setTag("ChangePW")
                .setPriority(Priority.HIGH)

                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner and the caller's form close before the success alert opens,
                        // so the alert is the only dialog left on screen.
                        sweetalert.dismiss();
                        dialog.dismiss();
                        sweetalert2 = new SweetAlertDialog(context, 2);
                        sweetalert2.setTitleText(context.getResources().getString(R.string.Success))
                                .setContentText(context.getResources().getString(R.string.passwordchanged))
                                .setConfirmText(context.getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Dismisses through the field rather than the sDialog
                                        // argument; both refer to the alert just shown unless a
                                        // newer success alert has replaced the field.
                                        sweetalert2.dismissWithAnimation();
                                    }
                                });
                        sweetalert2.setCancelable(false);
                        sweetalert2.show();
                    }

                    @Override

                    public void onError(ANError error) {
                        Log.d("Login response", error.getErrorCode() + " - " + error.getErrorDetail().toString());
                        // Statuses 404, 500, 401 and 0 all get the no-internet text without
                        // reading the body; 0 is what the library reports when no HTTP response
                        // came back, so there is no body to parse.
                        if (error.getErrorCode() == 404 || error.getErrorCode() == 500 || error.getErrorCode() == 401 || error.getErrorCode() == 0) {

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

                        } else if (error.getErrorCode() == 401) {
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
                            // Any other status, for example 400, is expected to carry a JSON error
                            // body; building a JSONObject first makes a non-JSON body throw
                            // JSONException and fall through to the generic alert below.
                            JSONObject Json = null;
                            try {
                                Json = new JSONObject(error.getErrorBody().toString());
                                Gson g = new Gson();
                                // The TypeToken tells Gson to build ErrorModel.errors, whose code
                                // and message fields are read next.
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                ErrorModel.errors _ErrorModel = g.fromJson(Json.toString(), type);

                                if (_ErrorModel != null) {
                                    String Message;
                                    // Server code "2108", compared ignoring case, is replaced by
                                    // the localized passwordnotmatch text; any other code shows
                                    // the server's message as sent.
                                    if (_ErrorModel.code.equalsIgnoreCase("2108")) {
                                        Message = context.getResources().getString(R.string.passwordnotmatch);
                                    } else {
                                        Message = _ErrorModel.message.toString();
                                    }
                                    // Only the spinner closes here; the caller's dialog stays open
                                    // so the user can correct the fields and submit again.
                                    sweetalert.dismiss();
                                    sweetalert3 = new SweetAlertDialogFailed(context, 3);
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
                                // A body that is not valid JSON ends here and is shown with the
                                // same text as a network failure.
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

}
