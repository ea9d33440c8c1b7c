/*
 * Wraps Joda-Time to parse, format, shift and compare java.util.Date values. Each method converts
 * the Date to a DateTime in the default time zone, works on it, and converts the result back. A
 * DateUnit argument chooses which field is shifted or counted.
 */
package com.bellerel.fastorder.seller.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.xutils.common.util.LogUtil;

public class DateUtils {
    public static Date now() {
        return DateTime.now().toDate();
    }

    public static Date createDate(String str, String pattern) {
        // The pattern uses Joda syntax; Joda throws IllegalArgumentException when str does not
        // match it.
        return DateTimeFormat.forPattern(pattern).parseDateTime(str).toDate();
    }

    public static String dateToString(Date date ,String pattern) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
        return new DateTime(date).toString(dtf);
    }

    /**
     * Formats with java.text.SimpleDateFormat instead of Joda and builds a new formatter on each
     * call, so SimpleDateFormat pattern rules and the default locale apply.
     */
    public static String dateToStringNormal(Date date ,String pattern) {
        SimpleDateFormat dtf = new SimpleDateFormat(pattern);
        return dtf.format(date);
    }

    /**
     * Negative values move backwards. Month and year steps clamp to the end of the month, so
     * adding 1 MONTH to 31 January gives the last day of February. A null unit returns the same
     * date object unchanged.
     */
    public static Date datePlus(Date date, DateUnit dateUnit, int value) {
        DateTime dt = new DateTime(date);
        if (DateUnit.YEAR == dateUnit) {
            return dt.plusYears(value).toDate();
        } else if (DateUnit.MONTH == dateUnit) {
            return dt.plusMonths(value).toDate();
        } else if (DateUnit.WEEK == dateUnit) {
            return dt.plusWeeks(value).toDate();
        } else if (DateUnit.DAY == dateUnit) {
            return dt.plusDays(value).toDate();
        } else if (DateUnit.HOUR == dateUnit) {
            return dt.plusHours(value).toDate();
        } else if (DateUnit.MINUTE == dateUnit) {
            return dt.plusMinutes(value).toDate();
        } else if (DateUnit.SECOND == dateUnit) {
            return dt.plusSeconds(value).toDate();
        } else if (DateUnit.MILLI == dateUnit) {
            return dt.plusMillis(value).toDate();
        }
        return date;
    }

    /**
     * Mirrors datePlus, but a null unit returns a new Date equal to the input rather than the same
     * object.
     */
    public static Date dateMinus(Date date, DateUnit dateUnit, int value) {
        DateTime dt = new DateTime(date);
        if (DateUnit.YEAR == dateUnit) {
            return dt.minusYears(value).toDate();
        } else if (DateUnit.MONTH == dateUnit) {
            return dt.minusMonths(value).toDate();
        } else if (DateUnit.WEEK == dateUnit) {
            return dt.minusWeeks(value).toDate();
        } else if (DateUnit.DAY == dateUnit) {
            return dt.minusDays(value).toDate();
        } else if (DateUnit.HOUR == dateUnit) {
            return dt.minusHours(value).toDate();
        } else if (DateUnit.MINUTE == dateUnit) {
            return dt.minusMinutes(value).toDate();
        } else if (DateUnit.SECOND == dateUnit) {
            return dt.minusSeconds(value).toDate();
        } else if (DateUnit.MILLI == dateUnit) {
            return dt.minusMillis(value).toDate();
        }
        return dt.toDate();
    }

    public static Date startOfDay() {
        return new DateTime().withTimeAtStartOfDay().toDate();
    }

    public static Date startOfDay(Date date) {
        return new DateTime(date).withTimeAtStartOfDay().toDate();
    }

    /**
     * Sets millis-of-day to its maximum, giving 23:59:59.999 of the same day.
     */
    public static Date endOfDay() {
        return new DateTime().millisOfDay().withMaximumValue().toDate();
    }

    public static Date endOfDay(Date date) {
        return new DateTime(date).millisOfDay().withMaximumValue().toDate();
    }

    /**
     * Counts whole units from start to end and drops any partial unit, so 09:00 to 10:59 gives 1
     * for HOUR. The result is negative when end is before start. MILLI and null fall to the else
     * branch, which logs an error and returns -1.
     */
    public static int timeBetween(Date start, Date end, DateUnit dateUnit) {
        DateTime s = new DateTime(start);
        DateTime e = new DateTime(new DateTime(end));
        if (DateUnit.YEAR == dateUnit) {
            return Years.yearsBetween(s, e).getYears();
        } else if (DateUnit.MONTH == dateUnit) {
            return Months.monthsBetween(s, e).getMonths();
        } else if (DateUnit.WEEK == dateUnit) {
            return Weeks.weeksBetween(s, e).getWeeks();
        } else if (DateUnit.DAY == dateUnit) {
            return Days.daysBetween(s, e).getDays();
        } else if (DateUnit.HOUR == dateUnit) {
            return Hours.hoursBetween(s, e).getHours();
        } else if (DateUnit.MINUTE == dateUnit) {
            return Minutes.minutesBetween(s, e).getMinutes();
        } else if (DateUnit.SECOND == dateUnit) {
            return Seconds.secondsBetween(s, e).getSeconds();
        } else {
            LogUtil.e("不支持的时间单位");
            return -1;
        }
    }

}
