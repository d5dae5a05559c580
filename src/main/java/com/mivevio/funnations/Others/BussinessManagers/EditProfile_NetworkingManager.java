/*
 * Sends profile edits to the server and turns the result into dialogs and listener callbacks.
 * Constructing a manager immediately shows a non-cancelable progress dialog, so an instance should
 * be created just before one call to UpdateProfileAll (a multipart upload with images) or
 * UpdateProfile (a JSON post). The callbacks dismiss that dialog once a response or a parseable
 * error arrives. A success passes the raw response text to the optional listener. Errors lead
 * either to a generic no_internet dialog or to server error codes, which Gson parses into
 * ErrorModel.errors; some of those codes are also stored in SessionManager and reported through
 * onFailed.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
import android.util.Log;

import com.mivevio.funnations.Others.Models.ErrorModel;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.SessionManager;
import com.mivevio.funnations.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile_NetworkingManager {

    Activity context;

    SweetAlertDialog sweetalert2;
    SweetAlertDialogFailed sweetalert3;
    SweetAlertDialogProgress sweetalert;

    SessionManager sessionManager;

    private static AsyncHttpClient client = new AsyncHttpClient();

    //Defining object Listener
    private MyCustomObjectListener listener;

    /**
     * The progress dialog is shown here rather than in the request methods, so it appears as soon
     * as the manager exists and stays up until a callback dismisses it. The listener starts null,
     * and every callback checks for that.
     */
    public EditProfile_NetworkingManager(Activity context) {
        this.context = context;
        this.listener = null;
        // SessionManager receives codes 2101, 2102 and 2103 through setError in the error
        // handlers.
        sessionManager = new SessionManager(context);
        sweetalert = new SweetAlertDialogProgress(context, 5);
        sweetalert.setCancelable(false);
        sweetalert.show();
    }

    /**
     * Must be set before the response arrives, because the callbacks read the field at that
     * moment; results already delivered are not replayed.
     */
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        this.listener = listener;
    }

    /**
     * Sends each field as a multipart part, with ProImg as "logo" and CovImg as "banner". The
     * Phone argument is sent instead of mUserprofile.phone. Birthdate is converted with toString,
     * so it must be non-null, or the call throws before the upload is built.
     */
    public void UpdateProfileAll(final UserProfile mUserprofile,
                                 File ProImg,
                                 File CovImg,
                                 String Phone) {
        AndroidNetworking.upload(com.mivevio.funnations.Others.Utils.Urls.UPDATE_PROFILE)
                .setPriority(Priority.HIGH)
                .addMultipartParameter("token", mUserprofile.token)
                .addMultipartParameter("email", mUserprofile.email)
                .addMultipartParameter("phone", Phone)
                .addMultipartFile("logo", ProImg)
                .addMultipartFile("banner", CovImg)
                .addMultipartParameter("gender", mUserprofile.gender)
                .addMultipartParameter("name", mUserprofile.name)
                .addMultipartParameter("birthdate", mUserprofile.birthdate.toString())
                .setTag("ValidateProfile")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is not inspected, so any successful HTTP status counts as
                        // success and its full JSON text goes to the listener after the progress
                        // dialog closes.
                        Log.d("EditProfile", response.toString());
                        sweetalert.dismiss();
                        if (listener != null) {
                            listener.onObjectReady(response.toString());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("ValidateProfile", error.toString() + "-----" + error.getMessage());
                        Log.d("ValidateProfileresponse", error.getErrorCode() + " - " + error.getErrorDetail().toString());
                        // Here 404, 500 and code 0 (no HTTP response) are treated as a connection
                        // problem. Every other code, including 401, goes on to parse the body.
                        if (error.getErrorCode() == 404 || error.getErrorCode() == 500 || error.getErrorCode() == 0) {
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
                            try {
                                // The parsed object is discarded; the call only checks that the
                                // body is a JSON object. An HTML or empty body throws
                                // JSONException and ends in the no_internet dialog of the catch.
                                new JSONObject(error.getErrorBody().toString());
                                Gson g = new Gson();
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                Log.d("ValidateProfile", error.getErrorBody());
                                // Gson maps the body onto ErrorModel.errors, whose code field
                                // selects the message below.
                                ErrorModel.errors _ErrorModel = g.fromJson(error.getErrorBody(), type);
                                if (_ErrorModel != null) {

                                    sweetalert.dismiss();

                                    sweetalert3 = new SweetAlertDialogFailed(context, 3);
                                    String Message;
                                    // Codes 2101, 2103 and 2102 are also written to SessionManager
                                    // and passed to onFailed so the caller can react. 2101 and
                                    // 2103 share the same message.
                                    if (_ErrorModel.code.equals("2101")) {
                                        Message = context.getResources().getString(R.string.thisusernameisusedbefore);
                                        sessionManager.setError("2101");
                                        if (listener != null) {
                                            listener.onFailed("2101");
                                        }
                                    } else if (_ErrorModel.code.equals("2103")) {
                                        Message = context.getResources().getString(R.string.thisusernameisusedbefore);
                                        sessionManager.setError("2103");
                                        if (listener != null) {
                                            listener.onFailed("2103");
                                        }
                                    } else if (_ErrorModel.code.equals("2113")) {
                                        // Codes 2113 and 2100 only pick a message; they are
                                        // neither stored nor reported to the listener.
                                        Message = context.getResources().getString(R.string.username_format);

                                    } else if (_ErrorModel.code.equals("2102")) {
                                        Message = context.getResources().getString(R.string.thisemailusedbefore);
                                        sessionManager.setError("2102");
                                        if (listener != null) {
                                            listener.onFailed("2102");
                                        }
                                    } else if (_ErrorModel.code.equals("2100")) {
                                        Message = context.getResources().getString(R.string.email_format_validator);
                                    } else {
                                        // For any unrecognised code, the server's own message text
                                        // is shown.
                                        Message = _ErrorModel.message.toString();
                                    }


                                    // One failure dialog is built for every code; onFailed, when
                                    // it is called, runs before the dialog is shown.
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
                                // A body that is not a JSON object gets the same no_internet
                                // dialog as a connection failure, after the progress dialog is
                                // dismissed.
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
     * Posts the profile as JSON to the validation URL. It uses mUserProfile.phone and adds
     * "country", but sends no images.
     */
    public void UpdateProfile(final UserProfile mUserProfile) {
        JSONObject params = null;
        // Any exception from put is swallowed without logging, and the request still goes out with
        // the keys put before it.
        try {
            params = new JSONObject();

            params.put("token", mUserProfile.token);
            params.put("email", mUserProfile.email);
            params.put("name", mUserProfile.name);
            params.put("gender", mUserProfile.gender);
            // Unlike the multipart version, a null field does not throw here. Put with a null
            // value removes the key, so a null birthdate simply leaves "birthdate" out of the
            // body.
            params.put("birthdate", mUserProfile.birthdate);
            params.put("phone", mUserProfile.phone);
            params.put("country", mUserProfile.country);
        } catch (Exception e) {
        }

        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.VALIDATE_PROFILE)
                .addJSONObjectBody(params)
                .setTag("ValidateProfile")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Same success path as UpdateProfileAll: dismiss the dialog, then pass the
                        // raw response text.
                        sweetalert.dismiss();
                        if (listener != null) {
                            listener.onObjectReady(response.toString());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("ValidateProfileresponse", error.getErrorCode() + " - " + error.getErrorDetail().toString());
                        // Only code 0 counts as a connection failure here. A 404 or 500 goes on to
                        // body parsing, and if that body is not JSON it still ends in the
                        // no_internet dialog.
                        if (error.getErrorCode() == 0) {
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
                            try {
                                new JSONObject(error.getErrorBody().toString());
                                Gson g = new Gson();
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                Log.d("ValidateProfile", error.getErrorBody());
                                ErrorModel.errors _ErrorModel = g.fromJson(error.getErrorBody(), type);
                                if (_ErrorModel != null) {
                                    sweetalert.dismiss();

                                    sweetalert3 = new SweetAlertDialogFailed(context, 3);
                                    String Message;
                                    // Same mapping as in UpdateProfileAll. 2101, 2103 and 2102 are
                                    // stored and reported; 2113 and 2100 only change the text;
                                    // anything else shows the server message.
                                    if (_ErrorModel.code.equals("2101")) {
                                        Message = context.getResources().getString(R.string.thisusernameisusedbefore);
                                        sessionManager.setError("2101");
                                        if (listener != null) {
                                            listener.onFailed("2101");
                                        }
                                    } else if (_ErrorModel.code.equals("2103")) {
                                        Message = context.getResources().getString(R.string.thisusernameisusedbefore);
                                        sessionManager.setError("2103");
                                        if (listener != null) {
                                            listener.onFailed("2103");
                                        }
                                    } else if (_ErrorModel.code.equals("2113")) {
                                        Message = context.getResources().getString(R.string.username_format);

                                    } else if (_ErrorModel.code.equals("2102")) {
                                        Message = context.getResources().getString(R.string.thisemailusedbefore);
                                        sessionManager.setError("2102");
                                        if (listener != null) {
                                            listener.onFailed("2102");
                                        }
                                    } else if (_ErrorModel.code.equals("2100")) {
                                        Message = context.getResources().getString(R.string.email_format_validator);
                                    } else {
                                        Message = _ErrorModel.message.toString();
                                    }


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


    // Object Listener Interface
    public interface MyCustomObjectListener {
        /**
         * Receives the full response body as a JSON string on success.
         */
        public void onObjectReady(String Response);

        /**
         * Receives only the codes "2101", "2102" or "2103". Other errors reach the user through
         * dialogs alone.
         */
        public void onFailed(String Error);
    }
}
