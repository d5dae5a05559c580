// Stand-in for the calendarlistview library: only the types the app names in DatePickerController.
package com.andexert.calendarlistview.library;

public class SimpleMonthAdapter {

    public static class SelectedDays<K> {
    }

    /**
     * Empty here; the library's CalendarDay holds a year, a month and a day.
     */
    public static class CalendarDay {
    }
}
