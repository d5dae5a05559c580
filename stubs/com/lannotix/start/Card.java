// Stand-in for the Start payment SDK: a card, checked when it is made.
package com.lannotix.start;

import com.lannotix.start.error.CardVerificationException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Card {

    /**
     * The number needs 12 to 19 digits, the cvc 3 or 4, the month 1-12, and month and year must not
     * be past. Otherwise the message lists the bad fields, e.g. "Invalid fields: [NUMBER]".
     */
    public Card(String number, String cvc, Integer month, Integer year, String name) throws CardVerificationException {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        List<String> invalid = new ArrayList<String>();
        if (number == null || !number.matches("[0-9]{12,19}")) invalid.add("NUMBER");
        if (cvc == null || !cvc.matches("[0-9]{3,4}")) invalid.add("CVC");
        if (month == null || month < 1 || month > 12) invalid.add("EXPIRATION_MONTH");
        if (year == null || year < thisYear || (year == thisYear && month != null && month < now.get(Calendar.MONTH) + 1)) invalid.add("EXPIRATION_YEAR");
        if (!invalid.isEmpty()) throw new CardVerificationException("Invalid fields: " + invalid);
    }
}
