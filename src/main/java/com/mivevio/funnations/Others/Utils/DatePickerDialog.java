/*
 * Shows a DatePicker inside an AlertDialog and seeds it from the "default" argument. On Done it
 * formats the picked day with the same "dd-MM-yyyy" format used for parsing, so a picked date can
 * be passed back in as the next default. The result goes through done, which a subclass overrides
 * to reach a different listener.
 */
package com.mivevio.funnations.Others.Utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for the birthday and, through DatePickerDialog2, the event date. It opens on the
 * "default" argument when that is a date in its own "dd-MM-yyyy" format, otherwise on today, and
 * hands the picked date to the host activity, which must implement the listener.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDatePickerDoneButtonClickedListener {
        void OnDatePickerDoneButtonClicked(String date);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final DatePicker datePicker = new DatePicker(getActivity());
        Calendar calendar = Calendar.getInstance();
        // With no arguments, or no "default" key, the text is "", which fails to parse.
        String current = getArguments() != null ? getArguments().getString("default", "") : "";
        try {
            // The parsed date replaces now only when parsing succeeds; otherwise the calendar
            // keeps the current date.
            calendar.setTime(format.parse(current));
        } catch (ParseException e) {
            // Not a date yet: the picker opens on today.
        }
        // Calendar months are 0-based, as DatePicker expects, so no adjustment is needed.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        return new AlertDialog.Builder(getActivity())
                .setView(datePicker)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // Only the year, month and day are set; the time of day left over from now
                        // is dropped by the format.
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        done(format.format(picked.getTime()));
                    }
                })
                .create();
    }

    /**
     * Called once per Done tap with "dd-MM-yyyy" text. The host activity must implement this
     * listener, or the cast throws ClassCastException.
     */
    protected void done(String date) {
        ((OnDatePickerDoneButtonClickedListener) getActivity()).OnDatePickerDoneButtonClicked(date);
    }
}
