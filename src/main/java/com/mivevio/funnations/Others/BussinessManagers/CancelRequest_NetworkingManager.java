/*
 * Cancels a booking request on the server while a progress dialog blocks the screen. The
 * constructor only builds the progress dialog. CancelRequest shows it, posts the signed-in user's
 * token and the request id as JSON, and returns at once. The response callbacks later close the
 * spinner and show a success or an error alert on the same Activity, so that Activity must still
 * be usable when the reply arrives.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
import android.util.Log;

import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

public class CancelRequest_NetworkingManager {

    /**
     * Hosts every dialog this manager shows and supplies the stored user and the string resources.
     */
    Activity context;
    SweetAlertDialogProgress sweetalert;
    SweetAlertDialog sweetalert2;
    SweetAlertDialogFailed sweetalert3;

    public CancelRequest_NetworkingManager(Activity context) {
        this.context = context;
        sweetalert = new SweetAlertDialogProgress(context, 5);
    }


    /**
     * Reports the outcome only through dialogs, so the caller gets no result back and cannot tell
     * whether the cancellation succeeded.
     */
    public void CancelRequest(Integer request_id) {
        // Not cancelable, so the back button cannot close the spinner while the request is in
        // flight; only the two callbacks below dismiss it.
        sweetalert.setCancelable(false);
        sweetalert.show();
        JSONObject params = null;
        try {
            params = new JSONObject();
            // The token comes from the user saved by PrefManager, not from a parameter, so a user
            // must already be stored.
            params.put("token", PrefManager.getUserParsed(context).token);
            params.put("request_id", request_id);
        } catch (Exception e) {
        }

        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.CancelRequest)
                .addJSONObjectBody(params)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response body is only logged, not checked: any reply the library
                        // treats as a success shows the same fixed confirmation.
                        sweetalert.dismiss();
                        Log.d("CancelReuest", response.toString());
                        sweetalert2 = new SweetAlertDialog(context, 2);
                        sweetalert2.setTitleText(context.getResources().getString(R.string.Success))
                                .setContentText("Your Request has been cancel")
                                .setConfirmText(context.getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();

                                    }
                                });
                        sweetalert2.setCancelable(false);
                        sweetalert2.show();
                    }

                    @Override

                    public void onError(ANError anError) {
                        // Every failure gets the same generic alert, whatever its status code; the
                        // details go only to the log.
                        sweetalert.dismiss();
                        SweetAlertDialogFailed sweetAlertDialog3 = new SweetAlertDialogFailed(context, 3);
                        sweetAlertDialog3.setTitleText("Note")
                                .setContentText("Error happened, Try again !")
                                .setConfirmText(context.getResources().getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialogFailed sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                        sweetAlertDialog3.setCancelable(false);
                        sweetAlertDialog3.show();
                        Log.d("CancelReuest", anError.toString());
                    }
                });

    }


}
