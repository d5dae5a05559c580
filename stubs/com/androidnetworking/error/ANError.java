// Stand-in for Fast Android Networking's error: code 0 when no usable answer came, else the HTTP status.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /**
     * errorDetail is "connectionError" (no answer), "parseError" (a 2xx answer that is not a JSON
     * object) or "responseFromServerError"; errorBody is the server's answer to the last one.
     */
    public ANError(int errorCode, String errorBody, String errorDetail, Throwable cause) {
        // The library builds errors from a response, a message or a throwable; this four-value
        // constructor exists only here.
        super(cause != null ? cause.toString() : errorDetail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
