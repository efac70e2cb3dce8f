/*
 * Static helpers that turn epoch-millisecond values, second-level timestamp strings and Date
 * objects into display strings, and compute day or time differences for countdowns and relative
 * labels. Most methods build a new SimpleDateFormat for each call in the device's default zone.
 * Some methods share the static formatter fields, which keep mutable state and so must not be used
 * from several threads at once. The relative-label methods (getSessionTime, getDiffOfDayMethod)
 * get today's date from getNowTime, reduce both instants to yyyy-MM-dd with get10sDateStr, and
 * count whole calendar days with daysBetween.
 */
package com.gardarel.mobilelib.util.basic;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>Title: 日期处理工具类</p>
 */
public class DateUtils {
    /**
     * These shared instances are reused by getTime, getFriendlyTime, getFriendlyTime1,
     * getCnMonthDay and getMonthDayHourMin1, so changing a pattern here changes all of those
     * outputs.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//系统默认时间格式
    public static final SimpleDateFormat DEFAULT_DATE = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");//系统默认日期格式
    public static final SimpleDateFormat DATE_FORMAT_DATE_CN = new SimpleDateFormat("yyyy年MM月dd日");//中文日期格式
    public static final SimpleDateFormat DATE_FORMAT_DATE_MOTH = new SimpleDateFormat("MM月dd日");//中文日期格式
    public static final SimpleDateFormat DATE_FORMAT_DATE_CN_T = new SimpleDateFormat("MM-dd");//中文日期格式
    public static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("MM/dd HH:mm");
    public static final SimpleDateFormat DATE_FORMAT_TIME = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat DATE_MM_DD_HH_MM = new SimpleDateFormat("MM月dd日 HH:mm");

    /**
     * 秒级时间戳转为日期字符串，格式为空时使用yyyy-MM-dd HH:mm:ss
     */
    public static String timestamp2Date(String timestamp, String format) {
        String strNowDate = "";
        // The literal text "null" is handled like an empty value and yields "".
        if (timestamp != null && !timestamp.isEmpty() && !timestamp.equals("null")) {
            if(format==null||format.isEmpty()){
                format="yyyy-MM-dd HH:mm:ss";
            }
            // 设置日期格式
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Appending "000" turns seconds into milliseconds: "1700000000" becomes 1700000000000.
            // Input that is not all digits makes Long.valueOf throw NumberFormatException, which
            // is not caught here.
            strNowDate = sdf.format(new Date(Long.valueOf(timestamp + "000")));
        }
        return strNowDate;
    }

    /**
     * 获取会话页的时间显示
     * @param startDate
     */
    public static String getSessionTime(Long startDate) {
        // Stays null when startDate is null or when parsing fails inside the try.
        String result = null;
        if (startDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d2 = sdf.parse(getNowTime());
                // The argument is the number of calendar days from startDate's day to today. 0 is
                // today and 1 is yesterday. Anything else, including a future day (negative), uses
                // the month-day form.
                switch (daysBetween(sdf.parse(get10sDateStr(startDate)), d2)) {
                    case 0:
                        // The first two characters of the HH:mm text are the 24-hour hour. For
                        // example, "14:05" gives 14, which selects 下午.
                        int hour = Integer.parseInt(getHourMin(startDate).substring(0,2));
                        if(hour>=0&&hour<6){
                            result = "早上  " + getHourMin(startDate);
                        }else if(hour>=6&&hour<12){
                            result = "上午  " + getHourMin(startDate);
                        }else if(hour>=12&&hour<18){
                            result = "下午  " + getHourMin(startDate);
                        }else if(hour>=18&&hour<24){
                            result = "晚上  " + getHourMin(startDate);
                        }
                        break;
                    case 1:
                        result = "昨天 " + getHourMin(startDate);
                        break;
                    default:
                        result = timestamp2String(startDate, "MM月dd日  HH:mm");
                        break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 时间戳转time
     *
     */
    public static String timestamp2String(Long timestampString,String format) {
        Date date;
        String dateStr = "";
        if (timestampString != null) {
            // The value is taken as milliseconds, unlike timestamp2Date, which takes seconds.
            date = new Date(timestampString);
            if (date != null) {
                SimpleDateFormat dateForamt = new SimpleDateFormat(format);
                dateStr = dateForamt.format(date);
            }
        }
        return dateStr;
    }

    /**
     * 将时间字符串转为Long
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static long dateStr2Long(String date,String formatStr) {
        // Null input or text that does not match formatStr returns 0, which cannot be told apart
        // from the epoch itself.
        long l = 0;
        if (date != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(formatStr);
                Date d = format.parse(date);
                l = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return l;
    }

    /*
    * 获取当前时间的秒级时间戳
    */
    public static String timestamp() {
        // Integer division drops the milliseconds. For example, 1700000000999 ms gives
        // "1700000000".
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        return t;
    }

    private DateUtils() {
    }

    /**
     * 转换获取时间字符串
     *
     * @param timeInMillis 长整型时间毫秒数
     * @param dateFormat   时间格式
     * @return 时间字符串
     */
    public static String getTime(Long timeInMillis, SimpleDateFormat dateFormat) {
        // A null value gives "" without touching the formatter.
        return timeInMillis == null ? "" : dateFormat.format(new Date(timeInMillis));
    }

    public static String getTime(long timeInMillis) {
        // Uses the shared DEFAULT_DATE_FORMAT, so the result is always yyyy-MM-dd HH:mm:ss.
        return DEFAULT_DATE_FORMAT.format(new Date(timeInMillis));
    }

    /**
     * 获取当前时间数值
     *
     * @return
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间的时间字符串
     *
     * @return
     */
    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    /**
     * 获取友好的时间显示，如1分钟前，1小时前，昨天 hh:mm，前天 hh:mm，yyyy年MM月dd日
     *
     * @return 友好的时间显示
     */
    public static String getFriendlyTime(Date date) {
        if (date == null) {
            return "时间转换异常";
        }
        String s;
        Calendar cal = Calendar.getInstance();//当前时间
        String curDate = DATE_FORMAT_DATE.format(cal.getTime());//yyyy-MM-dd
        String paramDate = DATE_FORMAT_DATE.format(date);//yyyy-MM-dd
        if (curDate.equals(paramDate)) {//是否是同一天
            // Elapsed hours are truncated. 90 minutes ago gives 1, and 59 minutes gives 0, which
            // falls to the minute text.
            int hour = (int) ((cal.getTimeInMillis() - date.getTime()) / 3600000);
            if (hour == 0)
                s = Math.max((cal.getTimeInMillis() - date.getTime()) / 60000, 1) + "分钟前";
            else
                s = hour + "小时前";
            return s;
        }
        // Day numbers here are epoch milliseconds shifted by the local zone offset and divided by
        // 86,400,000, which gives local calendar days. A date in the future gives a negative count
        // and falls through to an empty string.
        long lt = (date.getTime() + cal.getTimeZone().getOffset(date.getTime())) / 86400000;//消息时间
        long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;//当前时间
        int days = (int) (ct - lt);
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - date.getTime()) / 3600000);
            if (hour == 0)
                s = Math.max((cal.getTimeInMillis() - date.getTime()) / 60000, 1) + "分钟前";
            else
                s = hour + "小时前";
        } else if (days == 1) {
            // Both the 昨天 and 前天 texts take their hour and minutes from the message time.
            s = "昨天 " + DATE_FORMAT_TIME.format(date);
        } else if (days == 2) {
            // Example: now is 00:30 and the message was at 21:15 two local days back, so days is 2
            // and the text is "前天 21:15".
            s = "前天 " + DATE_FORMAT_TIME.format(date);
        } else if (days > 2) {
            // Three or more days back shows the full Chinese date with no time.
            s = DATE_FORMAT_DATE_CN.format(date);
        } else {
            s = "";
        }
        return s;
    }
    /**
     * 获取MM月dd日格式的时间显示
     *
     * @return 友好的时间显示
     */
    public static String getCnMonthDay(Date date) {
        String mothDay = "";
        // Formats only when NotNull.isNotNull accepts the date; otherwise the result is "".
        if(NotNull.isNotNull(date)){
            mothDay = DATE_FORMAT_DATE_MOTH.format(date);
        }
        return mothDay;
    }
    public static String getFriendlyTime1(Date date) {
        if (date == null) {
            return "时间转换异常";
        }
        String s;
        Calendar cal = Calendar.getInstance();
        //判断是否是同一天
        String curDate = DATE_FORMAT_DATE.format(cal.getTime());
        String paramDate = DATE_FORMAT_DATE.format(date);
        if (curDate.equals(paramDate)) {
            int hour = (int) ((cal.getTimeInMillis() - date.getTime()) / 3600000);
            if (hour == 0) {
                // Elapsed time under 120,000 ms floors to 0 or 1 minute. After the max with 1 this
                // gives 1, shown as "刚刚". For example, 100 s gives "刚刚" and 150 s gives "2分钟前".
                int minutes = (int) Math.max((cal.getTimeInMillis() - date.getTime()) / 60000, 1);
                if (minutes <= 1) {
                    s = "刚刚";
                } else {
                    s = Math.max((cal.getTimeInMillis() - date.getTime()) / 60000, 1) + "分钟前";
                }
            } else {
                s = hour + "小时前";
            }
            return s;
        }
        long lt = (date.getTime() + cal.getTimeZone().getOffset(date.getTime())) / 86400000;//消息时间
        long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;//当前时间
        int days = (int) (ct - lt);
        int currentMinutes = cal.get(Calendar.MINUTE);
        int currentHours = cal.get(Calendar.HOUR);
        String minutes;
        if (currentMinutes >= 10) {
            minutes = currentMinutes + "";
        } else {
            minutes = "0" + currentMinutes;
        }
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - date.getTime()) / 3600000);
            if (hour == 0) {
                int minute = (int) Math.max((cal.getTimeInMillis() - date.getTime()) / 60000, 1);
                if (minute <= 1) {
                    s = "刚刚";
                } else {
                    s = Math.max((cal.getTimeInMillis() - date.getTime()) / 60000, 1) + "分钟前";
                }
            } else {
                s = hour + "小时前";
            }
        } else if (days == 1) {
            // Unlike getFriendlyTime, the 昨天 and 前天 labels carry no time of day.
            s = "昨天";
        } else if (days == 2) {
            s = "前天";
        } else if (days > 2 && diffrentYear(date, cal.getTime())) {
            s = DATE_FORMAT_DATE_CN_T.format(date);
        } else {
            s = DEFAULT_DATE.format(date) + "年";
        }
        return s;
    }

    /**
     * 判断是否是同一年，同一年显示MM-dd，否则显示yyyy年
     *
     * @param date
     * @param dateNow
     * @return
     */
    private static boolean diffrentYear(Date date, Date dateNow) {
        String friendlyYear = DEFAULT_DATE.format(date);
        String currentYueay = DEFAULT_DATE.format(dateNow);

        // Compares the yyyy strings from the shared DEFAULT_DATE formatter. It returns true for
        // equal years.
        return friendlyYear.equals(currentYueay);
    }

    /**
     * 获取日期和时间的id
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static int getTimeId() {
        // In this pattern, "mm" is minutes, not months. The id is two-digit year, minute, second
        // and millisecond, at most 9 digits, for example 259959999. That is below
        // Integer.MAX_VALUE, so parseInt does not overflow. The same id recurs whenever minute,
        // second and millisecond repeat within one year.
        return Integer.parseInt(new SimpleDateFormat("yymmssSSS").format(new Date()));
    }

    /**
     * @param seccond 毫秒数，转为yyyy-MM-dd HH:mm
     * @return
     */
    public static String getYearMonDayHourMin(Long seccond) {
        String s;
        // A null input gives an empty string. Otherwise the value is treated as epoch
        // milliseconds.
        if (seccond == null) {
            s = "";
        } else {
            Date date = new Date(seccond);
            s = getYearMonDayHourMin(date);
        }
        return s;
    }

    private static String getYearMonDayHourMin(Date date) {
        String dateStr = "";
        if (date != null) {
            SimpleDateFormat dateForamt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dateStr = dateForamt.format(date);
        }

        return dateStr;
    }

    /**
     * @param seccond MM-dd HH:mm
     * @return
     */
    public static String getMonDayHourMin(Long seccond) {
        String s;
        // A null input gives an empty string. Otherwise the value is treated as epoch
        // milliseconds.
        if (seccond == null) {
            s = "";
        } else {
            Date date = new Date(seccond);
            s = getMonDayHourMin(date);
        }
        return s;
    }

    public static String getMonDayHourMin(Date date) {
        String dateStr = "";
        if (date != null) {
            SimpleDateFormat dateForamt = new SimpleDateFormat("MM-dd HH:mm");
            dateStr = dateForamt.format(date);
        }
        return dateStr;
    }

    public static String get10sDateStr(long second) {
        // The value is passed to Date as milliseconds.
        Date date = new Date(second);
        return get10sDateStr(date);
    }

    /**
     * @param date yyyy-MM-dd
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String get10sDateStr(Date date) {
        String dateStr = "";
        if (date != null) {
            // The 10-character yyyy-MM-dd text is the day key that isToday, getSessionTime and
            // getDiffOfDayMethod compare or parse.
            SimpleDateFormat dateForamt = new SimpleDateFormat("yyyy-MM-dd");
            dateStr = dateForamt.format(date);
        }
        return dateStr;
    }

    /**
     * 返回MM月dd日 HH:mm格式的时间
     *
     * @return
     */
    public static String getMonthDayHourMin1(Long date) {
        if (date == null) {
            return "";
        }
        // DateFormat.format(Object) accepts a Number and reads it as epoch milliseconds, so the
        // Long is formatted directly with the shared formatter.
        return DATE_MM_DD_HH_MM.format(date);
    }

    /**
     * 将时间戳转换为时间
     */
    public static String TimeStamp2Date(Long timestampString) {
        Date date;
        String dateStr = "";
        // There is no null check. A null Long fails on unboxing with NullPointerException.
        date = new Date(timestampString);
        if (date != null) {
            // The pattern has two spaces between the date and the time.
            SimpleDateFormat dateForamt = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            dateStr = dateForamt.format(date);
        }

        return dateStr;
    }

    /**
     * 时间戳得到两个时间差
     *
     * @param timestampString
     * @return
     */
    public static String TimeStamp20Date(Long timestampString) {
        String dateStr = "";
        if (timestampString != null) {
            // Measures from the current time, with seconds precision, up to the given timestamp. A
            // past timestamp gives "已过期".
            dateStr = get2DateDiff(getNowTimes(), timestampString);
        }
        return dateStr;
    }


    /**
     * @return long
     * @Title: getNowTimes
     * @Description:(获取当前系统时间)
     */
    private static Long getNowTimes() {
        Long nowTime = null;
        Calendar ca = Calendar.getInstance();
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Formatting to whole seconds and parsing back drops the milliseconds. For example,
        // 12:00:00.750 becomes 12:00:00.000. A parse failure returns null, which get2DateDiff
        // treats as 0.
        String nowtime = bartDateFormat.format(ca.getTime());
        try {
            Date date = bartDateFormat.parse(nowtime);
            nowTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nowTime;
    }

    /**
     * 两个时间毫秒的差值
     * <p>
     */
    public static String get2DateDiff(Long startDate, Long endDate) {
        if (startDate == null) {
            startDate = 0L;
        }
        if (endDate == null) {
            endDate = 0L;
        }
        long diff = endDate - startDate;
        String result;
        // A zero or negative gap means the end is not after the start.
        if (diff <= 0) {
            result = "已过期";
        } else {
            // Each part is truncated. For example, a diff of 90,061,000 ms is 90,061 s. That is 1
            // day, with 3,661 s left, giving 1 hour and 1 minute, so the text is "还剩1天1小时1分".
            Long day = diff / 1000 / 86400;
            Long hour = (diff / 1000) % 86400 / 3600;
            Long min = (diff / 1000) % 86400 % 3600 / 60;
            result = String.format("还剩%s天%s小时%s分", day + "", hour + "", min + "");
        }
        return result;
    }


    /**
     * 两个时间毫秒的差值
     * <p>
     */
    public static String getDateDiff(Long startDate, Long endDate) {
        if (startDate == null) {
            startDate = 0L;
        }
        if (endDate == null) {
            endDate = 0L;
        }
        // There is no sign check here. Java's % keeps the sign of the dividend, so an end before
        // the start gives negative parts, for example "-1天0时0分0秒".
        long diff = endDate - startDate;
        Long day = diff / 1000 / 86400;
        Long hour = (diff / 1000) % 86400 / 3600;
        Long min = (diff / 1000) % 86400 % 3600 / 60;
        Long sec = (diff / 1000) % 86400 % 3600 % 60;
        return String.format("%s天%s时%s分%s秒", day + "", hour + "", min + "", sec + "");
    }

    /**
     * 毫秒的差值转化为“天、小时、分钟”（舍去秒）
     *
     * @param Date
     * @return
     */
    public static String get200DateDiff(Long Date) {
        if (Date == null) {
            Date = 0l;
        }
        // The argument is already a duration in milliseconds, and seconds are discarded.
        Long day = Date / 1000 / 86400;
        Long hour = (Date / 1000) % 86400 / 3600;
        Long min = (Date / 1000) % 86400 % 3600 / 60;
        return String.format("%s天%s小时%s分", day + "", hour + "", min + "");
    }

    /**
     * 如果小时剩余时间不足24小时，则加一天
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static String getDiffOfDay(Long startDate, Long endDate) {
        String result = "";
        if (startDate == null) {
            startDate = 0L;
        }
        if (endDate == null) {
            endDate = 0L;
        }
        // The result rounds up. A full day or more adds one: 1.5 days (129,600,000 ms) gives "2天",
        // and exactly 24 hours also gives "2天". Under a day, whole hours plus one are shown: 5h30m
        // gives "6小时". Under one hour, or any negative gap, gives "0天".
        long diff = endDate - startDate;
        Long day = diff / 1000 / 86400;
        if (day <= 0) {
            Long hour = (diff / 1000) % 86400 / 3600;
            if (hour > 0) {
                result += (hour + 1) + "小时";
            } else {
                result = "0天";
            }
        } else {
            day = day + 1;
            result += day + "天";
        }
        return result;
    }

    /**
     * 取整，小时
     * <p>
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static String getDiffOfHour(Long startDate, Long endDate) {
        String result = "";
        if (startDate == null) {
            startDate = 0L;
        }
        if (endDate == null) {
            endDate = 0L;
        }
        long diff = endDate - startDate;
        // Truncates toward zero. A small negative gap of under an hour becomes 0, and larger
        // negative gaps are caught by the check below.
        Long hour = diff / 1000 / 3600;
        if (hour < 0) {
            result += "0时";
        } else {
            result += hour + "时";
        }
        return result;
    }


    @SuppressLint("SimpleDateFormat")
    public static String get16SFormatDate(Date date) {
        String result = "";
        if (date != null) {
            // Uses the same two-space layout as TimeStamp2Date, without seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            if (date != null) {
                result = format.format(date);
            }
        }
        return result;
    }

    /**
     * 时间戳转格式时间 yyyy-mm-dd  hh:mm
     *
     * @param
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String get16SFormatDate(Long second) {
        String s;
        // Returns "" whenever NotNull.isNotNull rejects the value.
        if (!NotNull.isNotNull(second)) {
            s = "";
        } else {
            Date date = new Date(second);
            s = get16SFormatDate(date);
        }
        return s;
    }

    /**
     * 将毫秒转为mm-dd格式
     *
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getMonthDay(Long date) {
        String s;
        if (date == null) {
            s = "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            Date d = new Date(date);
            s = format.format(d);
        }
        return s;
    }

    /**
     * 将毫秒转为MM月dd日格式
     *
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCnMonthDay(Long date) {
        String s;
        if (date == null) {
            s = "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            Date d = new Date(date);
            s = format.format(d);
        }
        return s;
    }

    /**
     * 将毫秒转为指定格式
     *
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getYearMonthDay(Long date, String formatStr) {
        String s;
        if (date == null) {
            s = "";
        } else {
            // The caller supplies the pattern.
            SimpleDateFormat format = new SimpleDateFormat(formatStr);
            Date d = new Date(date);
            s = format.format(d);
        }
        return s;
    }

    /**
     * 将毫秒转为year格式
     *
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getYear(Long date) {
        String s;
        if (date == null) {
            s = "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            Date d = new Date(date);
            s = format.format(d);
        }
        return s;
    }

    /**
     * 将毫秒转为HH:mm格式
     *
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getHourMin(Long date) {
        String s;
        if (date == null) {
            s = "";
        } else {
            // Output is 24-hour, zero-padded. getSessionTime relies on its first two characters
            // being the hour.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Date d = new Date(date);
            s = format.format(d);
        }
        return s;
    }

    /**
     * 判断是否为今天（注意时效性）
     */
    public static boolean isToday(Long date) {
        // A null Long fails on unboxing here, before the Date overload's null check is reached.
        Date d = new Date(date);
        return isToday(d);
    }

    public static boolean isToday(Date date) {
        boolean result = false;
        if (date == null) {
            result = false;
        } else {
            // Two instants are on the same day when their local yyyy-MM-dd strings match, so the
            // answer depends on when this is called.
            String dateStr = get10sDateStr(date);
            String curDateStr = get10sDateStr(new Date());
            if (dateStr.equals(curDateStr)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public static void main(String[] args) {
        Calendar mCalendar = Calendar.getInstance();
        Date start = mCalendar.getTime();
        // end is one day before start, so getDateDiff gets a negative gap and prints "-1天0时0分0秒".
        mCalendar.add(Calendar.DATE, -1);
        Date end = mCalendar.getTime();
        System.out.print(getDateDiff(start.getTime(), end.getTime()));
    }


    /**
     * 比较大小
     *
     * @param DATE1
     * @param DATE2
     * @return
     */
    public static int compare_date(String DATE1, String DATE2) {
        int i = 0; // 该变量用于标识日期比较结果

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //定义日期格式

        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // The result is 1 when DATE1 is a later day, -1 when earlier, and 0 when equal. It is
            // also 0 when either string fails to parse, because every exception is caught below.
            if (dt1.getTime() > dt2.getTime()) { // 调用getTime（）方法获得相对于GMT（格林威治）的1970年1月1日的毫秒数
                System.out.println("dt1 在dt2前");
                i = 1; //标识dt1在dt2之后
            }
            else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                i = -1; //标识dt1在dt2之前
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return i;
    }

    /**
     * 获取一天的取值范围
     * 今天 、昨天、其他日期
     *
     * @param startDate
     * @return
     */
    public static String getDiffOfDayMethod(Long startDate) {
        String result = null;
        if (startDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d2 = sdf.parse(getNowTime());
                // Same day counting as getSessionTime. Future days fall to the default branch as
                // well.
                switch (daysBetween(sdf.parse(get10sDateStr(startDate)), d2)) {
                    case 0:
                        result = "今天 " + getHourMin(startDate);
                        break;
                    case 1:
                        result = "昨天 " + getHourMin(startDate);
                        break;

                    default:
                        // Drops the year by keeping the text after the first '-'. For example,
                        // yyyy-MM-dd becomes MM-dd, followed by a space and HH:mm.
                        result = get10sDateStr(startDate).substring(get10sDateStr(startDate).indexOf("-") + 1) + " "+getHourMin(startDate);
                        break;
                }
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * @title getNowTime
     * @description(获取当前系统日期)
     */
    private static String getNowTime() {
        Calendar ca = Calendar.getInstance();
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Callers parse this string back with the same pattern, which yields midnight of today.
        String nowtime = bartDateFormat.format(ca.getTime());

        return nowtime;
    }

    /**
     * 计算两个日期的相差天数
     *
     * @param smdate
     * @param bdate
     * @return
     * @throws ParseException
     */
    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        // The format-then-parse round trip moves both dates to local midnight, so only calendar
        // days count, not the time of day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(sdf.format(smdate));
        Date date1 = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date1);
        long time2 = cal.getTimeInMillis();
        // The result is bdate's day minus smdate's day. It is positive when bdate is later, and a
        // partial day is truncated.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        // A count outside int range makes parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }


}
