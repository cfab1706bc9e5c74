package com.wellatra.loanking.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Parses text in the given pattern, for example ("2020-05-01", "yyyy-MM-dd"). Null when the
     * text is empty or does not match.
     */
    public static Calendar strToCalender(String str, String pattern) {
        if (Util.isEmpty(str) || Util.isEmpty(pattern)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            Date date = format.parse(str);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }
}
