/*
 * Static date helpers built on SimpleDateFormat and Calendar: the current time as text, the last
 * day of a month, and a week number. getWeek formats the current time with getStringDate and
 * parses it back with the same default pattern before reading the calendar.
 */
package fang.transaction.utils;

import com.pelmetro.KFSCloud.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static int getWeek() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(getStringDate());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // WEEK_OF_YEAR starts at 1, so subtracting one gives a zero-based count; a result below 1
        // takes the branch below.
        int week = calendar.get(Calendar.WEEK_OF_YEAR) - 1;
        if (week < 1) {
            calendar.setTime(sdf.parse(TimeUtils.getLastDayOfMonth(calendar.get(Calendar.YEAR) - 1, 12)));
            week = calendar.get(Calendar.WEEK_OF_YEAR) - 1;
        }
        return week;
    }


    /**
     * 获取当前时间
     */
    public static String getStringDate() {
        return getStringDate(null);
    }

    /**
     * 获取当前时间
     */
    public static String getStringDate(String template) {
        // 取当前系统时间
        String pattern = StringUtils.isNullOrEmpty(template) ? "yyyy-MM-dd HH:mm:ss" :template;
        // A null or empty template uses the same pattern getWeek parses with, so the two stay in
        // step.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(new Date());
    }

    //得到月份最大天数，0表示1月
    public static String getLastDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // Using the month's actual maximum handles leap years, e.g. month 1 in a leap year gives
        // "29".
        cal.set(Calendar.DAY_OF_MONTH,
                cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sf = new SimpleDateFormat("dd");
        return sf.format(cal.getTime());
    }
}
