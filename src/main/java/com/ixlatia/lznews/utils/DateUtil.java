package com.ixlatia.lznews.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class DateUtil {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The date in the pattern; an empty pattern gives "yyyy-MM-dd HH:mm:ss". */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        if (StringUtils.isEmpty(pattern)) {
            pattern = DEFAULT_PATTERN;
        }
        // The locale is fixed so the output does not follow the device language. A new format is
        // made per call because SimpleDateFormat is not thread-safe. A null date gives "".
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
