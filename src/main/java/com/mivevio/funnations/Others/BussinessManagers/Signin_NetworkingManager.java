/*
 * Signs a user in against the login endpoint and then routes them into the app. login and login1
 * each post a JSON body with the identifier and password. On success they store the returned user,
 * register the Firebase token and start Couchbase Lite sync with the user's gateway credentials
 * and channels. They then chain live queries: the cart query waits for a first row and hands off
 * to the profile query, whose first row picks the provider screen or the regular home screen. On
 * failure they dismiss the shared progress dialog and show an error dialog chosen from the HTTP
 * status or the server's error code. The constructor must run first, because it creates and shows
 * the progress dialog that the callbacks later dismiss.
 */
package com.mivevio.funnations.Others.BussinessManagers;

import mivevio.sweetalertdialogs.SweetAlertDialog;
import mivevio.sweetalertdialogs.SweetAlertDialogFailed;
import mivevio.sweetalertdialogs.SweetAlertDialogProgress;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mivevio.funnations.Others.Helpers.ActivitySwping;
import com.mivevio.funnations.Others.Helpers.CouchManagerHelper;
import com.mivevio.funnations.Others.Models.ErrorModel;
import com.mivevio.funnations.Others.Models.User;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;
import com.mivevio.funnations.Screens.Home.Activity.Activity_Home;
import com.mivevio.funnations.Screens.Home.Fragments.Home;
import com.mivevio.funnations.Screens.ProviderHome.Activites.ProviderHome;
import com.mivevio.funnations.Screens.ServiceDetails.Activity.ServiceDetails;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.couchbase.lite.LiveQuery;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous callbacks inside login and login1 write this instance's fields. A second login
 * call on the same instance therefore overwrites query, changeListener, UserCart and userProfile
 * from the earlier call.
 */
public class Signin_NetworkingManager {
    private static AsyncHttpClient client = new AsyncHttpClient();
    SweetAlertDialog sweetalert2;
    /**
     * This field is static and public, so all instances share one progress dialog. The most recent
     * constructor call replaces it. Any callback that dismisses it dismisses the one created last,
     * which is not always the one its own instance showed.
     */
    public static SweetAlertDialogProgress sweetalert;
    /**
     * Holds the failure dialog shown most recently. Each error path builds a new one and
     * overwrites this field.
     */
    SweetAlertDialogFailed sweetalert3;
    /**
     * GetUserCartLive sets this listener and query together. The listener reads query through the
     * field when it stops the cart query, unlike the action and profile steps, which capture a
     * local query.
     */
    LiveQuery.ChangeListener changeListener=null;
    private LiveQuery query;
    /**
     * Set only on the non-provider branch of login's profile step. Its listener runs again on
     * every change to the result.
     */
    private LiveQuery UserEventQuery;
    /**
     * Each of these holds the first row of its query, built from that document's property map. The
     * userProfile field is only written by login's profile step.
     */
    UserCart UserCart;
    UserProfile userProfile;
    private Activity context;

    /**
     * Builds the progress dialog, makes it non-cancelable so Back cannot close it, and shows it at
     * once, so one of the login calls should follow. Every failure path in login and login1
     * dismisses it.
     */
    public Signin_NetworkingManager(Activity context) {
        this.context = context;
        sweetalert = new SweetAlertDialogProgress(context, 5);
        sweetalert.setCancelable(false);
        sweetalert.show();
    }

    /**
     * The request is asynchronous, and its result arrives in the listener below. username is final
     * because the resend-activation button in onError reads it later, after this method has
     * returned.
     */
    public void login(final String username, String password) {
        JSONObject params = null;
        try {
            Log.d("Login response", username);
            params = new JSONObject();
            // A blank or whitespace-only value is replaced with the string "1" instead of being
            // sent empty. Other values are sent exactly as typed, without trimming. For example, "
            // " becomes "1" and "ab " is sent as "ab ". The password follows the same rule.
            if (username.trim().equalsIgnoreCase(""))
                params.put("parameter", "1");
            else
                params.put("parameter", username);
            if (password.trim().equalsIgnoreCase(""))
                params.put("password", "1");
            else
                params.put("password", password);
            StringEntity sEntity = new StringEntity(params.toString(), "UTF-8");
            Log.d("Login response", "parameter: " + params.optString("parameter"));
        } catch (Exception e) {
            Log.d("Login response", username);
        }
        // Posts the JSON body to the login URL at high priority. The "Login" tag lets
        // AndroidNetworking refer to this request by tag, for example to cancel it.
        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.LOGIN_URL)
                .addJSONObjectBody(params)
                .setTag("Login")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("Login response", "login response received");
                            Gson g = new Gson();
                            Log.d("tested", "login response received");
                            // getJSONObject throws JSONException when the response has no "user"
                            // object, which sends control to the catch below.
                            JSONObject user = response.getJSONObject("user");
                            Type type = new TypeToken<User>() {
                            }.getType();
                            // Gson fills User from the JSON, and any field absent from the JSON
                            // stays null. A user without sync_gateway therefore throws on the next
                            // line and ends up in the catch.
                            User _User = g.fromJson(user.toString(), type);
                            Log.d("User", _User.id + " - " + _User.sync_gateway.username);
                            // The raw user JSON and the logged-in flag are stored before
                            // getUserParsed on the following line. That call reads this stored
                            // copy to get the token used for push registration, so swapping the
                            // two lines would read an older or missing user.
                            PrefManager.setIsLoggedIn(context, user.toString(), 1);
                            // getToken can return null when Firebase has not produced a token yet.
                            // Whatever it returns is passed on as is.
                            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                            User users = PrefManager.getUserParsed(context);
                            RegisterGCM_NetworkingManager gcmManager = new RegisterGCM_NetworkingManager(context);
                            // Registers the device token against the API token of the stored user,
                            // not of _User. Both come from the same response only because of the
                            // store above.
                            gcmManager.registerGCM(users.token, refreshedToken);
                            // Starts replication with the gateway credentials and channel list
                            // from this response. The live queries below react to changes in the
                            // local database, so rows this sync pulls in can make them fire when
                            // the device has none yet.
                            CouchManagerHelper.startSync(context, _User.sync_gateway.username, _User.sync_gateway.password, _User.channels);
                            // The cart query starts only when the block above succeeded; it
                            // starts the profile query in turn.
                            GetUserCartLive();
                        } catch (Exception x) {
                            // Dismisses only the progress dialog. No error dialog appears, so the
                            // user stays on the current screen with no message.
                            sweetalert.dismiss();
                        }
                    }
                    // Waits for the first cart row, keeps it in UserCart, then starts the profile
                    // query, which stops itself once it sees a row.
                    private void GetUserCartLive()
                    {
                        query= CouchManagerHelper.getUserCartLIVE(context);
                        changeListener=new LiveQuery.ChangeListener() {
                            @Override
                            public void changed(final LiveQuery.ChangeEvent event) {
                                // Change events are re-posted to the UI thread, so the field
                                // writes, query stop and profile step below all run there.
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // A result with no rows is ignored and the query keeps
                                        // running. The first event with a row wins, and only row 0
                                        // is read: with three cart rows, the other two are never
                                        // looked at.
                                        if (event.getRows().getCount() > 0) {
                                            UserCart = new UserCart(event.getRows().getRow(0).getDocument().getProperties());
                                            // Stopping before the profile step starts keeps later
                                            // cart changes from starting a second profile query.
                                            query.stop();
                                            Log.d("testLogin1","testLogin");
                                            GetUserProfileLive();
                                        }
                                    }
                                });
                            }
                        };
                        query.addChangeListener(changeListener);
                        query.start();
                    }

                    // Waits for a first non-empty result from the user-action query and then moves
                    // on to the profile step. The row's contents are not read.
                    private void GetUserActionLive()
                    {
                        LiveQuery query= CouchManagerHelper.getUserActionLIVE(context);
                        LiveQuery.ChangeListener changeListener=new LiveQuery.ChangeListener() {
                            @Override
                            public void changed(final LiveQuery.ChangeEvent event) {
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if(event.getRows().getCount()>0){
                                            // Stops this locally captured query before moving on,
                                            // so one result leads to one profile query.
                                            query.stop();
                                            GetUserProfileLive();
                                        }
                                    }
                                });
                            }
                        };
                        query.addChangeListener(changeListener);
                        query.start();
                    }
                    // Last link of the chain. Waits for the first profile row, keeps it, stops the
                    // query, and chooses the next screen from ProviderAccount. A value of 1 goes
                    // to ProviderHome, and any other value, 0 included, goes to Activity_Home.
                    private void GetUserProfileLive()
                    {
                        LiveQuery query= CouchManagerHelper.GETUserProfileLive(context);
                        LiveQuery.ChangeListener changeListener=new LiveQuery.ChangeListener() {
                            @Override
                            public void changed(final LiveQuery.ChangeEvent event) {
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // With a null context the event does nothing, and the
                                        // profile query keeps running.
                                        if (context == null) {
                                        } else {
                                            if (event.getRows().getCount() > 0) {
                                                userProfile = new UserProfile(event.getRows().getRow(0).getDocument().getProperties());
                                                query.stop();
                                                Log.d("testLogin","testLogin");
                                                if (userProfile.ProviderAccount == 1) {
                                                    //Call The provider HomeActivity
                                                    Intent GoProvider = new Intent(context, ProviderHome.class);
                                                    // NEW_TASK together with CLEAR_TASK starts
                                                    // ProviderHome as the root of a new task and removes
                                                    // the current task's activities, so Back does not
                                                    // return to the sign-in screen.
                                                    GoProvider.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(GoProvider);
                                                    // Here the provider flag is written after
                                                    // startActivity, while login1 writes it before
                                                    // navigating.
                                                    PrefManager.setIsProvider(context,"",1);
                                                } else {
                                                    // Empties the static category-ID list held by Home
                                                    // before the home screen opens, so ids gathered
                                                    // earlier do not carry into the new session.
                                                    Home.CategoriesID.clear();
                                                    Intent GoUser = new Intent(context, Activity_Home.class);
                                                    // Uses the same task flags as the provider branch,
                                                    // so Activity_Home becomes the only activity in a
                                                    // new task.
                                                    GoUser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(GoUser);
                                                    // When the service-details flag is 1, the static
                                                    // ServiceDetails.serviceDetailsActivity is finished and the flag
                                                    // is reset to 0. This way it is not finished again
                                                    // on a later login.
                                                    if (PrefManager.isServiceDetails(context) == 1) {
                                                        ServiceDetails.serviceDetailsActivity.finish();
                                                        PrefManager.setServiceDetails(context, 0);
                                                    }
                                                    // Starts a live query over user events. Unlike the
                                                    // cart and profile queries, it keeps running after
                                                    // its first result, and each change reruns the
                                                    // listener over the whole result.
                                                    UserEventQuery = CouchManagerHelper.getUserEventLIVE(context);
                                                    UserEventQuery.addChangeListener(new LiveQuery.ChangeListener() {
                                                        @Override
                                                        public void changed(final LiveQuery.ChangeEvent event) {
                                                            context.runOnUiThread(new Runnable() {
                                                                public void run() {
                                                                    // Walks every row from 0 to count - 1. For a result
                                                                    // of 2 rows, i takes 0 and 1, and two UserEvent
                                                                    // objects are built and logged. Neither is kept.
                                                                    for (int i = 0; i < event.getRows().getCount(); ++i) {
                                                                        UserEvent userEvent = new UserEvent(event.getRows().getRow(i).getDocument().getProperties());
                                                                        Log.d("Checkevents", userEvent.username);
                                                                        Log.d("UseeeerEvent","testUserEvent");
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                    UserEventQuery.start();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        };
                        query.addChangeListener(changeListener);
                        query.start();
                    }

                    // Failure path. HTTP status 404, 500 and 0 are grouped together and shown as a
                    // no-internet error. Any other status is read as a server error body that
                    // carries its own code.
                    @Override
                    public void onError(ANError error) {
                        Log.d("Login response", error.getErrorCode() + " - " + error.getErrorBody() + " - " + error.getErrorDetail().toString());
                        if (error.getErrorCode() == 404 || error.getErrorCode() == 500 || error.getErrorCode() == 0) {
                            // error with internet
                            sweetalert.dismiss();
                            sweetalert3=new SweetAlertDialogFailed(context, 3);
                            sweetalert3
                                    .setTitleText(context.getResources().getString(R.string.Error))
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
                                // The body is parsed twice. First it goes through JSONObject,
                                // which throws JSONException for a body that is not JSON and sends
                                // control to the catch below. Then the re-serialized object goes
                                // through Gson into ErrorModel.errors.
                                JSONObject Json = new JSONObject(error.getErrorBody().toString());
                                Gson g = new Gson();
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                ErrorModel.errors _ErrorModel = g.fromJson(Json.toString(), type);
                                if (_ErrorModel != null) {
                                    String Message = "";
                                    // Code "2105" is handled entirely inside this branch with its
                                    // own two-button dialog. The other known codes only set
                                    // Message, and the shared dialog further down shows it. Codes
                                    // are compared as strings, ignoring case.
                                    if (_ErrorModel.code.equalsIgnoreCase("2105")) {
                                        Message = context.getResources().getString(R.string.confirmyouremail);;
                                        sweetalert.dismiss();
                                        sweetalert3=new SweetAlertDialogFailed(context, 3);
                                        sweetalert3
                                                .setTitleText(context.getResources().getString(R.string.Error))
                                                .setContentText(Message)
                                                .setCancelText(context.getResources().getString(R.string.ok))
                                                .setCancelClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialogFailed sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                    }
                                                })
                                                .setConfirmText(context.getResources().getString(R.string.ResendActivation))
                                                .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialogFailed sDialog) {
                                                        sDialog.dismiss();
                                                        new ResendActivation_NetworkingManager(context).ResendActivation(username);
                                                    }
                                                });
                                        sweetalert3.setCancelable(false);
                                        sweetalert3.show();
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2104")) {
                                        Message = context.getResources().getString(R.string.wrongpassword);
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2103")) {
                                        Message = context.getResources().getString(R.string.wrongemail);
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2101")) {
                                        Message = context.getResources().getString(R.string.thisusernameisusedbefore);
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2100")) {
                                        Message =context.getResources().getString(R.string.password_validator2);
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2112")) {
                                        Message = context.getResources().getString(R.string.username_format_validator);
                                    }
                                    // Repeats the 2105 test because that code's dialog is already
                                    // showing. Every other code, known or not, reaches the else
                                    // and gets the single-button dialog.
                                    if (_ErrorModel.code.equalsIgnoreCase("2105")) {
                                    } else {
                                        sweetalert.dismiss();
                                        sweetalert3 = new SweetAlertDialogFailed(context, 3);
                                        sweetalert3
                                                .setTitleText(context.getResources().getString(R.string.Error))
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
                                // A body that is not JSON is handled like a connection failure,
                                // with the same no-internet dialog after the progress dialog is
                                // dismissed.
                                e.printStackTrace();
                                sweetalert.dismiss();
                                sweetalert3=new SweetAlertDialogFailed(context, 3);
                                sweetalert3
                                        .setTitleText(context.getResources().getString(R.string.Error))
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
     * This works like login, with one difference. The profile step sends a user to Activity_Home
     * and a provider to ProviderHome through ActivitySwping, finishing the current screen.
     */
    public void login1(final String username, String password) {
        // Builds the body with the same rules as login. For example, a password of "" is sent as
        // "1", and the raw username is kept for the resend button.
        JSONObject params = null;
        try {
            Log.d("Login response", username);
            params = new JSONObject();
            if (username.trim().equalsIgnoreCase(""))
                params.put("parameter", "1");
            else
                params.put("parameter", username);
            if (password.trim().equalsIgnoreCase(""))
                params.put("password", "1");
            else
                params.put("password", password);
            StringEntity sEntity = new StringEntity(params.toString(), "UTF-8");
            Log.d("Login response", "parameter: " + params.optString("parameter"));
        } catch (Exception e) {
            Log.d("Login response", username);
        }
        // Same endpoint, tag and priority as login, so requests from both methods share the
        // "Login" tag.
        AndroidNetworking.post(com.mivevio.funnations.Others.Utils.Urls.LOGIN_URL)
                .addJSONObjectBody(params)
                .setTag("Login")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The success steps match login's in order and in what they store. Only
                        // the profile step further down differs in where it sends the user.
                        try {
                            Log.d("Login response", "login response received");
                            Gson g = new Gson();
                            Log.d("tested", "login response received");
                            JSONObject user = response.getJSONObject("user");
                            Type type = new TypeToken<User>() {
                            }.getType();
                            User _User = g.fromJson(user.toString(), type);
                            Log.d("User", _User.id + " - " + _User.sync_gateway.username);
                            // Must run before getUserParsed on the following lines, which reads
                            // this stored user for the token.
                            PrefManager.setIsLoggedIn(context, user.toString(), 1);
                            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                            User users = PrefManager.getUserParsed(context);
                            RegisterGCM_NetworkingManager gcmManager = new RegisterGCM_NetworkingManager(context);
                            gcmManager.registerGCM(users.token, refreshedToken);
                            // Sync starts before the cart query, so rows it pulls in can satisfy
                            // the queries below.
                            CouchManagerHelper.startSync(context, _User.sync_gateway.username, _User.sync_gateway.password, _User.channels);
                            GetUserCartLive();
                        } catch (Exception x) {
                            // Any failure above only closes the progress dialog, and no message is
                            // shown.
                            sweetalert.dismiss();
                        }
                    }
                    // The same cart wait as login's. It writes the same query, changeListener and
                    // UserCart fields, so login and login1 called on one instance share them.
                    private void GetUserCartLive()
                    {
                        query= CouchManagerHelper.getUserCartLIVE(context);
                        changeListener=new LiveQuery.ChangeListener() {
                            @Override
                            public void changed(final LiveQuery.ChangeEvent event) {
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Empty results are ignored. The first non-empty result
                                        // stores row 0, stops the cart query and hands off to the
                                        // profile step once.
                                        if (event.getRows().getCount() > 0) {
                                            UserCart = new UserCart(event.getRows().getRow(0).getDocument().getProperties());
                                            query.stop();
                                            GetUserProfileLive();
                                        }
                                    }
                                });
                            }
                        };
                        query.addChangeListener(changeListener);
                        query.start();
                    }

                    // As in login, the first non-empty action result stops this query and starts
                    // the profile step.
                    private void GetUserActionLive()
                    {
                        LiveQuery query= CouchManagerHelper.getUserActionLIVE(context);
                        LiveQuery.ChangeListener changeListener=new LiveQuery.ChangeListener() {
                            @Override
                            public void changed(final LiveQuery.ChangeEvent event) {
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if(event.getRows().getCount()>0){
                                            query.stop();
                                            GetUserProfileLive();
                                        }
                                    }
                                });
                            }
                        };
                        query.addChangeListener(changeListener);
                        query.start();
                    }
                    // The profile is kept in a local variable here, so the userProfile field is
                    // left unchanged.
                    private void GetUserProfileLive()
                    {
                        // Compared with login's profile step, this one only chooses the screen. It
                        // does not clear Home.CategoriesID, finish the service-details screen or
                        // start the user-event query.
                        LiveQuery query= CouchManagerHelper.GETUserProfileLive(context);
                        LiveQuery.ChangeListener changeListener=new LiveQuery.ChangeListener() {
                            @Override
                            public void changed(final LiveQuery.ChangeEvent event) {
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Results with no rows are skipped until one arrives, and
                                        // then row 0 decides the target screen.
                                        if(event.getRows().getCount()>0){
                                            UserProfile userProfile= new UserProfile(event.getRows().getRow(0).getDocument().getProperties());
                                            query.stop();
                                            // Providers get the flag set and are sent to
                                            // ProviderHome through the same helper.
                                            if (userProfile.ProviderAccount == 1 ) {
                                                PrefManager.setIsProvider(context,"",1);
                                                ActivitySwping.goTOAnotherActivityAndFinish(context, ProviderHome.class);
                                            }
                                            else {
                                                // Reached for any ProviderAccount value other than
                                                // 1, including 0.
                                                ActivitySwping.goTOAnotherActivityAndFinish(context, Activity_Home.class);
                                            }
                                        }
                                    }
                                });
                            }
                        };
                        query.addChangeListener(changeListener);
                        query.start();
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("Login response", error.getErrorCode() + " - " + error.getErrorBody() + " - " + error.getErrorDetail().toString());
                        // Status 404, 500 or 0 dismisses the progress dialog and shows the
                        // no-internet dialog, which closes only through OK.
                        if (error.getErrorCode() == 404 || error.getErrorCode() == 500 || error.getErrorCode() == 0) {
                            // error with internet
                            sweetalert.dismiss();
                            sweetalert3=new SweetAlertDialogFailed(context, 3);
                            sweetalert3
                                    .setTitleText(context.getResources().getString(R.string.Error))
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
                                // The body is parsed as JSON first, so a body that is not JSON
                                // goes straight to the catch below.
                                JSONObject Json = new JSONObject(error.getErrorBody().toString());
                                Gson g = new Gson();
                                Type type = new TypeToken<ErrorModel.errors>() {
                                }.getType();
                                ErrorModel.errors _ErrorModel = g.fromJson(Json.toString(), type);
                                if (_ErrorModel != null) {
                                    String Message = "";
                                    // Code 2105 gets its own two-button dialog here, and the
                                    // generic dialog further down is skipped for it.
                                    if (_ErrorModel.code.equalsIgnoreCase("2105")) {
                                        Message = context.getResources().getString(R.string.confirmyouremail);;
                                        sweetalert.dismiss();
                                        sweetalert3=new SweetAlertDialogFailed(context, 3);
                                        sweetalert3
                                                .setTitleText(context.getResources().getString(R.string.Error))
                                                .setContentText(Message)
                                                .setCancelText(context.getResources().getString(R.string.ok))
                                                .setCancelClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialogFailed sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                    }
                                                })
                                                .setConfirmText(context.getResources().getString(R.string.ResendActivation))
                                                .setConfirmClickListener(new SweetAlertDialogFailed.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialogFailed sDialog) {
                                                        sDialog.dismiss();
                                                        // username is login1's own final parameter, the
                                                        // value as typed rather than the "1" substitute.
                                                        new ResendActivation_NetworkingManager(context).ResendActivation(username);
                                                    }
                                                });
                                        sweetalert3.setCancelable(false);
                                        sweetalert3.show();
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2104")) {
                                        // These branches only choose Message. An unlisted code
                                        // keeps it as "".
                                        Message = context.getResources().getString(R.string.wrongpassword);
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2103")) {
                                        Message = context.getResources().getString(R.string.wrongemail);
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2101")) {
                                        Message = context.getResources().getString(R.string.thisusernameisusedbefore);
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2100")) {
                                        Message =context.getResources().getString(R.string.password_validator2);
                                    } else if (_ErrorModel.code.equalsIgnoreCase("2112")) {
                                        Message = context.getResources().getString(R.string.username_format_validator);
                                    }
                                    // Skips the generic dialog for 2105, since that code already
                                    // showed its own.
                                    if (_ErrorModel.code.equalsIgnoreCase("2105")) {
                                    } else {
                                        // For every other code, the progress dialog closes and a
                                        // single-button dialog shows Message.
                                        sweetalert.dismiss();
                                        sweetalert3 = new SweetAlertDialogFailed(context, 3);
                                        sweetalert3
                                                .setTitleText(context.getResources().getString(R.string.Error))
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
                                // A body that is not JSON is shown with the no-internet message,
                                // the same as a connection failure.
                                e.printStackTrace();
                                sweetalert.dismiss();
                                sweetalert3=new SweetAlertDialogFailed(context, 3);
                                sweetalert3
                                        .setTitleText(context.getResources().getString(R.string.Error))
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
}
