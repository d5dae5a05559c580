/*
 * Sends a password-reset request for an e-mail address and guides the user from the result. As
 * with the resend manager, constructing the object shows a non-cancelable progress dialog that the
 * request callbacks dismiss, so ResetPassword is called right after construction. On success, the
 * confirmation dialog leads to the sign-in screen. On failure, the error code chooses between a
 * connectivity message and an offer to resend the activation e-mail through
 * ResendActivation_NetworkingManager. It can also choose the thisemailnotexist string for code
 * 2106 or the server's own message.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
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
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword_NetworkingManager {

    /**
     * Shown from the constructor onward; each result path dismisses it before showing its own
     * dialog.
     */
    SweetAlertDialogProgress sweetalert;
    SweetAlertDialog sweetalert2;
    /**
     * Failure dialog; the 2105 branch gives it two buttons, the other branches one.
     */
    SweetAlertDialogFailed sweetalert3;
    Activity context;
    private static AsyncHttpClient client = new AsyncHttpClient();


    /**
     * The progress dialog shows as soon as the object is built, before ResetPassword sends
     * anything, and only the request callbacks dismiss it.
     */
    public ResetPassword_NetworkingManager(Activity context) {
        this.context = context;
        sweetalert = new SweetAlertDialogProgress(context, 5);
        sweetalert.setCancelable(false);
        sweetalert.show();

    }

    /**
     * Email is sent as the "email" field. The resend button below also captures it, so a resend
     * goes to the same address.
     */
    public void ResetPassword(String Email) {
        // Declared outside the try so the request below can still use it.
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("email", Email);
            StringEntity _Params = new StringEntity(jsonParams.toString());
            Log.d("ResetPassword", jsonParams.toString());
        } catch (Exception ignored) {

        }

        // Tagged "ResetPassword" so the library can cancel it by that tag; HIGH priority moves it
        // ahead of lower-priority queued requests.
        AndroidNetworking
                .post(com.mivevio.funnations.Others.Utils.Urls.RESET_PASSWORD_URL)
                .addJSONObjectBody(jsonParams)
                .setTag("ResetPassword")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject Response) {
                        // Closed first so the progress dialog does not linger under the
                        // non-cancelable success dialog.
                        sweetalert.dismiss();
                        sweetalert2 = new SweetAlertDialog(context, 2);
                        sweetalert2.setTitleText(context.getResources().getString(R.string.Success)).
                                setContentText(context.getResources().getString(R.string.resetpasswordsuccess)).
                                setConfirmText(context.getResources().getString(R.string.ok)).
                                setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Only the confirm button leaves this screen: after the
                                        // dialog closes,
                                        // ActivitySwping.goTOAnotherActivityAndFinish is handed
                                        // the current activity and Activity_Signin.
                                        ActivitySwping.goTOAnotherActivityAndFinish(context, Activity_Signin.class);
                                    }
                                });
                        sweetalert2.setCancelable(false);
                        sweetalert2.show();

                    }

                    @Override
                    public void onError(ANError ANError) {
                        // Logged before branching, so every failure leaves its code and detail in
                        // the log.
                        Log.d("Login response", ANError.getErrorCode() + " - " + ANError.getErrorDetail().toString());
                        // Codes 404, 500, 401 and 0 all show the no_internet message without the
                        // error body being read; the library reports 0 when no HTTP response
                        // arrived.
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

                        } else {
                            try {
                                // Parsing into a JSONObject first means a non-JSON body ends in
                                // the JSONException handler below rather than in Gson.
                                JSONObject Json = new JSONObject(ANError.getErrorBody().toString());

                                Gson g = new Gson();
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                // Gson maps the error JSON onto ErrorModel.errors, whose code
                                // picks the branch and whose message is the fallback text.
                                ErrorModel.errors _ErrorModel = g.fromJson(Json.toString(), type);
                                if (_ErrorModel != null) {
                                    String Message;
                                    // 2105: e-mail not confirmed yet, offer to resend the activation
                                    if (_ErrorModel.code.equalsIgnoreCase("2105")) {
                                        Message = context.getResources().getString(R.string.confirmyouremail);

                                        // Each branch dismisses the progress dialog itself because
                                        // each builds and shows its own failure dialog.
                                        sweetalert.dismiss();
                                        sweetalert3 = new SweetAlertDialogFailed(context, 3);
                                        // The cancel button, labelled with the ok string, only
                                        // closes the dialog. The confirm button, labelled with the
                                        // ResendActivation string, starts the resend.
                                        sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).
                                                setContentText(Message).
                                                setCancelText(context.getResources().getString(R.string.ok)).
                                                setCancelClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialogFailed sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                    }
                                                }).
                                                setConfirmText(context.getResources().getString(R.string.ResendActivation)).
                                                setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialogFailed sDialog) {
                                                        // Closed before the resend manager is built, since
                                                        // building it puts up its own progress dialog.
                                                        sDialog.dismiss();

                                                        // A fresh manager is built on each click with its
                                                        // own progress dialog and callbacks, so this
                                                        // manager's dialogs take no further part.
                                                        new ResendActivation_NetworkingManager(context).ResendActivation(Email);
                                                    }
                                                });
                                        sweetalert3.setCancelable(false);
                                        sweetalert3.show();
                                    } else {
                                        // Code "2106", compared ignoring case, gets the local
                                        // thisemailnotexist string; every other code falls back to
                                        // the server's message text.
                                        if (_ErrorModel.code.equalsIgnoreCase("2106")) {
                                            Message = context.getResources().getString(R.string.thisemailnotexist);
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


                                }
                            } catch (JSONException e) {
                                // A non-JSON error body ends here and shows the same no_internet
                                // dialog as the listed status codes.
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
