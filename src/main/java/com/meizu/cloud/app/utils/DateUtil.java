/*
 * Turns epoch milliseconds or Date objects into text in fixed patterns, converts text between
 * patterns and back into Date, and measures elapsed time against the clock. Every method builds
 * its own SimpleDateFormat, so no formatter is shared between calls or threads. All of them use
 * the default locale and time zone. isMoreThanOneDay and computeStayTime reuse getCurrentTime,
 * then parse its text again, so both sides of a subtraction are cut to whole seconds.
 */
package com.meizu.cloud.app.utils;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class DateUtil {

    /**
     * Return codes of isMoreThanOneDay: INVALID for a start time in the future, FAILED for a gap
     * under one day or for unparsable input, OK for a day or more.
     */
    public static final int INVALID = -1;
    public static final int OK = 1;
    public static final int FAILED = 0;
    //yyyy-MM-dd HH:mm:ss
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    //yyyy-MM-dd
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    //yyyy\u5E74MM\u6708dd\u65E5
    public static final String STANDARD_DATE_FORMAT2 = "yyyy\u5E74MM\u6708dd\u65E5";
    //MM\u6708dd\u65E5
    public static final String ACTIVITY_DATE_FORMAT = "MM\u6708dd\u65E5";
    //MM\u6708dd\u65E5  HH:mm:ss
    public static final String MM_dd__HH_mm_ss="MM\u6708dd\u65E5  HH:mm:ss";
    //yyyyMMdd
    public static final String YYYYMMDD="yyyyMMdd";
    //yyyy\u5E74MM\u6708dd\u53D1\u5E03
    private static final String NEWS_DATE_FORMAT = "yyyy\u5E74MM\u6708dd\u53D1\u5E03";
    //yyyy/MM/dd
    private static final String STANDARD_DATE_FORMAT = "yyyy/MM/dd";
    //MM/dd
    private static final String SIMPLE_DATE_FORMAT = "MM/dd";
    //将毫秒转化为标准当日时间文本
    public static String getCurrentTime(long millSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT);
        return simpleDateFormat.format(new Date(millSecond));

    }
    //将毫秒转化新闻文本
    public static String getNewsCurrentTime(long millSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(NEWS_DATE_FORMAT);
        return simpleDateFormat.format(new Date(millSecond));

    }
    //将毫秒转化为活动页文本
    public static String getActivityCurrentTime(long millSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ACTIVITY_DATE_FORMAT);
        return simpleDateFormat.format(new Date(millSecond));

    }
    //将毫秒转化为标准文本时间
    public static String getStandardCurrentTime(@NonNull long millSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(STANDARD_DATE_FORMAT);
        return simpleDateFormat.format(new Date(millSecond));

    }
    //将毫秒转化为测评区特殊时间显示（若不在同一年显示xxxx年月月（xxxx年为文章发布年份），若在同一年则显示xx月xx（xx月月份为文章发布的月份））
    public static String getSpecialTime(@NonNull long millSecond){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(STANDARD_DATE_FORMAT2);
        String pubTime = simpleDateFormat.format(new Date(millSecond));
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // The first four characters are the year in both strings; when they match, substring(5)
        // drops the year and the single literal character after it, so only month and day remain.
        String yearPub = pubTime.substring(0,4);
        String yearCur = time.substring(0,4);

        if (yearPub.equals(yearCur)){
            return pubTime.substring(5,pubTime.length());
        }else {
            return pubTime;
        }
    }
    //将毫秒转换为月/日时间
    public static String getSimpleCurrentTime(long millSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
        return simpleDateFormat.format(new Date(millSecond));
    }
    //date转Str
    public static String dateToStr(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT);
        return simpleDateFormat.format(date);
    }
    //自定义转化
    public static String format(long millSecond,String format) {
        // The caller's pattern is used as given; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException, which is not caught here.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(millSecond));
    }
    //从一种格式转换为另一种格式，解析失败时返回原文本
    public static String format(String date,String format,String newFormat){
        // Only ParseException is caught, and it leaves date untouched, so a failed conversion
        // returns the input text unchanged.
        Date mdate = null;
        try {
            mdate = new SimpleDateFormat(format).parse(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(newFormat);
            date = simpleDateFormat.format(mdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    //将毫秒转换为date
    public static String date(long millSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YYYY_MM_DD);
        return simpleDateFormat.format(new Date(millSecond));
    }
    //将毫秒转换为yyyyMMdd
    public static String dateyyyyMMdd(long millSecond) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YYYYMMDD);
        return simpleDateFormat.format(new Date(millSecond));
    }
    //将str转为Date
    public static Date strToDate(String date){
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
        // Stays null when the text does not match yyyy-MM-dd HH:mm:ss, so callers must check the
        // result for null.
        Date mDate = null;
        try {
            mDate = sdf.parse(date);
        } catch (ParseException e) {
            Timber.w(e);
        }
        return mDate;
    }
    //details when cross 0 clock ,compute the delta time
    public static int isMoreThanOneDay(String dateTime){
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
        Date curDate;
        Date startDate;
        try {
            startDate = sdf.parse(dateTime);
            // Formatting the clock and parsing it back drops milliseconds, so the comparison runs
            // at the one-second precision of the parsed start time.
            curDate = sdf.parse(getCurrentTime(System.currentTimeMillis()));
            if(startDate.getTime() >curDate.getTime()){
                return INVALID;
            }else {
                // Integer division truncates at each step: a gap of 23 h 59 min is 1439 minutes,
                // 23 hours and 0 days, which gives FAILED; exactly 24 h is 1440, 24 and 1, which
                // gives OK.
                long minute = (curDate.getTime() - startDate.getTime())/(1000*60);
                long hour = minute / 60;
                long day = hour/24;
                if(day<1){
                    return FAILED;
                }
                return OK;
            }
        } catch (ParseException e) {
            Timber.w(e);
            return FAILED;
        }
    }
    //当前时间减去传递过来的类似于数据库存的时间  1000  单位 为  秒 本来单位是毫秒 除以 1000 是秒
    public static long computeStayTime(long dateTime){
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
        Date curDate;
        Date startDate;
        try {
            // Both timestamps go through the text round trip, which cuts each to whole seconds
            // before subtracting: a start at 0.900 s and a clock at 2.100 s give 2, not 1. A
            // future dateTime yields a negative count, and a parse failure yields 0.
            startDate = sdf.parse(getCurrentTime(dateTime));
            curDate = sdf.parse(getCurrentTime(System.currentTimeMillis()));
            return (curDate.getTime() - startDate.getTime()) / 1000;
        } catch (ParseException e) {
            Timber.w(e);
            return 0;
        }
    }
}
