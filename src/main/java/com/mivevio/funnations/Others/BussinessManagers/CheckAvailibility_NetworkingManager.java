/*
 * Sends a service availability request to the server and, when the request is accepted, records
 * the returned request id in the user's locally stored event. The constructor shows a
 * non-cancelable spinner, loads the stored UserEvent through CouchManagerHelper and reads the app
 * version name, all before CheckAvailibility is called; the callbacks later dismiss that spinner.
 * On success the id is either added to an existing event, whose id comes from static flags on
 * other screens, or used to create a new event. The event is then saved, an analytics event is
 * logged and SuccessDialog shows a price summary. Failures show an alert chosen by status code and
 * error body.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ErrorModel;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Utils.Utils;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.Onboarding.Activity.Onboarding;
import com.mivevio.funnations.Screens.Party.Activity.UpcomingDetails;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.CheckAvailability;
import com.mivevio.funnations.Screens.ServiceDetails.Fragments.Check1;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAvailibility_NetworkingManager {

    /**
     * id holds the request id from the latest successful reply, and RequestID collects every id
     * returned to this instance. userEvent is loaded once in the constructor and saved back after
     * each change, so every call on one instance writes to the same object.
     */
    Activity context;
    SweetAlertDialogProgress sweetalert;
    SweetAlertDialog sweetalert2;
    SweetAlertDialogFailed sweetalert3;
    private static AsyncHttpClient client = new AsyncHttpClient();
    Integer id;
    private FirebaseAnalytics firebaseAnalytics;
    Boolean AlreadyIn = false;
    ArrayList<Double> RequestID = new ArrayList<>();
    UserEvent userEvent;
    String version;

    /**
     * Everything the callbacks rely on is prepared here, and the spinner appears as soon as the
     * manager is created, so CheckAvailibility is expected to follow at once.
     */
    public CheckAvailibility_NetworkingManager(Activity context) {

        this.context = context;
        sweetalert = new SweetAlertDialogProgress(context, 5);
        sweetalert.setCancelable(false);
        sweetalert.show();
        userEvent = CouchManagerHelper.getUserEvent(context);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // If the package lookup fails, version stays null and the resource field is sent as
        // "Android Build Number null".
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
             version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends one request per call and returns immediately. Most arguments go straight into the JSON
     * body. The callbacks also reuse date, City, address, EventName, eventID, Quantity and fees to
     * store the event and fill the success dialog, while AlreadyIn, OrderNow, Position and view
     * only steer the callback.
     */
    public void CheckAvailibility(final String eventID, final Service service, String token, String provider_id, String service_id, final Double date, final String EventName, String address, Double Price, String City, String Phone, String Username, final Boolean AlreadyIn, final Integer Position, final Integer Quantity, String Details, final Integer fees, final Integer OrderNow, final View view) {

        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("token", token);
            params.put("provider_id", provider_id);
            params.put("service_id", service_id);
            params.put("title", EventName);
            params.put("city", City);
            params.put("name", Username);
            params.put("phone", Phone);
            params.put("price", Price);
            params.put("address", address);
            params.put("quantity", Quantity);
            params.put("date", date);
            params.put("event_index", eventID);
            params.put("transportation_fees", fees);
            params.put("event_details", Details);
            // Tags the request with the app version name read in the constructor.
            params.put("resource", "Android Build Number "+version);


        } catch (Exception e) {
        }

        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.CHECK_AVAILIBILTY)
                .addJSONObjectBody(params)
                .setTag("CheckAvailibility")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ChechAvailability", response.toString());
                        sweetalert.dismiss();
                        try {
                            // The server's id for the new request; it is converted to Double below
                            // because AddItemToEvent and RequestID take Double ids.
                            id = response.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("ConvertToString", id.toString());
                        // Added before the branch so that a newly created event already lists this
                        // request; after two successes on one instance, for example, the list
                        // holds both ids.
                        RequestID.add(Double.valueOf(id));

                        // This reads the AlreadyIn parameter, which hides the field of the same
                        // name. True means the service is being added to an event that already
                        // exists, so only an item is appended; false creates a new event.
                        if (AlreadyIn != false) {

                            String EventID = "";
                            Log.d("Checkidandposition", Position.toString() + "-----" + id.toString());
                            // The event id comes from whichever screen started the flow. With
                            // OrderNow equal to 1 it comes from UpcomingDetails when that screen
                            // is assigning a service, otherwise from Onboarding during onboarding;
                            // with any other OrderNow value it comes from Check1 while
                            // CheckAvailability is active. If no flag matches, EventID stays
                            // empty.
                            if (OrderNow == 1) {

                                if (UpcomingDetails.isAssignService) {
                                    EventID = UpcomingDetails.EventID;
                                    Log.d("AssignEventID", EventID);
                                } else {
                                    if (Onboarding.isOnBoarding) {
                                        EventID = Onboarding.eventID;
                                        Log.d("AssignEventID1", EventID);

                                    }

                                }

                            } else {
                                if (CheckAvailability.isCheckAva) {
                                    EventID = Check1.EventIDCatch;
                                    Log.d("AssignEventID2", EventID);
                                }

                            }

                            Log.d("EventIDEvent", EventID);
                            // The item records the request id with this request's date, city and
                            // address, and the event is saved straight after so the change is
                            // stored.
                            userEvent.AddItemToEvent(EventID, Double.valueOf(id), date, City, address);
                            Log.d("AddItemToEvent", EventID + "----" + Double.valueOf(id).toString() + "------" + date.toString() + City + address);
                            CouchManagerHelper.saveUserEvent(userEvent);

                        } else {
                            // A new event takes its type from Check1 and its categories from Home,
                            // both static fields on those screens, plus the whole RequestID list.
                            userEvent.CreateEvent(eventID, Check1.EventTypeIDSelected, date, address, City, EventName, Home.CategoriesID, RequestID);
                            Log.d("ServiceCheckk", service.events.get(0) + "---" + date.toString() + "---" + EventName.toString() + "---" + RequestID.toString());
                            CouchManagerHelper.saveUserEvent(userEvent);

                        }

                        // Analytics failures are caught and ignored so they cannot stop the
                        // success dialog from appearing.
                        try {
                            Bundle params = new Bundle();
                            // The tapped view's id records which button sent the request.
                            params.putInt("PRESS_REQUEST", view.getId());
                            firebaseAnalytics.logEvent("PRESS_REQUEST", params);

                        } catch (Exception e) {

                        }

                        // context is passed as the activity, so closing the success dialog
                        // finishes the screen that created this manager.
                        SuccessDialog(context, service, date, Quantity, fees);

                    }

                    @Override
                    public void onError(ANError error) {

                        Log.d("ChechAvailability",error.toString());
                        Log.d("ValidateProfileresponse", error.getErrorCode() + " - " + error.getErrorDetail().toString());
                        Log.d("ChechAvailability", String.valueOf(error.getErrorBody())+"------"+error.getErrorDetail().toString());

                        // Statuses 404, 500 and 0 (no HTTP response) show the no-internet text
                        // without reading the body; every other status, including 401, goes on to
                        // parse the error body.
                        if (error.getErrorCode() == 404 | error.getErrorCode() == 500 | error.getErrorCode() == 0) {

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

                        } else

                        {
                            JSONObject Json = null;
                            try {
                                // Parsing into a JSONObject first makes a body that is not a JSON
                                // object throw JSONException, which leads to the generic alert at
                                // the end; Gson then reads the raw body string.
                                Json = new JSONObject(error.getErrorBody().toString());
                                Gson g = new Gson();
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                Log.d("CheckAvailibility", error.getErrorBody());
                                ErrorModel.errors _ErrorModel = g.fromJson(error.getErrorBody(), type);

                                if (_ErrorModel != null) {
                                    sweetalert.dismiss();
                                    String Message = "";
                                    sweetalert3 = new SweetAlertDialogFailed(context, 3);

                                    if (_ErrorModel.code.equals("2101")) {
                                        Message = context.getResources().getString(R.string.thisusernameisusedbefore);


                                    } else if (_ErrorModel.code.equals("2103")) {
                                        Message = context.getResources().getString(R.string.thisusernameisusedbefore);

                                    } else if (_ErrorModel.code.equals("2113")) {
                                        Message = context.getResources().getString(R.string.username_format);

                                    }
                                    else if (_ErrorModel.code.equals("2102")) {
                                        Message = context.getResources().getString(R.string.thisemailusedbefore);

                                    } else if (_ErrorModel.code.equals("2100")) {
                                        Message = context.getResources().getString(R.string.email_format_validator);

                                    } else {
                                        Message = _ErrorModel.message.toString();
                                    }
                                    // Any error body that parses leads to this same not-available
                                    // alert, which asks the user to pick another date.
                                    sweetalert3.setTitleText("Sorry")
                                            .setContentText("This service is not available at your requested date,\n Please change the date and try again")
                                            .setConfirmText(context.getResources().getString(R.string.ok))
                                            .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialogFailed sDialog) {
                                                    sDialog.dismiss();
                                                }
                                            });
                                    sweetalert3.setCancelable(false);
                                    sweetalert3.show();
                                }
                            } catch (JSONException e) {
                                // An error body that cannot be parsed as JSON gets the same text
                                // as a network failure.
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
     * Builds and shows a modal summary of the accepted request from a custom layout. The view held
     * in price shows the unit price and its unit, while the view held in price_per shows the
     * total: service.price * Quantity + Transportation, rounded to two decimals, so 150 * 2 + 30
     * gives 330. Closing the dialog also finishes the given activity.
     */
    public void SuccessDialog(final Activity activity, Service service, Double date, Integer Quantity, Integer Transportation) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.success_dialog, null);
        TextView close = (TextView) dialogView.findViewById(R.id.dismiss);
        TextView ServiceTitle = (TextView) dialogView.findViewById(R.id.dialog_servicetitle);
        TextView price_per = (TextView) dialogView.findViewById(R.id.dialog_price_per);
        TextView EventDate = (TextView) dialogView.findViewById(R.id.dialog_date);
        TextView price = (TextView) dialogView.findViewById(R.id.service_Price);

        ServiceTitle.setText(service.title_en);
        price.setText(service.price + " AED / per " + service.price_per);
        price_per.setText(Utils.roundTwoDecimals((service.price * Quantity + Transportation)) + " AED");
        // date is truncated to a long before formatting, so any fraction is dropped.
        EventDate.setText(Utils.createDateformat(date.longValue()).toString());

        dialogBuilder.setView(dialogView);
        final android.support.v7.app.AlertDialog b = dialogBuilder.create();
        View decorView = b.getWindow().getDecorView();
        // Scales and fades the dialog window from zero to full size over 500 ms; the animation is
        // started just before the dialog is shown.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(
                decorView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        scaleDown.setDuration(500);
        scaleDown.start();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity first means the screen behind the dialog closes along
                // with it.
                activity.finish();
                b.getWindow().getDecorView();
                b.dismiss();
            }
        });
        // Not cancelable, so the close view is the only way to leave the dialog.
        b.setCancelable(false);
        b.show();

    }

}
