/*
 * Holds the app's endpoint strings, all fixed when the class loads. The server and sync bases come
 * from JVM system properties with built-in defaults. Every API endpoint but the payment gateway's
 * production one is the server base plus a relative path, so changing SERVERURL moves them all.
 */
package com.mivevio.funnations.Others.Utils;

public class Urls {
    /**
     * The base must end with a slash, since the paths below are appended without one.
     */
    public static final String SERVERURL = System.getProperty("funnations.server", "https://www.service.example/");

    public static final String SYNC_URL = System.getProperty("funnations.sync", "https://sync-gateway.example:4984/sync-db/");



    /**
     * Fixed at class initialization, so setting the system property after Urls is first used has
     * no effect.
     */
    public static final String SIGN_UP_URL = SERVERURL+"api/auth/register";
    public static final String VALIDATE_PROFILE = SERVERURL+"api/users/profile-validate";

    public static final String LOGIN_URL = SERVERURL+"api/auth/login";
    public static final String RESEND_ACTIVATION_URL = SERVERURL+"api/auth/resend-activation";
    public static final String RESET_PASSWORD_URL = SERVERURL+"api/auth/forgot-password";
    public static final String REVIEW_URL = SERVERURL+"api/reviews";
    public static final String LannoTixTest=SERVERURL+"api/users/verify-payment";
    /**
     * An absolute address not built from SERVERURL, so the server override leaves it unchanged.
     */
    public static final String LannoTixPRODUCTION="https://paymentservices.lannotix.com/FortAPI/paymentApi";


    public static final String PAYMENT =SERVERURL+"api/users/payment-version3";
    public static final String CHECK_AVAILIBILTY=SERVERURL+"api/users/check-availability";
    public static final String registerGCM =SERVERURL+"api/auth/register-push-token";

    public static final String ApproveRegect =SERVERURL+"api/users/action";
    public static final String GetTransactions =SERVERURL+"api/users/transactions";

    public static final String CancelRequest=SERVERURL+"api/users/cancel-request";
    public static final String Profile=SERVERURL+"api/users/profile";
    public static final String CHANGE_PASSWORD=SERVERURL+"api/auth/change-password";
    public static final String UPDATE_PROFILE=SERVERURL+"api/users/profile";


}
