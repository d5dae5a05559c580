/*
 * Shows a 12-hour TimePicker inside an AlertDialog. On Done it puts the picked hour and minute on
 * a calendar set to now, formats the time and passes the text to the host activity's listener.
 */
package com.mivevio.funnations.Others.Helpers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker that opens on the current time and hands the picked time, as "hh:mm a" text, to the
 * host activity, which must implement OnTimePickerDoneButtonClickedListener.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimePickerDoneButtonClickedListener {
        void OnTimePickerDoneButtonClicked(String time);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(false);

        return new AlertDialog.Builder(getActivity())
                .setView(timePicker)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // getHour is 0 to 23 regardless of the 12-hour display, so HOUR_OF_DAY
                        // takes it unchanged: picking 7:30 PM gives 19, which is formatted as
                        // "07:30 PM".
                        picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                        picked.set(Calendar.MINUTE, timePicker.getMinute());
                        // Locale.US keeps the AM/PM marker in English on any device. The host
                        // activity must implement the listener, or the cast below throws
                        // ClassCastException.
                        String time = new SimpleDateFormat("hh:mm a", Locale.US).format(picked.getTime());
                        ((OnTimePickerDoneButtonClickedListener) getActivity()).OnTimePickerDoneButtonClicked(time);
                    }
                })
                .create();
    }
}
