/*
 * Time helpers that work in epoch milliseconds. They parse "yyyy-MM-dd-HH:mm:ss" strings, compare
 * them with System.currentTimeMillis and snap times to day or week edges counted from fixed
 * reference instants. parseDateTime reads strings in the device time zone, while parseChinaTime
 * and the isWithinWeek checks read them as GMT+8. Each call builds its own SimpleDateFormat, so no
 * formatter is shared. A failed parse gives 0 in most helpers, and parseDay gives the current time
 * instead. A bad string therefore acts as a time far in the past.
 */
package com.garviria.animatedstory.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static boolean isAvailable() {
        // Always returns true.
        return true;
    }

    /**
     * 判断是否在开始和截止时间点之间（均不包含）
     * 是的话 返回true    不是的话 返回 false
     * 参数格式：startTime、endTime   yyyy-MM-dd-HH:mm:ss  2018-05-24-08:00:00  代表2018-05-24 八点
     */
    public static boolean isNowBetween(String startTime, String endTime) {
        // An unparseable start becomes 0, which leaves only the end bound in effect. An
        // unparseable end also becomes 0, which makes the result false.
        long startMills = parseDateTime(startTime);
        long endMills = parseDateTime(endTime);
        long currentMills = System.currentTimeMillis();
        return startMills < currentMills && currentMills < endMills;
    }

    /**
     * 判断是否已经过了 某个时间点
     * 如果  给的时间点，已经在当前时间点  之前  ，就返回true，即过去
     * 反过来，就是false，即没到
     * 参数格式：yyyy-MM-dd-HH:mm:ss  2018-05-24-08:00:00  代表2018-05-24 八点
     */
    public static boolean isPast(String date) {
        // An unparseable string parses to 0, so it counts as past.
        long l = parseDateTime(date);
        long currentMills = System.currentTimeMillis();
        return l < currentMills;
    }


    /**
     * SimpleDateFormat  线程不安全
     * 解析 yyyy-MM-dd 格式，失败时返回当前时间
     */
    public static long parseDay(String date) {
        // Uses the device time zone. Text after the date is ignored by parse, and a null or bad
        // string falls into the catch and returns the current time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = format.parse(date);
            return parse.getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }


    public static long nextWeekEdge() {
        String ref = "2020-01-05-00:00:00";
        long refTime = parseDateTime(ref);
        // Times before the reference are clamped to it, so the first edge returned is one week
        // after the reference.
        long durMills = System.currentTimeMillis() - refTime;
        if (durMills < 0) {
            durMills = 0;
        }
        // Integer division floors to whole weeks, and +1 moves to the next edge. Example: 10 days
        // after the reference gives 10/7 = 1, +1 = 2, so the result is reference + 14 days.
        // Exactly 7 days after also gives 2, so the result is always later than now.
        long week = durMills / weekMillis + 1;
        return refTime + week * weekMillis;
    }

    public static long currentWeekEdge() {
        String ref = "2020-01-05-00:00:00";
        long refTime = parseDateTime(ref);
        long durMills = System.currentTimeMillis() - refTime;
        if (durMills < 0) {
            durMills = 0;
        }
        // Without the +1 this is the most recent edge at or before now. Example: 10 days after the
        // reference gives reference + 7 days.
        long week = durMills / weekMillis;
        return refTime + week * weekMillis;
    }

    /**
     * These are fixed lengths: a month is always 30 days and a year 365. This differs from the
     * Calendar-based isWithinMonth and isWithinYear.
     */
    public final static long minuteMillis = 60000;
    public final static long hourMillis = 60 * minuteMillis;
    public final static long dayMillis = 24 * hourMillis;
    public final static long weekMillis = 7 * dayMillis;
    public final static long monthMillis = 30 * dayMillis;
    public final static long halfMonthMillis = 15 * dayMillis;
    public final static long yearMillis = 365 * dayMillis;

    public static long parseChinaTime(String date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        // Reads the string as GMT+8 whatever the device zone is. Only ParseException is caught,
        // and it yields 0.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));//!!!这里改了下时区
        Date d;
        try {
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return d.getTime();
    }

    /**
     * 判断是否在一个周期内 -- 找到开始周的 边界
     * 标准  2020-03-07-00:00:00
     */
    public static boolean isOnWeekCycle(long time) {
        String date = "2020-03-07-00:00:00";
        long goal = parseDateTime(date);
        // The time is first floored to its day start, so any moment in a day gives the same
        // answer.
        long start = dayStartFromMarch(time);
        // Example: a time 7 days and 15 hours after the goal floors to exactly 7 days, and 7 days
        // % 1 week == 0 gives true. A time before the March reference clamps to that reference, 6
        // days before the goal. Java's % keeps the sign, so -6 days % 1 week is not 0 and the
        // result is false.
        return (start - goal) % weekMillis == 0;
    }

    /**
     * 获取3月1日0点对齐的 到当天的 0 点 的 毫秒数
     */
    public static long dayStartFromMarch(long time) {
        /**
         * 以3月1号 0点为参考
         * 获取 对齐的 0 点
         */
        String mar = "2020-03-01-00:00:00";
        long march1 = parseDateTime(mar);
        long diff = time - march1;     //目标 与  参考时间的差值
        if (diff < 0) {
            diff = 0;
        }
        // Floors to whole days: a diff of 2.5 days gives 2 days.
        long minus = diff / dayMillis * dayMillis;

        return march1 + minus;
    }

    /**
     * 刷新后  默认显示的今日日期
     * 格式 说明
     * MMM：简化的月份
     * dd：二位日期
     */
    public static String formatToday() {
        Date d = new Date();
        // Locale.UK forces an English three-letter month abbreviation followed by a two-digit day,
        // whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.UK);
        return sdf.format(d);
    }

    /**
     * SimpleDateFormat  线程不安全
     * 将时间格式转为毫秒数
     */
    public static long parseDateTime(String date) {
        // Device default zone, unlike parseChinaTime. A ParseException yields 0, which callers
        // treat as a very old time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date d;
        try {
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return d.getTime();
    }

    /**
     * 下一个 0点时间
     */
    public static long nextDayEdge() {
        String ref = "2020-03-01-00:00:00";
        long refTime = parseDateTime(ref);
        long durMills = System.currentTimeMillis() - refTime;
        if (durMills < 0) {
            durMills = 0;
        }
        // The variable counts days, not weeks. Floor plus one gives the first day edge strictly
        // after now, stepping in fixed 24-hour units from the reference.
        long week = durMills / dayMillis + 1;
        return refTime + week * dayMillis;
    }

    public static void printToday(String... args) {
        // The arguments are ignored; only today's formatted date is printed.
        System.out.println(formatToday());
    }

    /**
     * 以2020-01-05-00:00:00 为周边界
     */
    public static long nextWeekEdgeJan() {
        // Same computation as nextWeekEdge, with the same reference and result.
        String ref = "2020-01-05-00:00:00";
        long refTime = parseDateTime(ref);
        long durMills = System.currentTimeMillis() - refTime;
        if (durMills < 0) {
            durMills = 0;
        }
        long week = durMills / weekMillis + 1;
        return refTime + week * weekMillis;
    }

    /**
     * 以 当前时间为标准 判断 是否在result（北京时间）之前的一周内
     * return  true:在其前一周内
     * return  false： 不在
     */
    public static boolean isWithinWeekBefore(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        long date = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));//!!!这里改了下时区
            Date parse = df.parse(result);
            if (parse != null) {
                date = parse.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The window becomes [target − 1 week, target], inclusive at both ends. Example: now 3
        // days before the target gives true, and one minute after the target gives false. On a
        // parse failure the target stays 0, so the window sits before the epoch and the result is
        // false.
        date -= weekMillis;
        return System.currentTimeMillis() >= date && System.currentTimeMillis() <= (date+weekMillis);
    }

    /**
     * 以 当前时间为标准 判断 是否在result（北京时间）之后的一周内
     * return  true:在其后一周内
     * return  false： 不在
     */
    public static boolean isWithinWeekAfter(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        long date = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));//!!!这里改了下时区
            Date parse = df.parse(result);
            if (parse != null) {
                date = parse.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The window is [target, target + 1 week], inclusive. A parse failure leaves the target at
        // 0, so the window lies at the epoch and current times give false.
        return System.currentTimeMillis() >= date && System.currentTimeMillis() <= (date+weekMillis);
    }


    //当前正在活跃的时间窗口  2021-01-20 开始 - 2025-01-20 结束
    public static boolean isInActiveWindow() {
        long begin = DateUtils.parseDateTime("2021-01-20-00:00:00");
        long end = DateUtils.parseDateTime("2025-01-20-00:00:00");
        long l = System.currentTimeMillis();
        // Both bounds are exclusive and read in the device zone.
        return l < end && l > begin;
    }

    public static boolean isWithinWeek(long time) {
        /**
         * 以time 日期 加7天
         */
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Adding to DAY_OF_WEEK advances the date by days, here 7. Any time in the future also
        // gives true.
        calendar.add(Calendar.DAY_OF_WEEK, +7);
        long timeadd = calendar.getTimeInMillis();
        return System.currentTimeMillis() < timeadd;
    }

    public static boolean isWithinMonth(long time) {
        /**
         * 以time 日期 加1月
         */
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(time);
        // Calendar clamps the day when the next month is shorter, so the 31st becomes that month's
        // last day.
        cl.add(Calendar.MONTH, +1);
        long timeadd = cl.getTimeInMillis();
        return System.currentTimeMillis() < timeadd;
    }

    public static boolean isWithinYear(long time) {
        final Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(time);
        cl.add(Calendar.YEAR, +1);
        final long timeadd = cl.getTimeInMillis();
        return System.currentTimeMillis() < timeadd;
    }

    public static boolean isOnLaunchDay(long time) {
        final Calendar cl = Calendar.getInstance();
        // Calendar months start at 0, so 4 means the fifth month. set does not reset MILLISECOND,
        // so startTime carries the current millisecond fraction. The window includes both
        // endpoints and is one fixed day long.
        cl.set(2019,4,12,0,0,0);
        final long startTime = cl.getTimeInMillis();
        final long endTime = startTime + dayMillis;
        return (time >= startTime && time <= endTime);
    }

    public static long launchDayStart() {
        final Calendar cl = Calendar.getInstance();
        // Month 2 means the third month. As above, the milliseconds of the current time are kept.
        cl.set(2019,2,11,0,0,0);
        return cl.getTimeInMillis();
    }
}
