/*
 * Formats times as short Chinese display strings. friendlyTime turns an epoch-millisecond
 * timestamp into a relative label chosen by how many seconds have passed, and formatDuration turns
 * a second count into clock-style text. friendlyTime reuses one shared Calendar and the two date
 * formats across calls.
 */
package cn.com.zennotor.ct.sdk.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * {@link TimeUtils}
 * 统一的时间格式化工具方法
 */
public class TimeUtils {

    /**
     * Months are counted as 30 days and years as 12 such months, so a year here is 360 days.
     */
    private static final int SECOND_PER_YEAR = 12 * 30 * 24 * 3600;
    private static final int SECOND_PER_MONTH = 30 * 24 * 3600;
    private static final int SECOND_PER_DAY = 24 * 3600;
    private static final int SECOND_PER_HOUR = 3600;
    private static final int SECOND_PER_MIN = 60;

    private static final Calendar sCalendar = Calendar.getInstance();
    private static final SimpleDateFormat sFormatNormal = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat sFormatMD = new SimpleDateFormat("MM-dd", Locale.CHINA);

    /**
     * 将指定时间转换为友好的时间
     *
     * @param time 原始时间
     * @return 时间格式化后的字符串
     */
    public static String friendlyTime(long time) {

        // Elapsed whole seconds since time; a timestamp in the future gives a negative delta,
        // which falls into the first branch.
        int delta = (int) ((System.currentTimeMillis() - time) / 1000);

        if (delta < 1 * 60) {
            return "刚刚";
        } else if (delta <= SECOND_PER_HOUR) {
            // 一小时以内
            sCalendar.setTimeInMillis(time);
            // Whole minutes, rounded down: 60 to 3600 seconds gives 1 to 60 minutes, e.g. 150
            // seconds gives 2.
            int minute = delta / SECOND_PER_MIN;
            return minute + "分钟前";
        } else if (delta <= SECOND_PER_DAY) {
            // 24小时以内
            sCalendar.setTimeInMillis(System.currentTimeMillis());
            int curDay = sCalendar.get(Calendar.DAY_OF_YEAR);

            sCalendar.setTimeInMillis(time);
            //如果是同一天，显示x小时以前
            int oldDay = sCalendar.get(Calendar.DAY_OF_YEAR);
            int hour = sCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = sCalendar.get(Calendar.MINUTE);
            String hourAndMin = String.format(Locale.CHINA, "%02d:%02d", hour, minute);

            // Same day of year shows whole hours, e.g. delta 7200 gives 2; a time from before
            // midnight shows yesterday instead.
            if (curDay == oldDay) {
                return delta / SECOND_PER_HOUR + "小时前";
            } else {
                return "昨天";
            }
        } else if (delta <= SECOND_PER_MONTH) {
            // 30天以内
            sCalendar.setTimeInMillis(System.currentTimeMillis());
            int curDay = sCalendar.get(Calendar.DAY_OF_YEAR);
            sCalendar.setTimeInMillis(time);
            int oldDay = sCalendar.get(Calendar.DAY_OF_YEAR);

            // Day-of-year difference, so across a year boundary it is negative, e.g. Jan 1 minus
            // Dec 31 gives -364 and falls to the month-day format.
            int diff = curDay - oldDay;
            if (diff == 1) {
                return "昨天";
            } else if (diff == 2) {
                return "前天";
            } else {
                return sFormatMD.format(new Date(time));
            }
        } else if (delta <= SECOND_PER_YEAR) {
            return sFormatMD.format(new Date(time));
        } else {
            return sFormatNormal.format(new Date(time));
        }
    }

    /**
     * 视频播放时间显示，60秒内显示"%02"秒，1小时内显示"%02:%02",其他显示"%02:%02:%02"
     *
     * @param duration 单位为秒
     * @return 格式化后的视频播放时间
     */
    public static String formatDuration(int duration) {
        // Splits seconds into fields, e.g. 3725 gives 1, 2 and 5, shown as 01:02:05; 75 gives
        // 01:15 and 9 gives 09.
        int hour = duration / SECOND_PER_HOUR;
        int min = duration % SECOND_PER_HOUR / SECOND_PER_MIN;
        int second = duration % SECOND_PER_MIN;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, second);
        } else if (min > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d", min, second);
        }
        return String.format(Locale.getDefault(), "%02d", second);
    }
}
