package com.app.wixstar.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One booked interval of a stylist, split from the server's date-times such as
 * "2024-03-05 10:00:00": the date as yyyy-MM-dd and the start and end as HH:mm.
 */
public class Time {
    private String date, startTime, endTime;

    public Time(String startDateTime, String endDateTime) {
        date = part(startDateTime, "yyyy-MM-dd");
        startTime = part(startDateTime, "HH:mm");
        endTime = part(endDateTime, "HH:mm");
    }

    /**
     * Parses the date-time leniently (unpadded fields and trailing seconds are accepted) and
     * formats the wanted part; text that does not parse is split on the space instead.
     */
    private static String part(String dateTime, String pattern) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateTime.trim());
            return new SimpleDateFormat(pattern, Locale.US).format(parsed);
        } catch (ParseException e) {
            String[] pieces = dateTime.trim().split(" ");
            return pattern.startsWith("yyyy") ? pieces[0] : pieces[pieces.length - 1];
        }
    }

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndtime() {
        return endTime;
    }
}
