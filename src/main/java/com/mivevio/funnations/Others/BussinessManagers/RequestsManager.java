/*
 * Sends an approve-or-reject decision for one request to the server and reports the outcome in
 * dialogs. The constructor prepares a progress dialog, and rquestAPI shows it before posting the
 * JSON body. Each request callback dismisses it before showing its own success or error dialog, so
 * one instance can be reused for several decisions in turn.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
import android.util.Log;

import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

public class RequestsManager {

    /**
     * Created once per instance and shown again on every rquestAPI call; only the request
     * callbacks close it.
     */
    SweetAlertDialogProgress sweetalert;
    /**
     * Holds the latest success dialog; each successful response replaces it with a new one.
     */
    SweetAlertDialog sweetalert2;
    /**
     * Holds the latest error dialog, likewise replaced on each failed request.
     */
    SweetAlertDialog sweetalert3;
    String Token;
    private Activity context;

    public RequestsManager(Activity context) {
        this.context = context;
        sweetalert = new SweetAlertDialogProgress(context, 5);
    }

    /**
     * Posts the token, request_id and status fields as one JSON body, and picks the success text
     * from status alone. For example rquestAPI(12, false) sends {"token": ..., "request_id": 12,
     * "status": false} and, on success, shows "Request has been Rejected".
     */
    public void rquestAPI(Integer rquestID, Boolean status) {
        try {
            // Non-cancelable so the user cannot close the progress dialog while the request is
            // still running.
            sweetalert.setCancelable(false);
            sweetalert.show();
            JSONObject params = new JSONObject();
            // The token is read from the stored user through PrefManager on every call, so a
            // change of stored user takes effect on the next request.
            params.put("token", PrefManager.getUserParsed(context).token);
            params.put("request_id", rquestID);
            params.put("status", status);

            Log.d("Reqoo", "request_id=" + rquestID + ", status=" + status);

            AndroidNetworking
                    .post(com.mivevio.funnations.Others.Utils.Urls.ApproveRegect)
                    .addJSONObjectBody(params)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("RequestTest", response.toString());
                            // Dismissed first so the non-cancelable progress dialog does not stay
                            // on screen under the result dialog.
                            sweetalert.dismiss();
                            // Any response that reaches onResponse counts as success. The text
                            // depends only on the status argument, and the response body is only
                            // logged.
                            if (status) {
                                //true
                                sweetalert2 = new SweetAlertDialog(context, 2);
                                sweetalert2.setTitleText(context.getResources().getString(R.string.Success)).
                                        setContentText("Request has been Approved").
                                        setConfirmText(context.getResources().getString(R.string.ok)).
                                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();

                                            }
                                        });
                                sweetalert2.setCancelable(false);
                                sweetalert2.show();
                            } else {
                                sweetalert2 = new SweetAlertDialog(context, 2);
                                sweetalert2.setTitleText(context.getResources().getString(R.string.Success)).
                                        setContentText("Request has been Rejected").
                                        setConfirmText(context.getResources().getString(R.string.ok)).
                                        setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();

                                            }
                                        });
                                sweetalert2.setCancelable(false);
                                sweetalert2.show();
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            // Every failure, whatever its error code, gets the same generic error
                            // dialog; the error body is only logged.
                            Log.d("RequestError", String.valueOf(anError.getErrorBody()));
                            sweetalert.dismiss();
                            sweetalert3 = new SweetAlertDialog(context, 1);
                            sweetalert3.setTitleText(context.getResources().getString(R.string.Error)).
                                    setContentText("Error happened Try again").
                                    setConfirmText(context.getResources().getString(R.string.ok)).
                                    setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();

                                        }
                                    });
                            sweetalert3.setCancelable(false);
                            sweetalert3.show();
                        }
                    });
        } catch (Exception ee) {


        }

    }


}
