/*
 * Date helpers built on SimpleDateFormat and Calendar that parse and format day strings in the
 * yyyy年MM月dd日 pattern, step a day forward or back, label a date relative to today, and give the
 * Chinese weekday. parseToMillis turns a string into epoch milliseconds and feeds the day-stepping
 * and labelling methods, which then do Calendar arithmetic and reformat. A new formatter is built
 * on every call, and all work uses the default time zone.
 */
package com.dralelia.control.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil2 {

    /**
     * 按指定格式把日期字符串转换成毫秒数
     */
    public static long parseToMillis(String DateStr, String pattern) {
        // The pattern is parsed with the default locale and time zone, so a date-only pattern
        // yields local midnight of that day.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(DateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
    /**
     * 今天的日期，格式为yyyy年MM月dd日
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * 获取明天的日期
     */

    public static String getTomorrowDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
        String tomorrow = sdf.format(calendar.getTime()); //这个时间就是日期往后推一天的结果
        return  tomorrow;
    }

    // date为yyyy年MM月dd日格式，返回前一天，格式相同
    public static String getPreviousDay(String date) {
        Calendar calendar= Calendar.getInstance();
        // Calendar.add rolls month and year as needed, so the first of March steps back to
        // February 28 or 29 depending on the year.
        calendar.setTime(new Date(parseToMillis(date,"yyyy年MM月dd日")));
        calendar.add(calendar.DATE,-1);//把日期往前移动一天
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        String previousDay = sdf.format(calendar.getTime()); //这个时间就是日期往前移一天的结果
        return  previousDay;
    }
    /**
     * 获取指定日期的后一天
     */
    public static String getNextDay(String date) {
        Calendar calendar= Calendar.getInstance();
        // Mirror of getPreviousDay with +1, so December 31 rolls to January 1 of the next year.
        calendar.setTime(new Date(parseToMillis(date,"yyyy年MM月dd日")));
        calendar.add(calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);
        String tomorrow = sdf.format(calendar.getTime()); //这个时间就是日期往后推一天的结果
        return  tomorrow;
    }

    /**
     * 获取与今天，明天，后天 相差的天数
     */

    @SuppressWarnings({ "deprecation", "static-access" })
    public static String getRelativeDayLabel(String toDate,String Pattern){
        // Stays empty for dates in the past or more than two days ahead, so callers get an empty
        // string rather than a label.
        String result = "";
        int month1 = 0,month2 = 0,day1 = 0,day2 = 0,year1 = 0,year2 = 0;
        String format = Pattern;
        // 当前日期
        Calendar c1 = Calendar.getInstance();
        year1 = c1.get(c1.YEAR);
        month1 = c1.get(c1.MONTH);
        // Day of year, not day of month, is compared, so dates in different months of one year
        // still differ by their true day count.
        day1 = c1.get(c1.DAY_OF_YEAR);

        // 需要判断的日期d
        Date d = new Date(DateUtil2.parseToMillis(toDate, format));
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d);//toDate不是时间类型的，需要先转换
        // c1.YEAR and the like are static Calendar constants, so these reads still return c2's own
        // fields.
        year2 = c2.get(c1.YEAR);
        month2 = c2.get(c1.MONTH);
        day2 = c2.get(c1.DAY_OF_YEAR);
        if (year1 == year2) { // 同年
            // Example: today at day 59 and the target at day 61 gives 2, which selects 后天.
            switch (day2-day1){
                case 0:
                    result = "今天";
                    break;
                case 1:
                    result = "明天";
                    break;
                case 2:
                    result = "后天";
                    break;
                default:
                    break;
            }

        }
        else {
            // Across a year boundary only late December is handled: from the 30th, January 1 is
            // two days ahead; from the 31st, January 1 and 2 are one and two days ahead. Any other
            // cross-year date stays empty.
            if((year2-year1) == 1 && month1 == Calendar.DECEMBER){
                int dayOfMonth1 = c1.get(Calendar.DAY_OF_MONTH);
                if(dayOfMonth1 == 30){//12月30日
                    if(day2 == 1){//1月1日
                        result = "后天";
                    }
                }
                if(dayOfMonth1 == 31){//12月31日
                    if(day2 == 1){//1月1日
                        result = "明天";
                    }
                    if(day2 == 2){//1月2日
                        result = "后天";
                    }
                }
            }
        }
        return result;
    }

    // The same label under the name the schedule dialog uses.
    public static String getDayLabel(String toDate, String pattern) {
        return getRelativeDayLabel(toDate, pattern);
    }

    /**
     * 获得中文星期几
     */

    @SuppressWarnings("static-access")
    public static String getWeekdayChinese(String date) {
        String result = "";
        result += "星期";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails the exception is only printed and c keeps the current time, so the
            // label falls back to today's weekday.
            c.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Exactly one of the seven checks matches and appends its character after 星期, with Sunday
        // given as 天.
        if(c.get(c.DAY_OF_WEEK)==c.SUNDAY)
            result += "天";
        if(c.get(c.DAY_OF_WEEK)==c.MONDAY)
            result += "一";
        if(c.get(c.DAY_OF_WEEK)==c.TUESDAY)
            result += "二";
        if(c.get(c.DAY_OF_WEEK)==c.WEDNESDAY)
            result += "三";
        if(c.get(c.DAY_OF_WEEK)==c.THURSDAY)
            result += "四";
        if(c.get(c.DAY_OF_WEEK)==c.FRIDAY)
            result += "五";
        if(c.get(c.DAY_OF_WEEK)==c.SATURDAY)
            result += "六";
        return result;
    }
    //日期格式为yyyy-MM-dd，获得中文星期几
    public static String getWeekdayFromDashDate(String date) {
        String result = "";
        result += "星期";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // A parse failure is handled as in getWeekdayChinese: printed, then today's weekday is
            // used.
            c.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(c.get(c.DAY_OF_WEEK)==c.SUNDAY)
            result += "天";
        if(c.get(c.DAY_OF_WEEK)==c.MONDAY)
            result += "一";
        if(c.get(c.DAY_OF_WEEK)==c.TUESDAY)
            result += "二";
        if(c.get(c.DAY_OF_WEEK)==c.WEDNESDAY)
            result += "三";
        if(c.get(c.DAY_OF_WEEK)==c.THURSDAY)
            result += "四";
        if(c.get(c.DAY_OF_WEEK)==c.FRIDAY)
            result += "五";
        if(c.get(c.DAY_OF_WEEK)==c.SATURDAY)
            result += "六";
        return result;
    }


}
