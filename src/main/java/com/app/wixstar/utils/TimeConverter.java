package com.app.wixstar.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the grid's 24-hour hour strings into 12-hour text, for example "8" into "8 AM" and "13"
 * into "1 PM".
 */
public class TimeConverter {

    /**
     * Only the leading hour is read, so "13:30" also gives "1 PM"; text that does not parse is
     * returned unchanged.
     */
    public String convert24Hour_To_12Hour(String time) {
        try {
            return new SimpleDateFormat("h a", Locale.US)
                    .format(new SimpleDateFormat("kk", Locale.US).parse(time.trim()));
        } catch (ParseException e) {
            return time;
        }
    }
}
