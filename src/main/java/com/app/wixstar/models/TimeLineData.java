package com.app.wixstar.models;

/**
 * One hourly slot of the reservation grid; time is the hour as a 24-hour string, for example "8"
 * or "21".
 */
public class TimeLineData {
    private String time;
    private String amPm;
    private boolean isAvailable;

    public TimeLineData(String time, String amPm, boolean isAvailable) {
        this.time = time;
        this.amPm = amPm;
        this.isAvailable = isAvailable;
    }

    public String getTime() {
        return time;
    }

    public boolean getIsAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }
}
