/*
 * Posts a review (token, service id, review text, title, rating, event id) as a JSON body to the
 * review endpoint, and drives dialogs for each outcome. The constructor shows a progress dialog at
 * once, so creating an instance starts the wait, and each send method's callbacks dismiss it.
 * sendReview passes the reply text to the registered listener. sendReview2 instead shows a success
 * dialog and then closes OldDetailsAdapter's static review dialog. Both share one error flow: 404,
 * 500 or 0 give a connection dialog unless the detail is parseError, and any other code parses the
 * error body and maps its code to a message.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
import android.util.Log;

import com.mivevio.funnations.Others.Models.ErrorModel;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Party.Adapters.OldDetailsAdapter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.couchbase.lite.LiveQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meant for one request per instance: the progress dialog is created and shown only in the
 * constructor, so a second send on the same instance shows no new progress dialog.
 */
public class Reviews_NetworkingManager {
    private static AsyncHttpClient client = new AsyncHttpClient();
    LiveQuery.ChangeListener changeListener = null;
    /**
     * Holds the success dialog built after the resend-activation button on the 2105 error dialog
     * is clicked.
     */
    SweetAlertDialog sweetalert2;
    /**
     * Progress dialog shared by every callback; each path that ends the request dismisses it
     * before showing any other dialog.
     */
    SweetAlertDialogProgress sweetalert;
    /**
     * Reassigned on every error path, so it only refers to the most recent failure dialog.
     */
    SweetAlertDialogFailed sweetalert3;
    /**
     * Used both to build every dialog and to read string resources, so it must still be a live
     * Activity when a callback runs.
     */
    private Activity context;
    /**
     * Stays null until setCustomObjectListener is called; every use is guarded by a null check, so
     * no listener simply means no notification.
     */
    private MyCustomObjectListener listener;

    /**
     * Non-cancelable so the user cannot close the progress dialog while the request runs; within
     * this class, only the send callbacks dismiss it.
     */
    public Reviews_NetworkingManager(Activity context) {
        this.context = context;
        this.listener = null;
        sweetalert = new SweetAlertDialogProgress(context, 5);
        sweetalert.setCancelable(false);
        sweetalert.show();


    }

    /**
     * The callbacks read this field when the reply arrives, not when the request is sent, so it
     * may also be set after calling a send method, as long as the reply has not yet arrived.
     */
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        this.listener = listener;
    }


    /**
     * Builds the JSON body, posts it and, on a JSON reply, dismisses the progress dialog and hands
     * response.toString() to the listener. For example, rate 4.5 and item_id "12" produce a body
     * like {"service_id":"12","rate":4.5,...}.
     */
    public void sendReview(String token, String item_id, final String review, final String title, Double rate, String Event_id) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", token);
            // The item id is sent under the key service_id, not item_id.
            params.put("service_id", item_id);

            params.put("review", review);
            params.put("title", title);
            // Android's JSONObject.put removes the key when the value is null, so a null rate,
            // review, title or event id leaves that field out of the body.
            params.put("rate", rate);
            params.put("event_id", Event_id);

            StringEntity entity = new StringEntity(params.toString());
            // log the request without the token
            JSONObject logged = new JSONObject(params.toString());
            // The token is removed from the copy only, so the body that is posted still carries
            // it.
            logged.remove("token");
            Log.d("Reviews response", logged.toString());

        } catch (Exception e) {

        }

        // AndroidNetworking parses the reply as a JSON object; a reply that is not a JSON object
        // arrives in onError with the parseError detail, which is why that case is checked below.
        // The "Reviews" tag lets pending requests be cancelled by tag.
        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.REVIEW_URL)
                .addJSONObjectBody(params)
                .setTag("Reviews")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {


                            Log.d("Reviews response", response.toString());
                            // The progress dialog is closed before the listener runs, so any UI
                            // the listener shows is not under it.
                            sweetalert.dismiss();
                            if (listener != null)
                                listener.onObjectReady(response.toString());
                        } catch (Exception e) {
                            // Any exception from logging or from the listener ends here, so it
                            // never propagates out of the networking callback.
                            sweetalert.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The line logs the error code, body and detail together; an error code of
                        // 0 means no HTTP status was received, for example when the connection
                        // itself failed.
                        Log.d("Reviews response", error.getErrorCode() + " - " + error.getErrorBody() + " - " + error.getErrorDetail().toString());

                        // These three codes are handled without reading the body. Code 0 with
                        // detail connectionError shows the no_internet dialog, while code 0 with
                        // detail parseError completes through the listener.
                        if (error.getErrorCode() == 404 || error.getErrorCode() == 500 || error.getErrorCode() == 0) {
                            // A parseError means a reply arrived but was not a JSON object, so it
                            // is treated as completion rather than failure.
                            if (error.getErrorDetail().toString().equalsIgnoreCase("parseError")) {
                                sweetalert.dismiss();
                                if (listener != null)
                                    listener.onObjectReady("");
                            } else {
                                sweetalert.dismiss();

                                // Every other error in this group, including a plain 404 or 500,
                                // is shown with the same no_internet text.
                                sweetalert3 = new SweetAlertDialogFailed(context,
                                        3);
                                sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).setContentText(context.getResources().getString(R.string.no_internet))
                                        .setConfirmText(context.getResources().getString(R.string.ok))
                                        .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {

                                            @Override
                                            public void onClick(SweetAlertDialogFailed sDialog) {
                                                // Closes only this failure dialog; the progress
                                                // dialog was already dismissed above.
                                                sDialog.dismissWithAnimation();

                                            }
                                        });
                                sweetalert3.setCancelable(false);
                                sweetalert3.show();

                            }

                        } else {
                            // For any other status, such as 400 or 401, the body is parsed twice:
                            // first as a JSONObject, which throws JSONException on non-JSON text
                            // and lands in the catch below, then through Gson into
                            // ErrorModel.errors.
                            try {
                                JSONObject Json = new JSONObject(error.getErrorBody().toString());

                                Gson g = new Gson();
                                // The anonymous TypeToken subclass captures the target type; for
                                // this non-generic class it amounts to ErrorModel.errors.class.
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                ErrorModel.errors _ErrorModel = g.fromJson(
                                        Json.toString(), type);
                                if (_ErrorModel != null) {
                                    // Message starts empty, so a code not matched below, such as
                                    // "2200", shows an error dialog with empty content text.
                                    String Message = "";
                                    // 2105 offers to resend the activation, other codes show a plain error
                                    if (_ErrorModel.code.equalsIgnoreCase("2105")) {
                                        Message = context.getResources().getString(R.string.confirmyouremail);
                                        // The progress dialog is dismissed here as well, because
                                        // this branch returns without reaching the shared dismiss
                                        // further down.
                                        sweetalert.dismiss();
                                        sweetalert3 = new SweetAlertDialogFailed(context,
                                                3);
                                        sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).setContentText(Message)
                                                .setConfirmText(context.getResources().getString(R.string.ResendActivation))
                                                .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {

                                                    @Override
                                                    public void onClick(SweetAlertDialogFailed sDialog) {
                                                        // A plain dismiss closes the error dialog before the
                                                        // success dialog built below is shown.
                                                        sDialog.dismiss();

                                                        // Stored in the field, so later clicks of this kind
                                                        // replace the previous reference.
                                                        sweetalert2 = new SweetAlertDialog(context, 2);
                                                        sweetalert2.setTitleText(context.getResources().getString(R.string.Success))
                                                                .setContentText(context.getResources().getString(R.string.confirmyouremail))
                                                                .setConfirmText(context.getResources().getString(R.string.ok))
                                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                                                    @Override
                                                                    public void onClick(SweetAlertDialog sDialog) {
                                                                        sDialog.dismissWithAnimation();


                                                                    }
                                                                });
                                                        sweetalert2.setCancelable(false);
                                                        sweetalert2.show();
                                                    }
                                                });
                                        sweetalert3.setCancelable(false);
                                        sweetalert3.show();
                                    } else {
                                        // The codes are compared in order and the first match sets
                                        // Message; equalsIgnoreCase has no effect on pure digit
                                        // strings.
                                        if (_ErrorModel.code.equalsIgnoreCase("2104")) {
                                            // wrong password
                                            Message = context.getResources().getString(R.string.wrongpassword);

                                        } else if (_ErrorModel.code.equalsIgnoreCase("2103")) {
                                            // wrong email
                                            Message = context.getResources().getString(R.string.wrongemail);


                                        } else if (_ErrorModel.code.equalsIgnoreCase("2101")) {
                                            // username used before
                                            Message = context.getResources().getString(R.string.thisusernameisusedbefore);


                                        } else if (_ErrorModel.code.equalsIgnoreCase("2100")) {
                                            // validation of password
                                            Message = context.getResources().getString(R.string.password_validator2);

                                        }


                                        // Shared by the four mapped codes and by unknown codes;
                                        // the progress dialog is closed first so the failure
                                        // dialog is not shown on top of it.
                                        sweetalert.dismiss();
                                        sweetalert3 = new SweetAlertDialogFailed(context,
                                                3);
                                        sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).setContentText(Message)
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

                            } catch (JSONException e) {
                                // Reached when the error body is not JSON object text; the user
                                // gets the same no_internet dialog as for codes 404, 500 and 0.
                                e.printStackTrace();
                                sweetalert.dismiss();
                                sweetalert3 = new SweetAlertDialogFailed(context,
                                        3);
                                sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).setContentText(context.getResources().getString(R.string.no_internet))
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
     * Sends the same body to the same URL as sendReview; only the success path differs. There the
     * listener is not called: a success dialog is shown, and confirming it also closes
     * OldDetailsAdapter.reviewDialog. The listener is reached only through the parseError path.
     */
    public void sendReview2(String token, String item_id, final String review, final String title, Double rate, String Event_id) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", token);
            params.put("service_id", item_id);

            params.put("review", review);
            params.put("title", title);
            params.put("rate", rate);
            params.put("event_id", Event_id);

            StringEntity entity = new StringEntity(params.toString());
            // log the request without the token
            JSONObject logged = new JSONObject(params.toString());
            logged.remove("token");
            Log.d("Reviews response", logged.toString());

        } catch (Exception e) {

        }

        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.REVIEW_URL)
                .addJSONObjectBody(params)
                .setTag("Reviews")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The progress dialog is closed before the success dialog is built, so the
                        // two are never on screen together.
                        sweetalert.dismiss();


                        // This local final variable shadows the field of the same name, so the
                        // click handler below can capture it; the field keeps whatever failure
                        // dialog it held before.
                        final SweetAlertDialog sweetalert3 = new SweetAlertDialog(context,
                                2);
                        sweetalert3.setTitleText(context.getResources().getString(R.string.Success));
                        sweetalert3.setContentText(context.getResources().getString(R.string.commentsent));
                        sweetalert3.setConfirmText(context.getResources().getString(R.string.ok));
                        sweetalert3.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Dismisses through the captured local, which is the same
                                        // dialog passed in as sDialog.
                                        sweetalert3.dismiss();

                                        // Reads a static field of OldDetailsAdapter, so that
                                        // review dialog must have been set by the time the user
                                        // confirms.
                                        OldDetailsAdapter.reviewDialog.dismiss();
                                    }
                                });
                        sweetalert3.setCancelable(false);
                        sweetalert3.show();
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("Reviews response", error.getErrorCode() + " - " + error.getErrorBody() + " - " + error.getErrorDetail().toString());

                        // Same grouping as in sendReview: 404, 500 and 0 skip the body, and
                        // parseError completes through the listener with an empty string.
                        if (error.getErrorCode() == 404 || error.getErrorCode() == 500 || error.getErrorCode() == 0) {
                            if (error.getErrorDetail().toString().equalsIgnoreCase("parseError")) {
                                sweetalert.dismiss();
                                if (listener != null)
                                    listener.onObjectReady("");
                            } else {
                                sweetalert.dismiss();

                                sweetalert3 = new SweetAlertDialogFailed(context,
                                        3);
                                sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).setContentText(context.getResources().getString(R.string.no_internet))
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

                        } else {
                            try {
                                // As in sendReview, non-JSON error text throws here and falls to
                                // the catch, which shows the no_internet dialog.
                                JSONObject Json = new JSONObject(error.getErrorBody().toString());

                                Gson g = new Gson();
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                ErrorModel.errors _ErrorModel = g.fromJson(
                                        Json.toString(), type);
                                if (_ErrorModel != null) {
                                    String Message = "";

                                    // 2105 offers to resend the activation, other codes show a plain error
                                    if (_ErrorModel.code.equalsIgnoreCase("2105")) {
                                        Message = context.getResources().getString(R.string.confirmyouremail);
                                        // This branch dismisses the progress dialog itself, since
                                        // it skips the shared dismiss below.
                                        sweetalert.dismiss();
                                        sweetalert3 = new SweetAlertDialogFailed(context,
                                                3);
                                        sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).setContentText(Message)
                                                .setConfirmText(context.getResources().getString(R.string.ResendActivation))
                                                .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {

                                                    @Override
                                                    public void onClick(SweetAlertDialogFailed sDialog) {
                                                        sDialog.dismiss();

                                                        sweetalert2 = new SweetAlertDialog(context, 2);
                                                        sweetalert2.setTitleText(context.getResources().getString(R.string.Success))
                                                                .setContentText(context.getResources().getString(R.string.confirmyouremail))
                                                                .setConfirmText(context.getResources().getString(R.string.ok))
                                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                                                    @Override
                                                                    public void onClick(SweetAlertDialog sDialog) {
                                                                        sDialog.dismissWithAnimation();


                                                                    }
                                                                });
                                                        sweetalert2.setCancelable(false);
                                                        sweetalert2.show();
                                                    }
                                                });
                                        sweetalert3.setCancelable(false);
                                        sweetalert3.show();
                                    } else {
                                        if (_ErrorModel.code.equalsIgnoreCase("2104")) {
                                            // wrong password
                                            Message = context.getResources().getString(R.string.wrongpassword);

                                        } else if (_ErrorModel.code.equalsIgnoreCase("2103")) {
                                            // wrong email
                                            Message = context.getResources().getString(R.string.wrongemail);


                                        } else if (_ErrorModel.code.equalsIgnoreCase("2101")) {
                                            // username used before
                                            Message = context.getResources().getString(R.string.thisusernameisusedbefore);


                                        } else if (_ErrorModel.code.equalsIgnoreCase("2100")) {
                                            // validation of password
                                            Message = context.getResources().getString(R.string.password_validator2);


                                        }


                                        // Reached for codes 2104, 2103, 2101 and 2100, and with an
                                        // empty Message for any other code.
                                        sweetalert.dismiss();
                                        sweetalert3 = new SweetAlertDialogFailed(context,
                                                3);
                                        sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).setContentText(Message)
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

                            } catch (JSONException e) {
                                // Same fallback as in sendReview when the error body cannot be
                                // read as a JSON object.
                                e.printStackTrace();
                                sweetalert.dismiss();
                                sweetalert3 = new SweetAlertDialogFailed(context,
                                        3);
                                sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).setContentText(context.getResources().getString(R.string.no_internet))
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
     * onObjectReady receives either the reply as JSON text or an empty string
     * when the reply could not be parsed.
     */
    public interface MyCustomObjectListener {
        /**
         * Both calls in sendReview run inside the request callbacks after the progress dialog has
         * been dismissed; in sendReview2 it is only called on the parseError path.
         */
        void onObjectReady(String object);

        void onFailed(String Error);
    }


}
