/*
 * Reuses DatePickerDialog's picker and its "dd-MM-yyyy" output, and only routes the result to this
 * class's own listener interface.
 */
package com.mivevio.funnations.Others.Helpers;

import com.mivevio.funnations.Others.Utils.DatePickerDialog;

/**
 * Date picker for an event date: DatePickerDialog, handing the picked date to a host activity that
 * implements this class's OnDatePickerDoneButtonClickedListener.
 */
public class DatePickerDialog2 extends DatePickerDialog {

    public interface OnDatePickerDoneButtonClickedListener {
        void OnDatePickerDoneButtonClicked(String date);
    }

    /**
     * The host activity must implement this class's listener; otherwise the cast throws
     * ClassCastException when Done is tapped.
     */
    @Override
    protected void done(String date) {
        ((OnDatePickerDoneButtonClickedListener) getActivity()).OnDatePickerDoneButtonClicked(date);
    }
}
