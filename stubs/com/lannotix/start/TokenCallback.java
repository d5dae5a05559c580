// Stand-in for the Start payment SDK: the answer to Start.createToken, given on the main thread.
package com.lannotix.start;

import com.lannotix.start.error.StartApiException;

public interface TokenCallback {
    void onSuccess(Token token);

    void onError(StartApiException error);

    void onCancel();
}
