/*
 * Posts the stored user's token to the transactions endpoint at high priority and only logs what
 * comes back: the JSON on success, the error body on failure. Nothing is returned or stored, so
 * callers get no result from this call.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import android.app.Activity;
import android.util.Log;

import com.mivevio.funnations.Others.Utils.PrefManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

public class TransactionManager {

  Activity context;

  public TransactionManager(Activity context)
  {
    this.context=context;
  }

  public void TransactionAPI()
  {
    AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.GetTransactions)
        .setPriority(Priority.HIGH)
        .addBodyParameter("token",PrefManager.getUserParsed(context).token)
        .build()
        .getAsJSONObject(new JSONObjectRequestListener() {
          @Override
          public void onResponse(JSONObject response) {
            Log.d("TransactionResponse", response.toString());
          }
          // String.valueOf turns a null error body into the text "null" instead of throwing inside
          // Log.d.
          @Override
          public void onError(ANError anError) {
            // the error body is null when no response arrived
            Log.d("TransactionError", String.valueOf(anError.getErrorBody()));
          }
        });
  }

}
