/*
 * Static helpers that turn epoch milliseconds into display strings and numbers: fixed
 * SimpleDateFormat patterns for dates and times, Chinese labels for weekdays, durations and
 * elapsed time, and plain arithmetic for day counts. Each formatter builds a new SimpleDateFormat
 * per call, in the device's default locale and time zone, so no formatter state is shared between
 * calls.
 */
package com.pelletec.shixiaobao.library.util.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 2014:07:18 22:21:08
     */

    public static String formatDateTime(long inMillis) {
        Date date = new Date(inMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 22:21:08
     */
    public static String formatTime(long inMillis) {
        Date date = new Date(inMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 222108
     */
    public static int formatTimeAsInt(long inMillis) {
        // Leading zeros vanish in the int, so 09:05:03 gives "090503" and returns 90503.
        Date date = new Date(inMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        return Integer.parseInt(sdf.format(date));
    }

    /**
     * 2014/07/18 21:20
     */
    public static String formatDateMinute(long inMillis) {
        Date date = new Date(inMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 2014年07月18日
     * 
     * @param timeMillis
     *            毫秒值
     */
    public static String formatChineseDate(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }

    public static String formatDuration(long inMillis) {

        // Fractions of a second are dropped and minutes are not wrapped into hours: 3,725,000 ms
        // is 3725 s and gives 62分钟5秒.
        int second = (int) (inMillis / 1000);
        StringBuilder builder = new StringBuilder();
        builder.append(second / 60).append("分钟").append(second % 60).append("秒");
        return builder.toString();
    }

    /**
     * 输出 yyyy/MM/dd 格式
     */
    public static String formatDate(long inMillis) {
        Date date = new Date(inMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    /**
     * example 2014/07
     */
    public static String formatYearMonth(long inMillis) {
        Date date = new Date(inMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
        return sdf.format(date);
    }

    /**
     * 完整的公历日期
     */
    public static String formatChineseFullDate(long inMillis) {
        Date date = new Date(inMillis);
        SimpleDateFormat simple = new SimpleDateFormat("yyyy年MM月dd日");
        return simple.format(date);
    }

    /**
     * example 2014年07月
     */
    public static String formatChineseYearMonth(long inMillis) {
        Date date = new Date(inMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        return sdf.format(date);
    }

    public static String formatYear(long inMillis) {
        Date date = new Date(inMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(date);
    }

    /**
     * 多久以前
     */
    public static String formatElapsed(long preTime, long laterTime) {
        String result = "";
        // Picks the largest whole unit among 365-day years, days and hours; for example 30 hours
        // gives 1天, 5 hours gives 5小时, and under one hour gives 刚刚. A laterTime two days before
        // preTime gives a negative count, -2天.
        long intv = laterTime - preTime;
        long slot = intv / (1000L * 60 * 60 * 24 * 365);// 年
        if (slot != 0) {
            result = slot + "年";
        } else {
            // This divisor is int arithmetic, 86,400,000, which still fits in an int before
            // widening to long.
            slot = intv / (1000 * 60 * 60 * 24);// 天
            if (slot != 0) {
                result = slot + "天";
            } else {
                slot = intv / (1000 * 60 * 60) - (24 * slot);// 时
                if (slot != 0) {
                    result = slot + "小时";
                } else {
                    result = "刚刚";
                }
            }
        }
        return result;
    }

    /**
     * 1:周日,2,3,4,5,6:周一至周五, 7:周六
     */
    public static int getDayOfWeekIndex(long timeMills) {
        Calendar cal = Calendar.getInstance();
        // Uses the default time zone, so the same instant can fall on different weekdays on
        // devices in different zones.
        cal.setTime(new Date(timeMills));
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static String getChineseWeekday(long timeMills) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeMills));
        // Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, onto the
        // Chinese weekday label.
        int index = cal.get(Calendar.DAY_OF_WEEK);
        String result = null;
        if (index == 1) {
            result = "周日";
        } else if (index == 2) {
            result = "周一";
        } else if (index == 3) {
            result = "周二";
        } else if (index == 4) {
            result = "周三";
        } else if (index == 5) {
            result = "周四";
        } else if (index == 6) {
            result = "周五";
        } else if (index == 7) {
            result = "周六";
        }
        return result;
    }

    public static long currentTimeMillis() {
        // Gives the same value as System.currentTimeMillis, read through a new Date.
        java.util.Date date = new java.util.Date();
        return date.getTime();
    }

    /**
     * 2014-08-27
     */
    public static String formatIsoDateMillis(long times) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(times));
    }

    public static String formatIsoDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    // 格式化天数
    public static String formatDaysOrYears(int days) {
        // Whole years truncate: 729 days gives 1年 and 730 gives 2年; any count under 365, negative
        // ones included, stays in days.
        if (days < 365) {
            return days + "天";
        } else {
            return (days / 365) + "年";
        }

    }

}
