/*
 * Keeps one local Couchbase Lite database, named "fun-sync", in static state and gives the app
 * helpers around it. getDefaultDatabase opens it lazily, and init registers most map views.
 * startSync attaches continuous push and pull replications to the sync URL. The query builders
 * return LiveQuery objects over views keyed by a document's "type", and the save methods write new
 * revisions. Several builders call setMap on their view again right before querying, so those
 * views get a map even though init does not install them. Helpers that use mDatabase directly,
 * rather than through getDefaultDatabase or getView, need the database opened first. Replication
 * progress is shown in a ProgressDialog bound to whichever Activity was last passed to
 * changeCurrentActivity.
 */
package com.mivevio.funnations.Others.Helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.mivevio.funnations.Others.Models.OrdersHistory;
import com.mivevio.funnations.Others.Models.ProviderProfile;
import com.mivevio.funnations.Others.Models.Service;
import com.mivevio.funnations.Others.Models.User;
import com.mivevio.funnations.Others.Models.UserAction;
import com.mivevio.funnations.Others.Models.UserCart;
import com.mivevio.funnations.Others.Models.UserEvent;
import com.mivevio.funnations.Others.Models.UserLibrary;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.Constants;
import com.mivevio.funnations.Others.Utils.Converter_MapToJSON_AND_VICE_VERSA;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.Reducer;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.auth.Authenticator;
import com.couchbase.lite.auth.AuthenticatorFactory;
import com.couchbase.lite.auth.BasicAuthenticator;
import com.couchbase.lite.replicator.Replication;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds no instance state. Every caller in the process shares one database handle, one
 * pair of replications and one progress dialog through these static fields.
 */
public class CouchManagerHelper {
    private static final String TAG = "CouchManager";
    /**
     * Each view-name constant below is the name Couchbase Lite stores the index under. Renaming
     * one points the code at a different, empty view, and that view's index is built again from
     * scratch on the next query.
     */
    private static final String VIEW_FEATURED_ITEMS = "VIEW_FEATURED_ITEMS";
    private static final String VIEW_BEST_SELLER = "BEST_SELLER";
    private static final String VIEW_SEARCH_ITEMS = "VIEW_SEARCH_ITEMS";

    /**
     * These names are public and not final. getLiveQueryOfExtrasProducts takes a view name as a
     * plain string, so a caller can pass one of these straight through. Reassigning one would
     * change which index every later call opens.
     */
    public static String VIEW_ORDER_HISTORY = "VIEW_ORDER_HISTORY";
    public static String VIEW_EXTRAS_By_PRICE = "VIEW_EXTRAS_By_PRICE";
    public static String VIEW_EXTRAS_By_Newest = "VIEW_EXTRAS_By_Newest";
    public static String VIEW_ALL_SECTIONED_ITEMS = "VIEW_ALL_SECTIONED_ITEMS";
    public static String VIEW_ALL_SECTIONED_TEST_ITEMS = "VIEW_ALL_SECTIONED_TEST_ITEMS";
    public static String VIEW_CATEGORY_ITEMS = "VIEW_CATEGORY_ITEMS";
    public static String VIEW_FREE_CATEGORY_ITEMS = "VIEW_FREE_CATEGORY_ITEMS";
    public static String VIEW_ComingSoon_CATEGORY_ITEMS = "VIEW_ComingSoon_CATEGORY_ITEMS";
    public static String VIEW_PAID_CATEGORY_ITEMS = "VIEW_PAID_CATEGORY_ITEMS";
    public static String VIEW_RANK_CATEGORY_ITEMS = "VIEW_RANK_CATEGORY_ITEMS";
    public static String VIEW_PUBLISHER_PROFILE_BY_ID = "VIEW_PUBLISHER_PROFILE_BY_ID";
    public static String VIEW_ITEMS_BY_Publisher = "VIEW_ITEMS_BY_Publisher";
    public static String VIEW_SERVICE = "VIEW_SERVICE";
    public static String VIEW_PRODUCT_By_Price = "VIEW_PRODUCT_By_Price";
    public static String VIEW_CATEGORIES = "VIEW_CATEGORIES";
    public static String VIEW_PRODUCT_By_Newest = "VIEW_PRODUCT_By_Newest";
    public static String VIEW_ALL_OCCASIONS = "VIEW_ALL_OCCASIONS";
    /**
     * Within this class the list is only cleared and then given the single entry "All occassions",
     * by installProductByNewest and installExtrasByNewest. Neither mapper adds to it, so right
     * after either install it holds one element.
     */
    public static List<String> occasionsfilter = new ArrayList<String>();
    private static final String VIEW_USER = "VIEW_USER";
    private static final String PROMO = "PROMO";
    private static final String VIEW_USER_PROFILE = "VIEW_USER_PROFILE";
    private static final String VIEW_USER_TRANSACTION = "VIEW_USER_TRANSACTION";
    private static final String VIEW_USER_CART = "VIEW_USER_CART";
    private static final String VIEW_USER_ACTION = "VIEW_USER_ACTION";
    private static final String VIEW_USER_REQUESTS = "VIEW_USER_REQUESTS";
    private static final String VIEW_EVENT_TYPE = "VIEW_EVENT_TYPE";

    private static final String VIEW_USER_EVENT = "VIEW_USER_EVENT";
    private static final String VIEW_COMMENTS_BY_ID = "VIEW_COMMENTS_BY_ID";
    private static final String VIEW_BRANCHES_BY_ID = "VIEW_BRANCHES_BY_ID";
    private static final String VIEW_SECTIONS = "VIEW_SECTIONS";
    private static final String VIEW_ITEMS_BY_ID = "VIEW_ITEMS_BY_ID";
    private static final String VIEW_PROVIDER_CALENDER = "VIEW_PROVIDER_CALENDER";
    private static final String VIEW_PROVIDER_CAL = "VIEW_PROVIDER_CAL";
    private static final String VIEW_ITEMS_BYRATE = "VIEW_ITEMS_BYRATE";
    private static final String VIEW_GETALLCities = "getallCities";
    /**
     * This is the one database handle all helpers share. It is null until init gets past opening
     * the database. getDefaultDatabase runs init again whenever the handle is null or no longer
     * open.
     */
    private static Database mDatabase;
    /**
     * The dialog and the activity are set together in changeCurrentActivity. The replication
     * listener does nothing with them unless both are non-null.
     */
    private static ProgressDialog progressDialog;
    private static Activity currentActivity;
    /**
     * Both replications register this one listener, so a change in either direction triggers it.
     * It reads both mPullReplication and mPushReplication. startSync assigns both fields before
     * adding the listener, so neither is null when it first fires.
     */
    private static Replication.ChangeListener mChangeListener = new Replication.ChangeListener() {
        @Override
        public void changed(Replication.ChangeEvent event) {
            // Syncing counts as active if either direction reports ACTIVE. Any other status on
            // both sides, such as idle, stopped or offline, makes the block below dismiss the
            // dialog.
            final boolean isSyncing = (mPullReplication.getStatus() == Replication.ReplicationStatus.REPLICATION_ACTIVE ||
                    mPushReplication.getStatus() == Replication.ReplicationStatus.REPLICATION_ACTIVE);
            Log.d("Replicators", "PushReplication  :" + mPushReplication.getStatus() +
                    "\nPullReplication  :" + mPullReplication.getStatus());
            // Dialog methods have to run on the UI thread, and replication events can arrive on a
            // background thread. So the update is posted through the current activity rather than
            // done inline.
            if (progressDialog != null && currentActivity != null)
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSyncing) {
                            progressDialog.dismiss();
                        } else {
                            if (!progressDialog.isShowing()) {
                            }

                            // Max is the sum of both completed-change counts, and progress is the
                            // sum of both total change counts. For example, 3 completed pushes
                            // plus 7 completed pulls give a max of 10, and totals of 2 and 5 give
                            // a progress of 7.
                            progressDialog.setMax(mPushReplication.getCompletedChangesCount() + mPullReplication.getCompletedChangesCount());
                            progressDialog.setProgress(mPushReplication.getChangesCount() + mPullReplication.getChangesCount());
                        }
                    }
                });
        }
    };
    private static Replication mPushReplication;
    private static Replication mPullReplication;

    /**
     * Moves the sync dialog to a new activity. The old dialog is dismissed before the reference is
     * replaced, so it does not stay attached to the previous activity. The new dialog is created
     * and configured here but not shown.
     */
    public static void changeCurrentActivity(Activity activity) {
        currentActivity = activity;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Syncing");
        // In non-indeterminate mode, the setMax and setProgress calls made by the replication
        // listener are what set the dialog's progress values.
        progressDialog.setIndeterminate(false);
    }

    /**
     * Reapplies the saved language each time it is called, and only then returns the database. The
     * "lang" preference, with "en" as the default, becomes the locale of the resources
     * configuration. Because getView goes through here, every view lookup also resets the
     * resources locale.
     */
    public static Database getDefaultDatabase(final Context context) {

        SharedPreferences language = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = language.edit();
        String lang = language.getString("lang", "en");
        Locale locale2 = new Locale(lang);
        // The JVM default locale is pinned to English while the resources follow the saved
        // language. Formatting that relies on Locale.getDefault therefore stays English even when
        // the UI strings are in another language.
        Locale.setDefault(new Locale("en"));
        Configuration config = new Configuration();
        config.locale = locale2;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        // The outer check skips the lock once the database is open. The inner check repeats it
        // under the class lock, so a thread that waited on the lock does not run init a second
        // time. A closed handle also counts as missing and leads to a fresh init.
        if (mDatabase == null || !mDatabase.isOpen()) {
            synchronized (CouchManagerHelper.class) {
                if (mDatabase == null || !mDatabase.isOpen()) {
                    init(context);
                }
            }
        }
        return mDatabase;
    }

    /**
     * Deletes the local database under the class lock and returns the same handle. A
     * CouchbaseLiteException from delete is printed and swallowed, so the return value does not
     * show whether deletion worked. After a successful delete the handle is no longer open, so the
     * next getDefaultDatabase call runs init again and recreates the database and its views.
     */
    public static Database ResetDatabase(final Context context, String UserId) {
        synchronized (CouchManagerHelper.class) {
            Log.d("xsxsxs", "test");
            try {
                mDatabase.getActiveReplications().clear();
                mDatabase.delete();
                mDatabase.getAllReplications().clear();

            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
        return mDatabase;
    }

    /**
     * Starts continuous replication with fixed basic-auth credentials. The resources locale is
     * forced to English first, but getDefaultDatabase then puts the saved language back, so the
     * resources end up in the saved language. Each call creates a new pair of replications and
     * overwrites the two fields, so the shared listener reports on the newest pair.
     */
    public static void startSync(Context context) {
        Locale locale2 = new Locale("en");
        Locale.setDefault(locale2);
        Configuration config = new Configuration();
        config.locale = locale2;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        mDatabase = getDefaultDatabase(context);
        URL syncUrl = null;
        try {
            syncUrl = new URL(com.mivevio.funnations.Others.Utils.Urls.SYNC_URL);
        } catch (MalformedURLException e) {
            // This fires only if the funnations.sync setting is not a valid URL. Throwing stops
            // sync from starting with no endpoint.
            throw new RuntimeException(e);
        }
        // One authenticator object is shared by both directions, so pull and push log in with the
        // same account.
        Authenticator authenticator = AuthenticatorFactory.createBasicAuthenticator("YOUR_SYNC_USERNAME", "YOUR_SYNC_PASSWORD");
        List<String> channels = new ArrayList<String>();
        // Pull is limited to these two channels. In Sync Gateway, "!" is the public channel that
        // every user can read. The push replication gets no channel list in this overload.
        channels.add("public");
        channels.add("!");


        // Both replications are continuous, so they keep running and pick up new changes until
        // they are stopped, rather than ending after one pass.
        mPullReplication = mDatabase.createPullReplication(syncUrl);
        mPullReplication.setContinuous(true);
        mPullReplication.setAuthenticator(authenticator);
        mPullReplication.setChannels(channels);
        mPushReplication = mDatabase.createPushReplication(syncUrl);
        mPushReplication.setContinuous(true);
        mPushReplication.setAuthenticator(authenticator);
        // The listener is attached before start() so the first status changes after starting reach
        // the dialog.
        mPullReplication.addChangeListener(mChangeListener);
        mPushReplication.addChangeListener(mChangeListener);
        mPullReplication.start();
        mPushReplication.start();
        Log.d("push replication", mPushReplication.getChannels().toString());
        Log.d("pull replication", mPullReplication.getChannels().toString());

    }


    /**
     * Follows the same steps as the no-argument overload, but takes the account and channel list
     * from the caller and applies that channel list to push as well as pull. The same locale round
     * trip happens here, so the resources again end in the saved language.
     */
    public static void startSync(Context context, String userName, String password, List<String> channels) {
        Locale locale2 = new Locale("en");
        Locale.setDefault(locale2);
        Configuration config = new Configuration();
        config.locale = locale2;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        mDatabase = getDefaultDatabase(context);
        URL syncUrl = null;
        try {
            syncUrl = new URL(com.mivevio.funnations.Others.Utils.Urls.SYNC_URL);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        // A BasicAuthenticator is built directly here, while the other overload gets its
        // authenticator from AuthenticatorFactory. Both carry a username and a password.
        BasicAuthenticator authenticator = new BasicAuthenticator(userName, password);

        mPullReplication = mDatabase.createPullReplication(syncUrl);
        mPullReplication.setContinuous(true);
        mPullReplication.setAuthenticator(authenticator);
        mPullReplication.setChannels(channels);
        mPushReplication = mDatabase.createPushReplication(syncUrl);
        mPushReplication.setContinuous(true);
        mPushReplication.setAuthenticator(authenticator);
        mPushReplication.setChannels(channels);


        mPullReplication.addChangeListener(mChangeListener);
        mPushReplication.addChangeListener(mChangeListener);
        mPullReplication.start();
        mPushReplication.start();

    }

    /**
     * Goes through getDefaultDatabase, so it can open the database and it reapplies the language
     * locale. Couchbase Lite's getView creates an empty view when the name is new, and such a view
     * has no map until a setMap call registers one.
     */
    public static View getView(Context context, String name) {
        return getDefaultDatabase(context).getView(name);
    }


    /**
     * Opens the database through a Manager with default options and registers map functions for
     * the views built on startup. Any exception, whether from opening or from a registration, is
     * logged and swallowed. That can leave mDatabase null, or open with only the views registered
     * before the failure. While it stays null, the next getDefaultDatabase call tries init again.
     */
    private static void init(Context context) {
        try {
            Manager manager = new Manager(new AndroidContext(context), Manager.DEFAULT_OPTIONS);
            // Couchbase Lite's getDatabase opens the named database and creates it if it does not
            // exist yet.
            mDatabase = manager.getDatabase("fun-sync");
            // Views such as VIEW_CATEGORIES, VIEW_USER_PROFILE, VIEW_COMMENTS_BY_ID and
            // VIEW_SERVICE are registered in this list. That is why the builders that query them
            // call no install method first.
            installCategoryRANK();
            installUserCartView();
            installUserProfileView();
            installUserActionView();
            installUserEventView();
            installBooksFeatured();
            installBooksRated();
            installCategories();
            installSearchBooks();
            installUserView();
            installCommentsById();
            installProviderCalender();
            installRequestsView();
            installeventtype();
            installTransactionView();
            installPromoCode();
            installServiceBestSales();
            installService();

        } catch (Exception e) {
            Log.e(TAG, "Error while starting db.", e);
        }
    }

    //    Live Queries
    public static LiveQuery getLiveQueryOfBooks(Context context) {
        // Rows are ordered by the key from installBooksFeatured, which is updated_at or else
        // created_at as a double. The query does not set descending, so the oldest rows come
        // first.
        View activityView = getView(context, VIEW_FEATURED_ITEMS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    public static LiveQuery getLiveQueryOfRatedBooks(Context context) {
        // Rows are ordered by rate, ascending. A service without a rate field is keyed 0.0, so it
        // sorts ahead of any rated service with a positive rate.
        View activityView = getView(context, VIEW_ITEMS_BYRATE);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    public static LiveQuery getLiveCategoryRANK(Context context) {
        View activityView = getView(context, VIEW_RANK_CATEGORY_ITEMS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        // Ascending is also the default. Lower ranks come first, so rank 1.0 precedes 5.0, and
        // categories without a rank, keyed 0.0, precede both.
        query.setDescending(false);
        return query;
    }

    public static LiveQuery getPROMOLIVE(Context context) {
        // The PROMO view is keyed by document id and has a null value, so each row gives its promo
        // document through its document id.
        View activityView = getView(context, PROMO);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    public static LiveQuery getLiveQueryOfSearchBooks(Context context) {
        // The search view is keyed by item title. No range is set here, so the query returns every
        // indexed title in ascending order unless the caller narrows it with start and end keys.
        View activityView = getView(context, VIEW_SEARCH_ITEMS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }
     /**
      * Start and end keys are both cat_id, so the result is at most the category whose _id equals
      * cat_id. That category appears only if installCategories indexed it, which requires a
      * non-empty service_ids.
      */
     public static LiveQuery GetCategoryByID(Context context, String cat_id) {
         View view = getView(context, VIEW_CATEGORIES);
         LiveQuery q = view.createQuery().toLiveQuery();
         q.setStartKey(cat_id);
         q.setEndKey(cat_id);
        return q;
    }

    public static LiveQuery getLiveQueryOfFreeCategoryBooks(Context context,String CategoryID) {
        // Registers the map again before querying. If the version string matches what was
        // registered before, Couchbase Lite keeps the existing index and does not rebuild it.
        installFREEBooksByCategory();
        View activityView = getView(context, VIEW_FREE_CATEGORY_ITEMS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        // The view emits category_id as the key and section_id as the value. Equal start and end
        // keys therefore give the free items of one category, each row carrying that item's
        // section id.
        query.setStartKey(CategoryID);
        query.setEndKey(CategoryID);
        return query;
    }
    public static LiveQuery getLiveQueryOfComingSoonCategoryBooks(Context context,String CategoryID) {
        // The coming-soon, free and paid views share the same key and value layout, so the three
        // category builders differ only in which view they query.
        installComingSoonBooksByCategory();
        View activityView = getView(context, VIEW_ComingSoon_CATEGORY_ITEMS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        query.setStartKey(CategoryID);
        query.setEndKey(CategoryID);
        return query;
    }
    public static LiveQuery getLiveQueryOfPaidCategoryBooks(Context context,String CategoryID) {
        installPAIDBooksByCategory();
        View activityView = getView(context, VIEW_PAID_CATEGORY_ITEMS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        query.setStartKey(CategoryID);
        query.setEndKey(CategoryID);
        return query;
    }
    public static LiveQuery getLiveQueryOfALLSectioned(Context context) {
        // The view has a reducer, and the query sets neither mapOnly nor a group level. Couchbase
        // Lite therefore folds all rows into one row, whose value is the list of per-category maps
        // built by the reducer in installBooksSectioned.
        installBooksSectioned();
        View activityView = getView(context, VIEW_ALL_SECTIONED_ITEMS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    public static LiveQuery getLiveQueryOfALLSectionedTest(Context context) {
        // This view has no reducer. Each row is one item, keyed by category id with the item's _id
        // as its value, so any grouping by category has to be done on the rows.
        installBooksSectionedTest();
        View activityView = getView(context, VIEW_ALL_SECTIONED_TEST_ITEMS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    /**
     * Reads mDatabase directly rather than through getDefaultDatabase, so the database must have
     * been opened before. For an id with no stored revision, Couchbase Lite's getDocument still
     * returns a Document object, and its properties are null.
     */
    public static Document getDocumenByID(String BranchID) {
         return mDatabase.getDocument(BranchID);
    }

    /**
     * No install call is made here, so the named view only returns rows if a map has already been
     * registered under that name. A name without a map gives an empty view.
     */
    public static LiveQuery getLiveQueryOfExtrasProducts(Context context, String VIEW) {
        View activityView = getView(context, VIEW);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    public static LiveQuery getLiveQueryOfOrderHistory(Context context, String UserID) {
        // The map is registered inline on every call under version "1.0.0". The key is the order's
        // created_at and the value its user_id. The rows are not narrowed by key, so each row's
        // value shows which user the order belongs to.
        View view = mDatabase.getView(VIEW_ORDER_HISTORY);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("order")) {
                    String userId = (String) document.get("user_id");
                    Object created_at_double = document.get("created_at");
                    Log.d("orderhistories", document.get("_id").toString());
                    // created_at is emitted as whatever object the document holds. Under view
                    // collation numbers sort before strings, so orders mixing numeric and string
                    // timestamps fall into two separate ordered groups.
                    emitter.emit(created_at_double, userId);
                }
            }
        }, "1.0.0");
        View activityView = getView(context, VIEW_ORDER_HISTORY);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        // Descending order puts the largest created_at first. With numeric timestamps, that puts
        // the most recent orders at the top.
        query.setDescending(true);
        return query;
    }
    public static LiveQuery getLiveQueryOfConfig(Context context) {
        // Registers the "Config" view inline with each call. Config documents are keyed by their
        // own _id and carry no value, so each row's document gives the config properties.
        View view = mDatabase.getView("Config");
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("config")) {
                    String _id = (String) document.get("_id");
                    emitter.emit(_id, null);
                }
            }
        }, "1.0.0");
        View activityView = getView(context, "Config");
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    //    Items Views
    public static LiveQuery getLiveQueryOfItems(final Context context, List<String> branchIds) {
        // The ids are matched exactly against service _ids. An id that is missing, whose document
        // has deleted_at set, or whose type is not "service" produces no row.
        installProductById();
        View activityView = getView(context, VIEW_ITEMS_BY_ID);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        // The list is copied into an ArrayList<Object> because setKeys takes List<Object>, and a
        // List<String> is not assignable to it in Java.
        query.setKeys(new ArrayList<Object>(branchIds));

        return query;
    }
    public static LiveQuery getLiveQueryOfItems(final Context context, String ItemID) {
        installProductById();
        View activityView = getView(context, VIEW_ITEMS_BY_ID);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        // The single-element key list returns at most the one non-deleted service with this _id.
        query.setKeys(Collections.<Object>singletonList(ItemID));
        return query;
    }

    public static LiveQuery getLiveQueryOfProviderCal(final Context context) {
        // VIEW_PROVIDER_CAL keys provider_calender documents by their own _id.
        // VIEW_PROVIDER_CALENDER indexes the same documents by provider_id, for
        // GETProvider_Calender.
        installProviderCal();
        View activityView = getView(context, VIEW_PROVIDER_CAL);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    public static LiveQuery getLiveQueryOfItemsByPublisher(final Context context, String ItemID) {
        // The publisher view is keyed by provider_id, so ItemID is compared with providers, not
        // service ids. The query returns every non-deleted service of that provider.
        installProductByPublisher();
        View activityView = getView(context, VIEW_ITEMS_BY_Publisher);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        query.setKeys(Collections.<Object>singletonList(ItemID));

        return query;
    }
    public static LiveQuery GetBestSelling(final Context context) {
        // Rows are ordered by sales_rank, ascending, with a missing rank keyed 0.0. Unlike the
        // other service views, this mapper does not skip documents that have deleted_at.
        installServiceBestSales();
        View activityView = getView(context, VIEW_BEST_SELLER);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }
    public static LiveQuery GetService(final Context context) {
        // VIEW_SERVICE is keyed by service _id. With no key set here, this returns every
        // non-deleted service in id order.
        installService();
        View activityView = getView(context, VIEW_SERVICE);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }
    public static LiveQuery getLiveQueryOfPublisher(final Context context, String ItemID) {
        // Looks the id up among user_profile documents whose deleted_at is absent or null, keyed
        // by their own _id.
        installPublisherProfileById();
        View activityView = getView(context, VIEW_PUBLISHER_PROFILE_BY_ID);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        query.setKeys(Collections.<Object>singletonList(ItemID));
        return query;
    }
    public static LiveQuery getLiveQueryOfItemComment(Context context, String ItemID) {
        // VIEW_COMMENTS_BY_ID is keyed by a review's service_id. The single key therefore returns
        // all reviews of one service, not a review with that id.
        View activityView = getView(context, VIEW_COMMENTS_BY_ID);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        query.setKeys(Collections.<Object>singletonList(ItemID));
        return query;
    }

    //    Sections Views
    public static LiveQuery getLiveQueryOfSections(final Context context) {
        // VIEW_SECTIONS indexes provider_profile documents by _id. It is not part of init, so its
        // map is registered here and in no other place in this class.
        installSections();
        View activityView = getView(context, VIEW_SECTIONS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    public static LiveQuery getLiveQueryOfCategories(final Context context) {
        // Only categories that have at least one entry in service_ids are indexed, so empty
        // categories are left out of this list.
        View activityView = getView(context, VIEW_CATEGORIES);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    public static LiveQuery getLiveOfBookPerCategorY(final Context context){
        // Each row is one non-deleted service, keyed by its category id, with the service's tags,
        // or an empty string, as its value.
        installBooksByCategory();
        View activityView = getView(context, VIEW_CATEGORY_ITEMS);
        LiveQuery query = activityView.createQuery().toLiveQuery();
        return query;
    }

    //    Db Views
    private static void installProductById() {
        // Registers, or confirms, the map for VIEW_ITEMS_BY_ID. Changing the mapper's logic
        // without also changing the version string leaves the rows built with the old logic in
        // place, because Couchbase Lite rebuilds an index only when the version changes.
        View view = mDatabase.getView(VIEW_ITEMS_BY_ID);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("service")) {
                    // Any non-null deleted_at counts as deleted, including values like false or 0,
                    // so a document counts as live only when the field is absent or null.
                    Boolean isDeleted = (document.get("deleted_at") != null);
                    if (!isDeleted) {
                        String id = document.get("_id").toString();
                        emitter.emit(id, null);
                    }
                }
            }
        }, "1.0.1");

    }
    /**
     * Promo documents are indexed by _id with no deletion check, so a promo stays in PROMO queries
     * until its type changes or the document is removed.
     */
    private static void installPromoCode() {
        View view = mDatabase.getView(PROMO);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("promo")) {
                        String id = document.get("_id").toString();
                        emitter.emit(id, null);
                }
            }
        }, "1.0.2");

    }

    private static void installProductByPublisher() {
        View view = mDatabase.getView(VIEW_ITEMS_BY_Publisher);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("service")) {
                    Boolean isDeleted = (document.get("deleted_at") != null);
                    if (!isDeleted) {
                        // The emitted key comes from provider_id's toString, so numeric and string
                        // provider ids both become string keys and can be matched with a string.
                        String providerId = document.get("provider_id").toString();
                        emitter.emit(providerId, null);
                    }
                }
            }
        }, "1.0.2");

    }
    /**
     * Both init and GetService call this. Re-registering with the unchanged version "1.0.4" keeps
     * the existing index.
     */
    private static void installService() {
        View view = mDatabase.getView(VIEW_SERVICE);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("service")) {
                    Boolean isDeleted = (document.get("deleted_at") != null );
                    if (!isDeleted) {

                        String id = document.get("_id").toString();
                        Log.d("ServiceeeeID",id);
                        emitter.emit(id, null);
                    }
                }
            }
        }, "1.0.4");

    }
    private static void installPublisherProfileById() {
        View view = mDatabase.getView(VIEW_PUBLISHER_PROFILE_BY_ID);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("user_profile")) {
                    Boolean isDeleted = (document.get("deleted_at") != null );
                    if (!isDeleted) {

                        String id = document.get("_id").toString();
                        emitter.emit(id, null);
                    }
                }
            }
        }, "1.0.3");

    }

    /**
     * Indexes review documents by the service they belong to. Reviews without a service_id key are
     * skipped.
     */
    private static void installCommentsById() {
        View view = mDatabase.getView(VIEW_COMMENTS_BY_ID);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("review")) {

                    if (document.containsKey("service_id")) {
                        String serviceId;
                        // A service_id key that holds null is turned into the empty string, so the
                        // check below leaves it out of the view.
                        if (document.get("service_id") != null) {
                             serviceId = document.get("service_id").toString();
                        } else {
                            serviceId = "";
                        }  Log.d("ReviewView",serviceId);
                        if (serviceId != "") {
                            emitter.emit(serviceId, null);
                        }
                    }
                }
            }
        }, "1.0.7");
    }

    /**
     * The value is null, so callers read the provider profile through the row's document.
     * getProviderProfile queries this view with the signed-in user's id.
     */
    private static void installSections() {
        View view = mDatabase.getView(VIEW_SECTIONS);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String Id = (String) document.get("_id");
                String type = (String) document.get("type");
                if (type != null && type.equals("provider_profile")) {
                    Log.d("TestProviderView",document.get("_id").toString());
                    emitter.emit(Id, null);
                }
            }
        }, "1.1.3");
    }

    /**
     * A category document needs a non-empty service_ids list to be indexed. For example, a
     * category with service_ids ["s1"] is emitted under its _id, and one with [] is not.
     */
    private static void installCategories() {
        View view = mDatabase.getView(VIEW_CATEGORIES);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String Id = (String) document.get("_id");
                String type = (String) document.get("type");
                if (type != null && type.equals("category")) {
                    if (document.containsKey("service_ids")) {
                        // service_ids is cast straight to ArrayList, so the mapper depends on the
                        // document parser handing JSON arrays back as ArrayList.
                        ArrayList<String> serviceIds = (ArrayList<String>) document.get("service_ids");
                        if (serviceIds.size() > 0) {
                            emitter.emit(Id, null);
                        }
                    }
                }
            }
        }, "1.1.2");
    }

    /**
     * City documents use a boolean isDeleted flag, where most other views test for deleted_at. A
     * missing flag counts as not deleted. The type is compared case-sensitively with "City".
     */
    private static void installCountriesView() {
        View view = mDatabase.getView(VIEW_GETALLCities);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                Gson gson = new Gson();
                Object type = document.get("type");
                if (type != null && type.equals("City")) {
                    Boolean isDeleted;
                    if (document.get("isDeleted") != null)
                        isDeleted = (boolean) document.get("isDeleted");
                    else isDeleted = false;
                    if (!isDeleted) {
                        emitter.emit(document.get("_id"), null);
                    }
                }
            }
        }, "1.0");
    }


    /**
     * Indexes branch documents by _id. Each row carries a new map whose distanceFrom is 0; the
     * view itself computes no distance.
     */
    private static void installBranchesView() {
        View view = mDatabase.getView(VIEW_BRANCHES_BY_ID);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String _id = (String) document.get("_id");
                String type = (String) document.get("type");
                if (type != null && type.equals("branch")) {
                    Map<String, Object> mapVal = new HashMap<String, Object>();
                    mapVal.put("distanceFrom", 0);
                    emitter.emit(_id, mapVal);
                }
            }
        }, "1.0");
    }

    private static void installUserOrderHistory() {
    }

    /**
     * Lists non-deleted services whose provider is active, meaning provider_status is "1" and
     * provider_suspend is "0". They are ordered by their last update time, or by creation time
     * when they were never updated.
     */
    private static void installBooksFeatured() {
        View view = mDatabase.getView(VIEW_FEATURED_ITEMS);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("service")) {
                    Boolean isDeleted = (document.get("deleted_at") != null);
                    // Both provider fields go through toString before the comparison, so a stored
                    // number 1 and a stored string "1" both pass the status test.
                    String provider_status = document.get("provider_status").toString();
                    String provider_suspend = document.get("provider_suspend").toString();

                    if (!isDeleted && (provider_status.equalsIgnoreCase("1") || provider_status == null)
                            && (provider_suspend.equalsIgnoreCase("0") || provider_suspend == null)) {
                        Double created_at_double;
                        // updated_at wins when the key is present. For example, updated_at
                        // "1500.5" gives the key 1500.5 even if created_at is lower. The value is
                        // parsed as a double so rows sort numerically.
                        if (document.containsKey("updated_at")) {
                            created_at_double = Double.parseDouble(document.get("updated_at").toString());
                        } else {
                            created_at_double = Double.parseDouble(document.get("created_at").toString());
                        }
                        emitter.emit(created_at_double, null);
                    }
                }
            }
        }, "1.1.9");
    }



    /**
     * Rates are parsed from their string form. A rate of "4" or 4 both become the key 4.0, which
     * keeps the numeric order.
     */
    private static void installBooksRated() {
        View view = mDatabase.getView(VIEW_ITEMS_BYRATE);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("service")) {
                    Boolean isDeleted = document.get("deleted_at") != null ;
                    if (!isDeleted) {
                        Double rate;
                        if (document.containsKey("rate")) {
                            rate = Double.parseDouble(document.get("rate").toString());
                        } else {
                            rate = 0d;
                        }
                        emitter.emit(rate, null);
                    }
                }
            }
        }, "1.1.1");
    }

    /**
     * Indexes categories that have at least one service, keyed by rank. For example, rank "3"
     * becomes 3.0. A category without rank gets 0.0 and sorts first in getLiveCategoryRANK.
     */
    private static void installCategoryRANK() {
        View view = mDatabase.getView(VIEW_RANK_CATEGORY_ITEMS);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("category")) {

                    if (document.containsKey("service_ids")) {
                        ArrayList<String> serviceIds = (ArrayList<String>) document.get("service_ids");
                        if (serviceIds.size() > 0) {
                            Double rank;
                            if (document.containsKey("rank")) {
                                rank = Double.parseDouble(document.get("rank").toString());
                            } else {
                                rank = 0d;
                            }
                            Log.d("RankkCat", rank.toString());
                            emitter.emit(rank, null);
                        }
                    }
                }
            }
        }, "1.5.7");
    }
    /**
     * The key is sales_rank as a double, defaulting to 0.0. GetBestSelling installs this again
     * before each query, and init does so as well.
     */
    private static void installServiceBestSales() {
        View view = mDatabase.getView(VIEW_BEST_SELLER);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("service")) {
                            Double salesRank;
                            if (document.containsKey("sales_rank") ) {
                                salesRank = Double.parseDouble(document.get("sales_rank").toString());
                            } else {
                                salesRank = 0d;
                            }
                            Log.d("SalesRankk", salesRank.toString());
                            emitter.emit(salesRank, null);
                }
            }
        }, "1.2.3");
    }


    /**
     * Indexes provider_calender documents by provider_id, so GETProvider_Calender can fetch a
     * provider's calendar entries with equal start and end keys.
     */
    private static void installProviderCalender() {
        View view = mDatabase.getView(VIEW_PROVIDER_CALENDER);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("provider_calender")) {
                    emitter.emit(document.get("provider_id"), null);

                }
            }
        }, "1.0.3");
    }

    /**
     * The same document type as VIEW_PROVIDER_CALENDER, but keyed by _id, giving a list of all
     * calendar documents in id order.
     */
    private static void installProviderCal() {
        View view = mDatabase.getView(VIEW_PROVIDER_CAL);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("provider_calender")) {
                    emitter.emit(document.get("_id"), null);

                }
            }
        }, "1.0.4");
    }

    /**
     * Search rows come from documents of type "item", not "service". A document needs a title and
     * no deleted_at to be indexed, and the title itself is the key.
     */
    private static void installSearchBooks() {
        View view = mDatabase.getView(VIEW_SEARCH_ITEMS);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("item")) {
                    Boolean isDeleted = (document.get("deleted_at") != null);
                    if (!isDeleted  && document.containsKey("title")) {

                            String title = document.get("title").toString();
                            emitter.emit(title, null);

                    }
                }
            }
        }, "1.1.3");
    }

     /**
      * category_id goes through Constants.ConvertToString before being emitted, and a null
      * category_id becomes the empty string. Such services are still indexed, under the key "".
      */
     private static void installBooksByCategory() {
        View view = mDatabase.getView(VIEW_CATEGORY_ITEMS);

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("service")) {
                    Boolean isDeleted = document.get("deleted_at") != null;
                    if (!isDeleted  && document.containsKey("category_id") ) {

                        String section_id ;
                        if (document.get("category_id") != null )
                            section_id = Constants.ConvertToString(document.get("category_id"));
                        else section_id = "";
                        // The row value is the service's tags field when the key exists, otherwise
                        // an empty string, so callers get some value for every row.
                        emitter.emit(section_id, document.containsKey("tags") ? document.get("tags") : "");

                    }
                }
            }
        }, "1.0.2");
    }



    /**
     * Free items are non-deleted items with a section_id, not launching "soon", whose price
     * converts to the string "0". A missing or null price counts as "0".
     */
    private static void installFREEBooksByCategory() {
        View view = mDatabase.getView(VIEW_FREE_CATEGORY_ITEMS);

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("item")) {

                    Boolean isDeleted = (document.get("deleted_at") != null);
                    if (!isDeleted  && document.containsKey("section_id") ) {
                        // launch is compared case-insensitively with "soon", so "Soon" and "SOON"
                        // also count as coming soon.
                        Boolean launch = document.get("launch").toString().equalsIgnoreCase("soon");
                        String price;
                        if (document.get("price") != null ) {
                            price = Constants.ConvertToString(document.get("price"));
                        } else price = "0";

                        // The price test is a string comparison with "0". A price that converts to
                        // "0.00" is therefore not treated as free, and it lands in the paid view.
                        if ( !launch && price.equalsIgnoreCase("0")){
                            String section_id = document.get("section_id").toString();
                            String cat_id = document.get("category_id").toString();
                            Log.d("TestCouch", section_id);
                            emitter.emit(cat_id, section_id);
                        }

                    }
                }
            }
        }, "1.0.2");
    }

    /**
     * For non-deleted items with a section_id, the three category views split them by launch and
     * price. An item launching "soon" goes here. Otherwise it goes to the free view if its price
     * string is "0", and to the paid view if not, so each item appears in exactly one of the
     * three.
     */
    private static void installComingSoonBooksByCategory() {
        View view = mDatabase.getView(VIEW_ComingSoon_CATEGORY_ITEMS);

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("item")) {

                    Boolean isDeleted = (document.get("deleted_at") != null);
                    if (!isDeleted  && document.containsKey("section_id") ) {
                        Boolean launch = document.get("launch").toString().equalsIgnoreCase("soon");

                        if (launch)
                        {
                            String section_id = document.get("section_id").toString();
                            String cat_id = document.get("category_id").toString();
                            Log.d("TestCouch", section_id);
                            emitter.emit(cat_id, section_id);
                        }
                    }
                }
            }
        }, "1.0.2");
    }


    /**
     * The paid view is the complement of the free view among items not launching "soon": a price
     * string other than "0" sends an item here.
     */
    private static void installPAIDBooksByCategory() {
        View view = mDatabase.getView(VIEW_PAID_CATEGORY_ITEMS);

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("item")) {

                    Boolean isDeleted = (document.get("deleted_at") != null);
                    if (!isDeleted  && document.containsKey("section_id") ) {
                        Boolean launch = document.get("launch").toString().equalsIgnoreCase("soon");
                        String price;
                        if (document.get("price") != null ) {
                            price = Constants.ConvertToString(document.get("price"));
                        } else price = "0";

                            if ( !launch && !price.equalsIgnoreCase("0")) {
                                String section_id = document.get("section_id").toString();
                                String cat_id = document.get("category_id").toString();
                                Log.d("TestCouch", section_id);
                                emitter.emit(cat_id, section_id);
                            }
                    }
                }
            }
        }, "1.0.2");
    }

    /**
     * The map emits (category id, item _id) for non-deleted items that have a category_id. The
     * reducer then groups those ids into one map per category.
     */
    private static void installBooksSectioned() {
        View view = mDatabase.getView(VIEW_ALL_SECTIONED_ITEMS);
        view.setMapReduce(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("item")) {
                    Boolean isDeleted = (document.get("deleted_at") != null);
                 if (!isDeleted && document.containsKey("category_id")) {
                        String Id = (String) document.get("_id");
                        String cat_id;
                        if (document.get("category_id") != null) {
                            cat_id = Constants.ConvertToString(document.get("category_id"));
                        } else cat_id = "";
                            emitter.emit(cat_id, Id);
                    }
                }
            }
        }, new Reducer() {
            // Groups the emitted ids by key. For example, keys ["a","b","a"] with values
            // ["i1","i2","i3"] give the list [{a=[i1,i3]}, {b=[i2]}], with the maps in HashMap
            // iteration order rather than key order.
            @Override
            public Object reduce(List<Object> keys, List<Object> values, boolean rereduce) {
                // Group the emitted item ids by category id
                Map<Object, ArrayList<String>> allitems = new HashMap<Object, ArrayList<String>>();
                ArrayList<String> itemarray = new ArrayList<String>();
                System.out.println("Keys" + keys.toString());
                System.out.println("Values" + values.toString());
                for (int i = 0; i < keys.size(); i++) {

                    // Keys are the category-id strings emitted by the map, so the toString lookup
                    // here and the plain-key lookups below reach the same entry.
                    if (allitems.containsKey(keys.get(i).toString())) {
                        System.out.println("has section  " + allitems.toString());
                        System.out.println("has section  " + keys.get(i));
                        System.out.println("has section  " + values.get(i));
                        allitems.get(keys.get(i)).add(values.get(i).toString());
                        System.out.println("has section  " + String.valueOf(allitems.get(keys.get(i))));
                        System.out.println("has section  " + allitems.toString());
                    } else {
                        System.out.println("no section  " + String.valueOf(allitems.get(keys.get(i))));
                        allitems.put(keys.get(i), new ArrayList<String>());
                        allitems.get(keys.get(i)).add(values.get(i).toString());
                        System.out.println("no section  " + allitems.toString());
                    }
                    }

                    System.out.println(allitems.toString());
                // Each category becomes its own single-entry map in the returned list, rather than
                // the whole result being one map.
                ArrayList<Map<Object, ArrayList<String>>> AllItems = new ArrayList<Map<Object, ArrayList<String>>>();

                Iterator<Map.Entry<Object, ArrayList<String>>> entries = allitems.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Object, ArrayList<String>> thisEntry = entries.next();
                    final Object key = thisEntry.getKey();
                    final Object value = thisEntry.getValue();
                    Map<Object, ArrayList<String>> map = new HashMap<Object, ArrayList<String>>();
                    if (((ArrayList<String>) value).size() > 0) {
                        map.put(key, ((ArrayList<String>) value));
                        AllItems.add(map);

                    }
                }

                return AllItems;
            }
        }, "1.0.1.2");
    }

    /**
     * Same selection as installBooksSectioned, but the value is the _id object as stored and there
     * is no reducer, so the query returns one row per item.
     */
    private static void installBooksSectionedTest() {
        View view = mDatabase.getView(VIEW_ALL_SECTIONED_TEST_ITEMS);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type != null && type.equals("item")) {
                    Boolean isDeleted= (document.get("deleted_at") != null);
                    if (!isDeleted && document.containsKey("category_id")) {
                            Object Id = document.get("_id");
                            String cat_id;
                            if (document.get("category_id") != null) {
                                cat_id = Constants.ConvertToString(document.get("category_id"));
                            } else cat_id = "";
                            emitter.emit(cat_id, Id);
                    }
                }
            }
        }, "1.0.1.8");
    }

    /**
     * Indexes product documents that have occasionIDs, keyed by their isDeleted flag, with the
     * product id as the value. The reducer groups the ids by that flag, giving for example
     * [{false=[p1,p2]}, {true=[p3]}].
     */
    private static void installProductByPrice() {
        View view = mDatabase.getView(VIEW_PRODUCT_By_Price);
        view.setMapReduce(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if (type.equals("product")) {
                    String Id = (String) document.get("_id");
                    Boolean isDeleted;
                    if (document.get("isDeleted") != null)
                        isDeleted = (boolean) document.get("isDeleted");
                    else isDeleted = false;
                    if (document.containsKey("occasionIDs")) {
                        // The price is parsed and logged, but the emitted key is the deleted flag,
                        // so rows in this view are not ordered by price.
                        Double price = Double.parseDouble(document.get("price").toString());
                        Log.d("prices", price.toString());
                        emitter.emit(isDeleted, Id);
                    }
                }
            }
        }, new Reducer() {
            @Override
            public Object reduce(List<Object> keys, List<Object> values, boolean rereduce) {
                // Unlike the sectioned reducer, this one creates a fresh list for a key the first
                // time it sees it. Every list it returns therefore has at least one id.
                Map<Object, ArrayList<String>> allitems = new HashMap<Object, ArrayList<String>>();
                for (int i = 0; i < keys.size(); i++) {

                    if (allitems.containsKey(keys.get(i))) {
                        System.out.println(keys.get(i).toString());
                        allitems.get(keys.get(i)).add(values.get(i).toString());
                        System.out.println(allitems.toString());

                    } else {
                        ArrayList<String> itemarray = new ArrayList<String>();
                        itemarray.add(values.get(i).toString());
                        allitems.put(keys.get(i), itemarray);
                        System.out.println(allitems.toString());

                    }
                }
                ArrayList<Map<Object, ArrayList<String>>> AllItems = new ArrayList<Map<Object, ArrayList<String>>>();

                Iterator<Map.Entry<Object, ArrayList<String>>> entries = allitems.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Object, ArrayList<String>> thisEntry = entries.next();
                    final Object key = thisEntry.getKey();
                    final Object value = thisEntry.getValue();
                    Map<Object, ArrayList<String>> map = new HashMap<Object, ArrayList<String>>();
                    map.put(key, ((ArrayList<String>) value));
                    AllItems.add(map);
                }

                return AllItems;
            }
        }, "1.3.5.4");
    }

    /**
     * Extras are indexed by price, so rows come back in ascending price order. An extra needs a
     * subType and must not be flagged isDeleted.
     */
    private static void installExtrasByPrice() {
        View view = mDatabase.getView(VIEW_EXTRAS_By_PRICE);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {

                String Id = (String) document.get("_id");
                String type = (String) document.get("type");
                if (type.equals("extra")) {

                    Boolean isDeleted;
                    if (document.get("isDeleted") != null)
                        isDeleted = (boolean) document.get("isDeleted");
                    else isDeleted = false;
                    if (!isDeleted) {
                        if (document.containsKey("subType")) {
                            Double Price = Double.parseDouble(document.get("price").toString());
                            Log.d("prices", Price.toString());

                            emitter.emit(Price, null);
                        }
                    }
                }
            }
        }, "1.0.1");
    }

    /**
     * Clears occasionsfilter and seeds it with "All occassions" each time it runs, before
     * registering the map. Products are keyed by updated_at parsed as a double, so they sort by
     * last update time.
     */
    private static void installProductByNewest() {
        occasionsfilter.clear();
        occasionsfilter.add("All occassions");
        View view = mDatabase.getView(VIEW_PRODUCT_By_Newest);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {

                String Id = (String) document.get("_id");
                String type = (String) document.get("type");
                if (type != null && type.equals("product")) {

                    Boolean isDeleted;
                    if (document.get("isDeleted") != null)
                        isDeleted = (boolean) document.get("isDeleted");
                    else isDeleted = false;
                    if (!isDeleted) {
                        List<String> occasion = (List<String>) document.get("occasion");
                        if (document.containsKey("occasionIDs")) {
                            Double created_at_double = Double.parseDouble(document.get("updated_at").toString());
                            // The value from TimeStampToDate is discarded; only the numeric
                            // updated_at is emitted as the key.
                            Constants.TimeStampToDate(created_at_double);
                            Log.d("Dates", created_at_double.toString());
                            emitter.emit(created_at_double, null);
                        }
                    }
                }
            }
        }, "1.2.1");
    }

    /**
     * Occasion documents use the isDeleted flag. A missing flag counts as not deleted, and live
     * occasions are keyed by _id.
     */
    private static void installOccasions() {
        View view = mDatabase.getView(VIEW_ALL_OCCASIONS);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {

                String type = (String) document.get("type");
                if (type != null && type.equals("occasion")) {
                    Boolean isDeleted;
                    if (document.get("isDeleted") != null)
                        isDeleted = (boolean) document.get("isDeleted");
                    else isDeleted = false;
                    if (!isDeleted) {
                        String Id = (String) document.get("_id");
                        emitter.emit(Id, null);
                    }
                }
            }
        }, "1.0");
    }


    /**
     * Resets occasionsfilter the same way installProductByNewest does, so whichever of the two ran
     * last decides what the list holds.
     */
    private static void installExtrasByNewest() {
        occasionsfilter.clear();
        occasionsfilter.add("All occassions");
        View view = mDatabase.getView(VIEW_EXTRAS_By_Newest);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {

                String Id = (String) document.get("_id");
                String type = (String) document.get("type");
                if (type != null && type.equals("extra")) {

                    Boolean isDeleted;
                    if (document.get("isDeleted") != null)
                        isDeleted = (boolean) document.get("isDeleted");
                    else isDeleted = false;
                    if (!isDeleted) {
                        if (document.containsKey("subType")) {
                            Double created_at_double = Double.parseDouble(document.get("updated_at").toString());
                            Constants.TimeStampToDate(created_at_double);
                            Log.d("Dates", created_at_double.toString());
                            emitter.emit(created_at_double, null);
                        }
                    }
                }
            }
        }, "1.2.0");
    }

    /**
     * User documents are keyed by their token. GETUserLive(context, token) uses equal start and
     * end keys on this view to find the user holding a given token.
     */
    private static void installUserView() {
        View view = mDatabase.getView(VIEW_USER);

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if ("user".equals(type)) {
                    String token = (String) document.get("token");
                    Log.d("users", "user document indexed");
                    emitter.emit(token, null);
                }
            }
        }, "1.0.1");
    }
    /**
     * Profiles are keyed by the owning user_id, not by their own _id. A user's profile is
     * therefore found by user id even when the profile document has a different id.
     */
    private static void installUserProfileView() {
        View view = mDatabase.getView(VIEW_USER_PROFILE);

        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if ("user_profile".equals(type)) {
                    String userId = (String) document.get("user_id");
                    Log.d("user_profile", userId);
                    emitter.emit(userId, null);
                }
            }
        }, "1.0.3");
    }

    /**
     * Only user_cart documents whose _id contains the substring "AE" are indexed. Other carts of
     * that type never appear in cart queries or in getUserCart.
     */
    private static void installUserCartView() {
        View view = mDatabase.getView(VIEW_USER_CART);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                String docID = (String) document.get("_id");
                if ("user_cart".equals(type)&& docID.contains("AE")) {
                    String userId = (String) document.get("user_id");
                    emitter.emit(userId, null);
                }
            }
        }, "1.2.3");
    }

    /**
     * Provider requests are keyed by user_id, so GETRequestsLIVE can return one user's requests
     * with equal start and end keys.
     */
    private static void installRequestsView() {
        View view = mDatabase.getView(VIEW_USER_REQUESTS);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if ("provider_request".equals(type)) {
                    String userId = (String) document.get("user_id");
                    emitter.emit(userId, null);
                }
            }
        }, "1.0.2");
    }

    /**
     * Provider transactions are keyed by user_id in the same way, and GETTransactionLIVE filters
     * them per user.
     */
    private static void installTransactionView() {
        View view = mDatabase.getView(VIEW_USER_TRANSACTION);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if ("provider_transaction".equals(type)) {
                    String userId = (String) document.get("user_id");
                    emitter.emit(userId, null);
                }
            }
        }, "1.0.2");
    }

    /**
     * Event types are keyed by their own _id. GETEVENTTYPE registers the map again and lists them
     * all in id order.
     */
    private static void installeventtype() {
        View view = mDatabase.getView(VIEW_EVENT_TYPE);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if ("event_type".equals(type)) {
                    String id = (String) document.get("_id");
                    Log.d("eventtype", id);
                    emitter.emit(id, null);
                }
            }
        }, "1.0.3");
    }

    /**
     * User action documents are keyed by user_id. getUserAction reads the first matching row as
     * the user's actions.
     */
    private static void installUserActionView() {
        View view = mDatabase.getView(VIEW_USER_ACTION);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                if ("user_actions".equals(type)) {
                    String userId = (String) document.get("user_id");
                    Log.d("user_actions", userId);
                    emitter.emit(userId, null);
                }
            }
        }, "1.0.3");
    }

    /**
     * Like the cart view, this indexes user_event documents only when their _id contains "AE",
     * keyed by user_id.
     */
    private static void installUserEventView() {
        View view = mDatabase.getView(VIEW_USER_EVENT);
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                String type = (String) document.get("type");
                String docID = (String) document.get("_id");
                if ("user_event".equals(type)&& docID.contains("AE")) {
                    String userId = (String) document.get("user_id");
                    emitter.emit(userId, null);

                }
            }
        }, "1.5.6");
    }

    /**
     * Builds a User from the JSON stored in preferences, not from the database. A JSONException is
     * printed, and null is returned, as it is when nothing is stored or the map conversion gives
     * null.
     */
    public static User getCurrentUsermapped(final Context context) {
        try {
            JSONObject user = PrefManager.getUserParsedJSON(context);
            if (user != null) {
                Map<String, Object> map = Converter_MapToJSON_AND_VICE_VERSA.toMap(user);
                if (map != null) {
                    return new User(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static User getCurrentUser(final Context context, String userID) {
        // For an id with no stored revision, getProperties returns null and the method returns
        // null rather than an empty User. context is not read.
        Map<String, Object> map = mDatabase.getDocument(userID).getProperties();
        if (map != null) {
            return new User(map);
        }
        return null;
    }
    /**
     * Writes a new revision holding the user's username, email, mobile and address. Starting from
     * the current revision carries the other properties over. A document with no revision yet gets
     * its first one from doc.createRevision. Any exception, including a save conflict when another
     * revision was written after the current one was read, makes the method return false.
     */
    public static boolean saveProfile(User user) {
        try {
            Document doc = mDatabase.getDocument(user.id);
            UnsavedRevision newDoc;
            if (doc.getCurrentRevision() != null)
                newDoc = doc.getCurrentRevision().createRevision();
            else
                newDoc = doc.createRevision();
            Map<String, Object> map = newDoc.getProperties();
            map.put("username", user.username);
            map.put("email", user.email);
            map.put("mobile", user.mobile);
            map.put("address", user.address);
            newDoc.setProperties(map);
            newDoc.save();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns the parsed user JSON from preferences as is, or null when it is missing or cannot be
     * parsed.
     */
    public static JSONObject getCurrentUserJSON(final Context context) {
        try {
            JSONObject user = PrefManager.getUserParsedJSON(context);
            if (user != null) {
                return user;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Needs a signed-in user in preferences, since user.id is read without a null check. setKeys
     * with one key matches the same rows as equal start and end keys.
     */
    public static LiveQuery getUserCartLIVE(Context context){
        // check user cart
        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_CART);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setKeys(Collections.<Object>singletonList(user.id));

        return q;
    }
    public static LiveQuery getUserActionLIVE(Context context){
        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_ACTION);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setKeys(Collections.<Object>singletonList(user.id));
        return q;
    }
     /**
      * Uses a start and end key range where the cart and action builders use setKeys. With one key
      * the same rows come back.
      */
     public static LiveQuery getUserEventLIVE(Context context){
        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_EVENT);
        LiveQuery q = view.createQuery().toLiveQuery();
         q.setStartKey(user.id);
         q.setEndKey(user.id);
        return q;
    }

    /**
     * Builds the same query as GETUserProfileLive: the signed-in user's profile, found by user_id
     * in VIEW_USER_PROFILE.
     */
    public static LiveQuery GETUserLive(Context context) {
        // check user profile
        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_PROFILE);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setStartKey( user.id);
        q.setEndKey(user.id);
        return q;
    }
    /**
     * Looks up a user document by its token through VIEW_USER rather than by user id.
     */
    public static LiveQuery GETUserLive(Context context,String token) {
        View view = getView(context, VIEW_USER);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setStartKey(token);
        q.setEndKey(token);
        return q;
    }
    public static LiveQuery GETUserProfileLive(Context context) {
        // check user profile
        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_PROFILE);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setStartKey(user.id);
        q.setEndKey(user.id);
        return q;
    }
    /**
     * Equal start and end keys on the provider_id-keyed view return every calendar document of
     * that provider.
     */
    public static LiveQuery GETProvider_Calender(Context context,String provider_id) {
        View view = getView(context, VIEW_PROVIDER_CALENDER);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setStartKey(provider_id);
        q.setEndKey(provider_id);
        return q;
    }
    /**
     * VIEW_SERVICE is keyed by _id, so this returns at most the one non-deleted service with that
     * id.
     */
    public static LiveQuery getServiceByID(Context context,String service_id) {
        View view = getView(context, VIEW_SERVICE);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setStartKey(service_id);
        q.setEndKey(service_id);
        return q;
    }

    /**
     * With equal start and end keys, descending only reverses the order of rows that share the
     * key. Those rows are sorted by document id, so this gives the user's requests in reverse id
     * order.
     */
    public static LiveQuery GETRequestsLIVE(Context context){
        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_REQUESTS);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setStartKey(user.id);
        q.setEndKey(user.id);
        q.setDescending(true);
        return q;
    }

    /**
     * Same pattern as GETRequestsLIVE: the user's transactions with their document ids in reverse
     * order.
     */
    public static LiveQuery GETTransactionLIVE(Context context){
        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_TRANSACTION);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setStartKey(user.id);
        q.setEndKey(user.id);
        q.setDescending(true);
        return q;
    }
    /**
     * Registers the event-type map before querying. init registers it too, so the index is reused
     * unless its version changes.
     */
    public static LiveQuery GETEVENTTYPE(Context context){
     installeventtype();
        View view = getView(context, VIEW_EVENT_TYPE);
        LiveQuery q = view.createQuery().toLiveQuery();
        return q;
    }

    /**
     * Wraps the raw properties of the document with that id. For an unknown id, the properties are
     * null and are passed to the Service constructor as null.
     */
    public static Service getItemByIDDocument(String ItemID){
        return new Service(mDatabase.getDocument(ItemID).getProperties());
    }
    public static ProviderProfile getItemByIDDocumentProvider(String ItemID){
        return new ProviderProfile(mDatabase.getDocument(ItemID).getProperties());
    }
    /**
     * Reads the order document straight from mDatabase, with no view involved, so the id must be
     * the order's document id.
     */
    public static OrdersHistory getOrderHistoryByID(String ItemID){
        return new OrdersHistory(mDatabase.getDocument(ItemID).getProperties());
    }
    /**
     * Runs the live query once, synchronously, through run() instead of observing it. When several
     * carts share the user id, rows are ordered by document id and the first is returned. Null is
     * returned when there is no match or the query fails.
     */
    public static UserCart getUserCart(Context context) {
        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_CART);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setKeys(Collections.<Object>singletonList(user.id));
        try {
            QueryEnumerator rows = q.run();
            if (rows.getCount() > 0) {
                Log.d("getuseractions", rows.getRow(0).getDocument().getProperties().toString());
                return new UserCart(rows.getRow(0).getDocument().getProperties());
            }
        } catch (CouchbaseLiteException e) {
            Log.d("error getuseractions", e.toString());
        }
        return null;
    }
    /**
     * Same synchronous single-row lookup as getUserCart, over the user_actions view keyed by user
     * id.
     */
    public static UserAction getUserAction(Context context) {
        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_ACTION);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setKeys(Collections.<Object>singletonList(user.id));
        try {
            QueryEnumerator rows = q.run();
            if (rows.getCount() > 0) {
                Log.d("getuseractions", rows.getRow(0).getDocument().getProperties().toString());
                return new UserAction(rows.getRow(0).getDocument().getProperties());
            }
        } catch (CouchbaseLiteException e) {
            Log.d("error getuseractions", e.toString());
        }
        return null;
    }
       /**
        * Registers the event view, then returns the user's first event document, or a new
        * UserEvent built from the user id when none is indexed. If no user is stored, both
        * NullPointerExceptions from user.id are caught and the method returns null.
        */
       public static UserEvent getUserEvent(Context context) {
        User user= PrefManager.getUserParsed(context);
        installUserEventView();
        try {
            View view = getView(context, VIEW_USER_EVENT);
            LiveQuery q = view.createQuery().toLiveQuery();
            q.setKeys(Collections.<Object>singletonList(user.id));
            try {
                QueryEnumerator rows = q.run();
                if (rows.getCount() > 0) {
                    Log.d("Userevent", rows.getRow(0).getDocument().getProperties().toString());
                    return new UserEvent(rows.getRow(0).getDocument().getProperties());
                }
            } catch (CouchbaseLiteException e) {
                Log.d("error UserProfile", e.toString());
            }
        }catch (NullPointerException e){
        }
        UserEvent userEvent = null;
       try {
            userEvent = new UserEvent(user.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userEvent;
    }
        /**
         * A missing user in preferences shows up as a NullPointerException. It is caught, and the
         * method returns null just as it does when no profile matches.
         */
        public static UserProfile getUserProfile(Context context) {
        try {

        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_USER_PROFILE);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setKeys(Collections.<Object>singletonList(user.id));
        try {
            QueryEnumerator rows = q.run();
            if (rows.getCount() > 0) {
                Log.d("UserProfile", rows.getRow(0).getDocument().getProperties().toString());
                return new UserProfile(rows.getRow(0).getDocument().getProperties());
            }
        } catch (CouchbaseLiteException e) {
            Log.d("error UserProfile", e.toString());
        }}
        catch (NullPointerException e){
        }
        return null;
    }
    /**
     * Queries VIEW_SECTIONS, which keys provider_profile documents by their own _id. It therefore
     * finds a profile only when that profile's _id equals the signed-in user's id. That view is
     * not registered by init; installSections registers it when getLiveQueryOfSections runs.
     */
    public static ProviderProfile getProviderProfile(Context context) {
        try {

        User user= PrefManager.getUserParsed(context);
        View view = getView(context, VIEW_SECTIONS);
        LiveQuery q = view.createQuery().toLiveQuery();
        q.setKeys(Collections.<Object>singletonList(user.id));
        try {
            QueryEnumerator rows = q.run();
            if (rows.getCount() > 0) {
                Log.d("ProviderProfile", rows.getRow(0).getDocument().getProperties().toString());
                return new ProviderProfile(rows.getRow(0).getDocument().getProperties());
            }
        } catch (CouchbaseLiteException e) {
            Log.d("error ProviderProfile", e.toString());
        }}
        catch (NullPointerException e){
        }
        return null;
    }
    /**
     * Merges the action's toMap output into the current properties. Keys that toMap leaves out
     * keep their old values. For example, a stored {a=1, b=2} merged with {b=3} is saved as {a=1,
     * b=3}. Any exception returns false.
     */
    public static  boolean saveUserAction (UserAction userAction) {
        Log.d("SaveUserActions LOG",userAction._id);
        try {
            Document doc = mDatabase.getDocument(userAction._id);
            UnsavedRevision newDoc;
            if (doc.getCurrentRevision() != null)
                newDoc = doc.getCurrentRevision().createRevision();
            else
                newDoc = doc.createRevision();
            Map<String, Object> map = newDoc.getProperties();
            map.putAll(userAction.toMap());
            newDoc.setProperties(map);
            newDoc.save();
        }  catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            }  catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

      /**
       * Saves the cart by the same merge-and-save steps as saveUserAction, keyed by the cart's
       * _id, and returns false on any exception.
       */
      public static  boolean saveUserCart (UserCart userCart) {
        Log.d("SaveUserActions LOG",userCart._id);
        try {
            Document doc = mDatabase.getDocument(userCart._id);
            UnsavedRevision newDoc;
            if (doc.getCurrentRevision() != null)
                newDoc = doc.getCurrentRevision().createRevision();
            else
                newDoc = doc.createRevision();
            Map<String, Object> map = newDoc.getProperties();
            map.putAll(userCart.toMap());
            newDoc.setProperties(map);
            newDoc.save();
        }  catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            }  catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }
         /**
          * Merges the event's toMap output into its current revision, so fields not produced by
          * toMap survive the save.
          */
         public static  boolean saveUserEvent (UserEvent userEvent) {
        Log.d("saveUserProfile LOG",userEvent._id);
        try {
            Document doc = mDatabase.getDocument(userEvent._id);
            UnsavedRevision newDoc;
            if (doc.getCurrentRevision() != null)
                newDoc = doc.getCurrentRevision().createRevision();
            else
                newDoc = doc.createRevision();
            Map<String, Object> map = newDoc.getProperties();
            map.putAll(userEvent.toMap());
            newDoc.setProperties(map);
            newDoc.save();
        }  catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            }  catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }
    /**
     * The profile is written under userProfile.id, while the view and lookup helpers find profiles
     * by their user_id field. The two are different fields.
     */
    public static  boolean saveUserProfile (UserProfile userProfile) {
        Log.d("saveUserProfile LOG",userProfile.id);
        try {
            Document doc = mDatabase.getDocument(userProfile.id);
            UnsavedRevision newDoc;
                if (doc.getCurrentRevision() != null)
                    newDoc = doc.getCurrentRevision().createRevision();
                else
                    newDoc = doc.createRevision();
                Map<String, Object> map = newDoc.getProperties();
                map.putAll(userProfile.toMap());
                newDoc.setProperties(map);
                newDoc.save();
        }  catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            }  catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Merges the service's fields into its current revision. The views that filter on deleted_at
     * react to whatever deleted_at value toMap writes.
     */
    public static  boolean saveService (Service service) {
        Log.d("saveUserProfile LOG",service._id);
        try {
            Document doc = mDatabase.getDocument(service._id);
            UnsavedRevision newDoc;
            if (doc.getCurrentRevision() != null)
                newDoc = doc.getCurrentRevision().createRevision();
            else
                newDoc = doc.createRevision();
            Map<String, Object> map = newDoc.getProperties();
            map.putAll(service.toMap());
            newDoc.setProperties(map);
            newDoc.save();
        }  catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            }  catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }
       /**
        * Saves the profile properties and a JPEG attachment named "image" in one revision, so
        * either both are stored or, when save throws, neither is and false is returned.
        */
       public static  boolean saveUserProfilewithImage (UserProfile userProfile, ByteArrayInputStream in) {
        Log.d("saveUserProfile LOG",userProfile.id);
        try {
            Document doc = mDatabase.getDocument(userProfile.id);
            UnsavedRevision newDoc;
            if (doc.getCurrentRevision() != null)
                newDoc = doc.getCurrentRevision().createRevision();
            else
                newDoc = doc.createRevision();
            Map<String, Object> map = newDoc.getProperties();
            map.putAll(userProfile.toMap());
            newDoc.setProperties(map);
            newDoc.setAttachment("image", "image/jpeg", in);

            newDoc.save();
        }  catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            }  catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Uses the same merge-and-save steps, keyed by the library's _id. A document that does not
     * exist yet is created with its first revision.
     */
    public static  boolean saveUserLibrary (UserLibrary userLibrary) {
        Log.d("saveUserLibrary LOG",userLibrary._id);
        try {
            Document doc = mDatabase.getDocument(userLibrary._id);
            UnsavedRevision newDoc;
            if (doc.getCurrentRevision() != null)
                newDoc = doc.getCurrentRevision().createRevision();
            else
                newDoc = doc.createRevision();
            Map<String, Object> map = newDoc.getProperties();
            map.putAll(userLibrary.toMap());
            newDoc.setProperties(map);
            newDoc.save();

        }  catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            }  catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

 /**
  * Writes a new revision holding the document's current properties plus one extra "test" field.
  * Saving a revision even when nothing else changed gives the document a new revision id, which
  * push replication then sends.
  */
 public static  boolean SaveDocumentWithID (String docid) {
        try {
            Document doc = mDatabase.getDocument(docid);
            UnsavedRevision newDoc;
            if (doc.getCurrentRevision() != null)
                newDoc = doc.getCurrentRevision().createRevision();
            else
                newDoc = doc.createRevision();
            Map<String, Object> map = newDoc.getProperties();
            map.putAll(doc.getProperties());
            map.put("test","Alex");
            newDoc.setProperties(map);
            newDoc.save();
        }  catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            }  catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }
}
