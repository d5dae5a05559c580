// Stand-in for the Start payment SDK: the error a token request answers with.
package com.lannotix.start.error;

public class StartApiException extends Exception {
    public StartApiException(String message) {
        super(message);
    }
}
