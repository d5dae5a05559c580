/*
 * Registers the device's push token with the server by posting it as JSON through
 * AndroidNetworking, together with the session token. Both outcomes are only logged, and no dialog
 * is shown.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;

public class RegisterGCM_NetworkingManager {

    Context context;

    SweetAlertDialog sweetalert2;
    SweetAlertDialogFailed sweetalert3;
    SweetAlertDialogProgress sweetalert;

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Only stores the context. Each registerGCM call sends a fresh request.
     */
    public RegisterGCM_NetworkingManager(Context context) {
        this.context = context;
    }

    /**
     * The token argument is sent under "token", and "type" is always "google".
     */
    public void registerGCM(String token, String deviceToken) {
        JSONObject jsonParams = null;
        try {
            jsonParams = new JSONObject();
            jsonParams.put("token", token);
            jsonParams.put("push_token", deviceToken);
            jsonParams.put("type", "google");
        } catch (Exception e) {
            // An exception while building the body is logged, and the request is still sent with
            // the keys put so far.
            Log.d("GCMRegister", e.toString());
        }

        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.registerGCM)
                .addJSONObjectBody(jsonParams)
                .setTag("GCMRegister")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response body is logged and otherwise ignored.
                        Log.d("GCMRegister", response.toString());

                    }

                    @Override
                    public void onError(ANError error) {
                        // The code and error detail are logged, but no error is passed to a caller
                        // or shown to the user.
                        Log.d("GCMRegister", error.getErrorCode() + " - " + error.getErrorDetail().toString());
                        if (error.getErrorCode() != 404 && error.getErrorCode() != 500 && error.getErrorCode() != 401 && error.getErrorCode() != 0 && error.getErrorCode() == 401) {
                        }
                    }
                });
    }
}
