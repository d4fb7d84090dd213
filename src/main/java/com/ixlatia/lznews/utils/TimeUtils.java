package com.ixlatia.lznews.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Refresh times as text: a friendly time within the last seven days, else the date.
 */
public class TimeUtils {
    private static final long DAY = 24L * 3600 * 1000;

    public static String pas7DayForamt(Date date) {
        // Null dates and dates at or before the epoch give an empty string.
        if (date == null || date.getTime() <= 0) {
            return "";
        }
        // Seven days is 604,800,000 ms. A date in the future also lands here, because the
        // difference is negative.
        if (System.currentTimeMillis() - date.getTime() < 7 * DAY) {
            return StringUtils.friendly_time(DateUtil.dateToString(date, DateUtil.DEFAULT_PATTERN));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
