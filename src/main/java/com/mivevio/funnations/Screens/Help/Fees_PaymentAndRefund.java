/*
 * Inherits the terms page entirely and overrides only the title and the config field,
 * fees_payment_refund; whether the card image shows depends on the caller's extra, not on this
 * class.
 */
package com.mivevio.funnations.Screens.Help;

import com.mivevio.funnations.Others.Models.Configs;

/**
 * Fees, payment and refund policy: the terms page showing the config's fees_payment_refund field.
 * Activity_Help starts it with "master" 1, so the card image shows.
 */
public class Fees_PaymentAndRefund extends Activity_terms {

    @Override
    protected String PageTitle() {
        return "Fees, Payment and Refund";
    }

    @Override
    protected String PageText(Configs config) {
        return config.fees_payment_refund;
    }
}
