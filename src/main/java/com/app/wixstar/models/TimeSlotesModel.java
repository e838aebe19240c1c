package com.app.wixstar.models;

/**
 * A bookable time slot (start and end text without '-'), plus the static month and year of the
 * calendar page last shown.
 */
public class TimeSlotesModel {
    private static int getMonth, getyear;
    private String startTime, endTime;

    /**
     * Takes the zero-based month of the calendar page; it may be 12 or more for next year.
     */
    public static void setGetMonth(int month) {
        getMonth = month;
    }

    /**
     * Returns the month one-based, as TimeSlotScheduleActivity expects (13 and up mean next
     * year).
     */
    public static int getGetMonth() {
        return getMonth + 1;
    }

    public static void setGetyear(int year) {
        getyear = year;
    }

    public static int getGetyear() {
        return getyear;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
