/*
 * Sends a checkout payment to the server and reacts to the outcome with dialogs. Payment packs the
 * token, fort id, cart items, promo code, discount and total into one JSON body and posts it
 * asynchronously through AndroidNetworking. It can show a blocking progress dialog kept in a
 * static field, which both callbacks dismiss. A success is handed to CheckOut2.SuccessFunction
 * with the stored activity. A failure shows a toast, a generic error dialog for some HTTP codes,
 * and then code-specific dialogs parsed from the error body. SuccessDialog does not depend on the
 * request and shows a price confirmation that leads back to the home screen.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevio.funnations.Others.Models.ErrorModel;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOut_NetworkingManager {

    Activity context;
    /**
     * Static, so one reference is shared by every instance. When ShowProgress is not 1 no new
     * dialog is stored, and the callbacks dismiss whatever dialog an earlier call left here, if
     * any.
     */
    public static SweetAlertDialogProgress sweetalertInner;
    SweetAlertDialog sweetalert2;
    SweetAlertDialogFailed sweetalert3;
    Integer RequestCode = 5;
    String AccessCodee, RequestPhrasee, Sdk_token, Lang, Device_id, MarchIden, SerCom;
    Map<String, String> requestMap;

    SweetAlertDialogProgress sweetalert;

    private static AsyncHttpClient client = new AsyncHttpClient();

    public CheckOut_NetworkingManager(Activity context) {
        this.context = context;
    }

    /**
     * Discount and total_Amount go out as the JSON numbers "discount" and "total_amount".
     * ShowProgress is an Integer that is unboxed below, so a null value throws before any request
     * is made.
     */
    public void Payment(String token, final JSONArray Cartitems, String id, String PromoCode, final Double Discount, final Double total_Amount, Integer ShowProgress) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("token", token);
            jsonParams.put("fort_id", id);
            jsonParams.put("cart_items", Cartitems);
            jsonParams.put("promo_code", PromoCode);
            jsonParams.put("discount", Discount);
            jsonParams.put("total_amount", total_Amount);
            Log.d("CartItemszs", Cartitems.toString());
        } catch (Exception e) {
            Log.d("PAYMENT", e.toString());
        }
        // Only the value 1 shows the progress dialog. It is made non-cancelable so the back button
        // cannot close it while the payment is pending.
        if (ShowProgress == 1) {
            sweetalertInner = new SweetAlertDialogProgress(context, 5);
            sweetalertInner.setCancelable(false);
            sweetalertInner.show();
        }

        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.PAYMENT)
                .addJSONObjectBody(jsonParams)
                .setTag("PAYMENT")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("PAYMENT", response.toString());
                        // The null check is needed because sweetalertInner stays null until some
                        // call has shown a progress dialog.
                        if (sweetalertInner != null) sweetalertInner.dismiss();
                        // Success handling lives in CheckOut2. The response body itself is only
                        // logged, not inspected.
                        com.mivevio.funnations.Screens.Party.Fragments.CheckOut2.SuccessFunction(context);

                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("PAYMENTeRROR", error.getErrorCode() + " - " + error.getErrorBody());
                        if (sweetalertInner != null) sweetalertInner.dismiss();
                        Log.d("P", error.toString() + " - " + error.getErrorBody());
                        // Every error shows a toast with the ANError text first, whatever its
                        // code.
                        Toast.makeText(context, "" + error.toString(), Toast.LENGTH_LONG).show();
                        // HTTP 404, 500 and 401, plus code 0, which AndroidNetworking uses when no
                        // HTTP response arrived, all get the generic no_internet dialog. Execution
                        // then falls through to the body parsing below, so a second dialog can
                        // follow.
                        if (error.getErrorCode() == 404 || error.getErrorCode() == 500 || error.getErrorCode() == 401 || error.getErrorCode() == 0) {
                            Log.d("P", error.toString() + " - " + error.getErrorBody());
                            if (sweetalertInner != null) sweetalertInner.dismiss();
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
                        try {

                            // A null error body becomes the text "null" here, which JSONObject
                            // rejects with a JSONException that the catch below only prints. The
                            // round trip through JSONObject also stops bodies that are not a JSON
                            // object before Gson sees them.
                            JSONObject Json = new JSONObject(String.valueOf(error.getErrorBody()));
                            Gson g = new Gson();
                            Type type = new TypeToken<ErrorModel.errors>() {
                            }.getType();
                            ErrorModel.errors _ErrorModel = g.fromJson(Json.toString(), type);

                            if (_ErrorModel != null) {
                                // Error code "2114" offers a two-button dialog. Only the cancel
                                // button, labelled "Continue without it", has a listener attached.
                                if (_ErrorModel.code.equalsIgnoreCase("2114")) {
                                    if (sweetalertInner != null) sweetalertInner.dismiss();
                                    new SweetAlertDialogFailed(context, 3)
                                            .setTitleText(context.getResources().getString(R.string.Error))
                                            .setContentText("You have invalid services in your wishlist")
                                            .setCancelText("Continue without it")
                                            .setConfirmText("Cancel")
                                            .setCancelClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialogFailed sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();

                                                    // Dismisses the dialog, then calls
                                                    // PrefManager.getUserParsed and builds a new manager
                                                    // whose constructor only stores the context. Neither
                                                    // result is kept.
                                                    PrefManager.getUserParsed(context);
                                                    new CheckOut_NetworkingManager(context);
                                                }
                                            })
                                            .show();
                                } else if (_ErrorModel.code.equalsIgnoreCase("2110") || _ErrorModel.code.equalsIgnoreCase("2100")) {
                                    // Codes "2110" and "2100", compared ignoring case, both show
                                    // the noitemsincart message. Any other code adds nothing
                                    // beyond the toast and any generic dialog shown above.
                                    String Message = context.getResources().getString(R.string.noitemsincart);

                                    if (sweetalertInner != null) sweetalertInner.dismiss();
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

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows a non-cancelable confirmation with the price. The activity argument is not used; the
     * dialog is built on the stored context instead.
     */
    public void SuccessDialog(final Activity activity, Double Price) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        int layout = R.layout.success_payment;

        View dialogView = inflater.inflate(layout, null);
        final TextView close = (TextView) dialogView.findViewById(R.id.dismiss);
        // Price must be non-null because toString is called on it next. A price of 150.0 appears
        // as "150.0 AED".
        final TextView ServiceTitle = (TextView) dialogView.findViewById(R.id.dialog_servicetitle);

        //Set Data
        ServiceTitle.setText(Price.toString() + " AED");

        dialogBuilder.setView(dialogView);

        final AlertDialog b = dialogBuilder.create();
        b.getWindow().getDecorView();
        // With cancel disabled, the close view is the way out, and its click starts Activity_Home
        // before dismissing.
        b.setCancelable(false);
        b.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A plain Intent without flags is used, and the current activity is not finished
                // here, so it stays on the back stack beneath the home screen.
                Intent i = new Intent(context, Activity_Home.class);
                context.startActivity(i);
                b.dismiss();
            }
        });


    }

}
