// Stand-in for the Start payment SDK: no payment service is reachable, so every payment is declined unless a test approves it.
package com.lannotix.start;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lannotix.start.error.StartApiException;

import java.util.UUID;

public class Start {
    private static volatile boolean approved;

    // The key would identify the shop to the payment service; nothing here is sent anywhere.
    public Start(String apiKey) {
    }

    /** For tests only: makes createToken approve (true) or decline (false, the default) payments. */
    public static void approveForTest(boolean approve) {
        approved = approve;
    }

    /** Answers on the main thread: a new token when approved, else a StartApiException. */
    public void createToken(Activity activity, Card card, final TokenCallback callback, Integer amount, String currency) {
        // Read at call time; card, amount and currency go nowhere, where the real SDK submits them
        // for payment.
        final boolean approve = approved;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (approve) callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
                else callback.onError(new StartApiException("Payment declined: the card was not charged"));
            }
        });
    }
}
