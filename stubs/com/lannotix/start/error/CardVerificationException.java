// Stand-in for the Start payment SDK: thrown by Card for fields a card can't have, e.g. "Invalid fields: [NUMBER]".
package com.lannotix.start.error;

public class CardVerificationException extends Exception {
    public CardVerificationException(String message) {
        super(message);
    }
}
