/*
 * Asks the server to send the account-activation e-mail again for a given address and shows the
 * result in dialogs. Building the manager already shows a non-cancelable progress dialog, so
 * callers construct it and immediately call ResendActivation; the request callbacks dismiss that
 * dialog. A success shows a confirmation telling the user to check their e-mail. Failures are
 * sorted by error code: some codes show a connectivity message, and other errors are parsed from
 * the JSON error body so that the server's message, or a local string for one code, can be shown.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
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

public class ResendActivation_NetworkingManager {

    /**
     * Shown from the constructor onward; every result path dismisses it before showing its own
     * dialog.
     */
    SweetAlertDialogProgress sweetalert;
    /**
     * Success dialog, replaced by a new one on each successful response.
     */
    SweetAlertDialog sweetalert2;
    /**
     * Failure dialog, replaced by a new one on each failed request.
     */
    SweetAlertDialogFailed sweetalert3;
    Activity context;
    private static AsyncHttpClient client = new AsyncHttpClient();


    /**
     * The progress dialog appears as soon as the object exists, before any request is sent, so
     * build this only right before calling ResendActivation, as ResetPassword_NetworkingManager
     * does from its resend button.
     */
    public ResendActivation_NetworkingManager(Activity context) {
        this.context = context;
        sweetalert = new SweetAlertDialogProgress(context, 5);
        sweetalert.setCancelable(false);
        sweetalert.show();

    }

    /**
     * Email is sent as the "email" field, so it must hold the address.
     */
    public void ResendActivation(String Email) {
        // Declared outside the try so the request below can still use it.
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("email", Email);
            StringEntity _Params = new StringEntity(jsonParams.toString());
            Log.d("changepassword", jsonParams.toString());
        } catch (Exception ignored) {

        }

        // The tag lets the library cancel this request by the name "ResendActivation", and HIGH
        // priority places it ahead of lower-priority queued requests.
        AndroidNetworking
                .post(com.mivevio.funnations.Others.Utils.Urls.RESEND_ACTIVATION_URL)
                .addJSONObjectBody(jsonParams)
                .setTag("ResendActivation")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject Response) {
                        // Closing the progress dialog first keeps it from lingering under the
                        // non-cancelable success dialog.
                        sweetalert.dismiss();
                        sweetalert2 = new SweetAlertDialog(context, 2);
                        sweetalert2.setTitleText(context.getResources().getString(R.string.Success)).
                                setContentText(context.getResources().getString(R.string.confirmyouremail)).
                                setConfirmText(context.getResources().getString(R.string.ok)).
                                setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Only the dialog closes; the user stays on the current
                                        // screen.
                                        sDialog.dismissWithAnimation();
                                    }
                                });
                        sweetalert2.setCancelable(false);
                        sweetalert2.show();

                    }

                    @Override
                    public void onError(ANError ANError) {
                        // The code and detail are logged before any branch, so every failure
                        // leaves a log line.
                        Log.d("Login response", ANError.getErrorCode() + " - " + ANError.getErrorDetail().toString());
                        // Codes 404, 500 and 401, together with 0, which the library reports when
                        // no HTTP response was received, all get the no_internet message without
                        // the error body being read.
                        if ((ANError.getErrorCode() == 404) || (ANError.getErrorCode() == 500) || ANError.getErrorCode() == 401 || ANError.getErrorCode() == 0) {
                            sweetalert.dismiss();
                            sweetalert3 = new SweetAlertDialogFailed(context, 3);
                            sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).
                                    setContentText(context.getResources().getString(R.string.no_internet)).
                                    setConfirmText(context.getResources().getString(R.string.ok)).
                                    setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialogFailed sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetalert3.setCancelable(false);
                            sweetalert3.show();

                        } else if (ANError.getErrorCode() == 401) {
                            sweetalert.dismiss();
                            sweetalert3 = new SweetAlertDialogFailed(context, 3);
                            sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).
                                    setContentText(context.getResources().getString(R.string.no_internet)).
                                    setConfirmText(context.getResources().getString(R.string.ok)).
                                    setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialogFailed sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    });
                            sweetalert3.setCancelable(false);
                            sweetalert3.show();

                        } else {
                            // The error body is first parsed as a JSONObject, so a body that is
                            // not JSON ends in the JSONException handler below instead of reaching
                            // Gson.
                            try {
                                JSONObject Json = new JSONObject(ANError.getErrorBody().toString());

                                Gson g = new Gson();
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                // Gson maps the error JSON onto ErrorModel.errors, whose code and
                                // message fields drive the text shown.
                                ErrorModel.errors _ErrorModel = g.fromJson(Json.toString(), type);
                                if (_ErrorModel != null) {
                                    String Message;
                                    // Code "2108", compared ignoring case, is shown with the local
                                    // passwordnotmatch string; any other code shows the server's
                                    // own message text.
                                    if (_ErrorModel.code.equalsIgnoreCase("2108")) {
                                        Message = context.getResources().getString(R.string.passwordnotmatch);
                                    } else {
                                        Message = _ErrorModel.message.toString();
                                    }


                                    sweetalert.dismiss();
                                    sweetalert3 = new SweetAlertDialogFailed(context, 3);
                                    sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).
                                            setContentText(Message).
                                            setConfirmText(context.getResources().getString(R.string.ok)).
                                            setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialogFailed sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            });
                                    sweetalert3.setCancelable(false);
                                    sweetalert3.show();


                                }
                            } catch (JSONException e) {
                                // A non-JSON error body falls back to the same no_internet dialog
                                // as the listed status codes.
                                e.printStackTrace();
                                sweetalert.dismiss();
                                sweetalert3 = new SweetAlertDialogFailed(context, 3);
                                sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).
                                        setContentText(context.getResources().getString(R.string.no_internet)).
                                        setConfirmText(context.getResources().getString(R.string.ok)).
                                        setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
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
