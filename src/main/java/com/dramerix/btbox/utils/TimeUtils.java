/*
 * Formats the current time, or the time 24 hours later, as year-month, year-month-day or month-day
 * strings, creating a new SimpleDateFormat on each call that uses the default locale and time
 * zone.
 */
package com.dramerix.btbox.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间和日期
 */
public class TimeUtils {

    /**
     * 获取当前时月
     */
    public static String getCurrentMonth() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(new Date(System.currentTimeMillis()));

    }

    /**
     * 获取当前日期
     */
    public static String getTodayWithYear() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));

    }

    /**
     * 获取后一天日期
     */
    public static String getNextDayWithYear() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int before it is added to the
        // long millis; it is a fixed 24 hours, not a calendar day.
        return sdf.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));

    }

    /**
     * 获取当前日期
     */
    public static String getTodayWithMonth() {

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));

    }


    /**
     * 获取后一天日期
     */
    public static String getNextDayWithMonth() {

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

        return sdf.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));

    }
}
