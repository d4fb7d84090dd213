/*
 * Static helpers for text: blank checks, lenient number parsing, phone number matching, dates
 * shown relative to now, HTML unescaping, truncation, joining and media URL cleanup.
 */
package com.ixlatia.lznews.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Eleven digits: a 1, then a digit from 3 to 9, then nine more.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input)) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Only space, tab, CR and LF count as blank; other whitespace makes the string
			// non-empty.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	public static int toInt(String str, int defValue) {
		try {
			// Null input throws inside the try, so null and unparseable text both give defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
		}
		return defValue;
	}

	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		return toInt(obj.toString(), 0);
	}

	public static long toLong(String obj) {
		try {
			return Long.parseLong(obj.trim());
		} catch (Exception e) {
		}
		return 0;
	}

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/** Today as a number yyyyMMdd. */
	public static long getToday() {
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
	}

	/** "yyyy-MM-dd HH:mm:ss" shown relative to now: 刚刚, n分钟前, n小时前, 昨天, 前天, n天前, or the date. */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(sdate);
		} catch (ParseException e) {
			// Unparseable text is shown as it came; null input gives "".
			return sdate;
		} catch (NullPointerException e) {
			return "";
		}
		long now = System.currentTimeMillis();
		long diff = now - time.getTime();
		// Under a minute, an hour and a day give seconds-, minutes- and hours-style labels; older
		// dates fall through to the day count.
		if (diff < 60000L) {
			return "刚刚";
		}
		if (diff < 3600000L) {
			return diff / 60000L + "分钟前";
		}
		if (diff < 86400000L) {
			return diff / 3600000L + "小时前";
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Counts whole days back from today's midnight, plus one. At 10:00 today, 08:00 yesterday
		// gives 16h/24 + 1 = 1, and 20:00 two days ago gives 28h/24 + 1 = 2.
		long days = (today.getTimeInMillis() - time.getTime()) / 86400000L + 1;
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		if (days <= 10) {
			return days + "天前";
		}
		// Dates more than ten days back are shown as plain dates.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
	}

	/** Replaces the HTML escapes of the common characters by the characters. */
	public static String htmlEscapeCharsToString(String source) {
		if (isEmpty(source)) {
			return "";
		}
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<"; none of the
		// patterns holds a regex metacharacter.
		return source.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&quot;", "\"").replaceAll("&#39;", "'")
				.replaceAll("&nbsp;", " ").replaceAll("&amp;", "&");
	}

	/** Cuts the text to at most length characters, with "..." when cut. */
	public static String subStringCN(String str, int length) {
		if (str == null) {
			return "";
		}
		if (str.length() <= length) {
			return str;
		}
		// A cut result is length + 3 characters long.
		return str.substring(0, length) + "...";
	}

	/** The items joined with ",". */
	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	/** A media URL as it can be requested: trimmed, back slashes and spaces made URL-safe. */
	public static String fomatUrl(String url) {
		if (isEmpty(url)) {
			return "";
		}
		// For example, " a\b c " becomes "a/b%20c".
		return url.trim().replace('\\', '/').replace(" ", "%20");
	}
}
