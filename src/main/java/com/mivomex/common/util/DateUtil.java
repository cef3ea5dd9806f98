/*
 * Static helpers that convert between date strings, Date, Calendar and epoch millis, and that
 * build Chinese display labels and duration strings. Most string input is expected in one of three
 * shapes: "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss". Many methods go through
 * parseDate, which picks the pattern by string length, and through formatDateWithPattern. The
 * relative labels (today, tomorrow, yesterday) compare millis against the day windows built by
 * getTodayRange and getDayRange. The only static fields are constants, and the methods shown build
 * a fresh SimpleDateFormat or Calendar on each call, using the default time zone and the clock at
 * call time. Failures are mostly caught and turned into a fallback such as "", null, 0, -1, the
 * current time or the input string.
 */
package com.mivomex.common.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static final String FORMAT_DATETIME_CN_SECOND = "yyyy年MM月dd日 HH:mm:ss";
    /**
     * Holds the same pattern as FORMAT_DATETIME_CN_SECOND, seconds included.
     */
    public static final String FORMAT_DATETIME_CN_MINUTE = "yyyy年MM月dd日 HH:mm:ss";
    public static final String FORMAT_DATE_CN = "yyyy年MM月dd日";
    private static final String FORMAT_DATE_ISO = "yyyy-MM-dd";
    public static final String FORMAT_MONTH_DAY = "MM-dd";
    private static final String FORMAT_MINUTE_ISO = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    private static final int DAYS_PER_WEEK = 7;
    /**
     * 3,600,000 ms; the long type keeps the multiplications in getDayRange-style offsets from
     * overflowing int.
     */
    private static final long MILLIS_PER_HOUR = 3600 * 1000;
    /**
     * 86,400,000 ms, a fixed 24-hour span rather than a calendar day.
     */
    private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    /**
     * Ordered so that Calendar.DAY_OF_WEEK minus one indexes it: 1 (Sunday) maps to index 0 and 7
     * (Saturday) to index 6.
     */
    private static final String[] WEEKDAY_NAMES = new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY",
            "THURSDAY", "FRIDAY", "SATURDAY"};


    /**
     * Seconds from the start of the current hour to the given time (mm:ss) within that hour.
     */
    public static long getSecondsOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        // This first parse only checks that the input looks like mm:ss; its result is discarded
        // and any failure returns 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        try {
            simpleDateFormat.parse(time);
        } catch (ParseException e) {
            return 0;
        }
        Date date = new Date();
        SimpleDateFormat nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowDateStr = nowDate.format(date);
        // The formatted "now" is 19 characters; dropping the last five ("mm:ss") leaves the date
        // and hour with a trailing colon, so both strings below fall in the current hour.
        String toDayStr = nowDateStr.substring(0, nowDateStr.length() - 5);
        String toDayStart = toDayStr + "00:00";
        String timeDate = toDayStr + time;
        try {
            Date start = nowDate.parse(timeDate);
            Date end = nowDate.parse(toDayStart);
            // Both instants share the date and hour, so the difference is minutes*60 + seconds: an
            // input of "05:30" yields 330.
            return (start.getTime() - end.getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isSameDay(String time1Str, String time2Str) {
        // Only the first ten characters (the yyyy-MM-dd part) are compared, so times of day are
        // ignored and anything shorter than a date is never the same day.
        if (TextUtils.isEmpty(time1Str) || TextUtils.isEmpty(time2Str) || time1Str.length() < 10 || time2Str.length() < 10) {
            return false;
        }
        String time1 = time1Str.substring(0, 10);
        String time2 = time2Str.substring(0, 10);
        return time1.equals(time2);
    }

    /**
     * Returns today's date in the yyyy年MM月dd日 form, shifted forward by offset whole 24-hour spans;
     * a zero or negative offset is ignored and gives today.
     */
    public static String getDateCnOffset(int offset) {
        String date = "";
        try {
            Calendar cal = Calendar.getInstance();
            if (offset > 0) {
                long mils = cal.getTimeInMillis();
                // offset is promoted to long by MILLIS_PER_DAY, so large offsets do not overflow
                // int.
                cal.setTimeInMillis(mils + offset * MILLIS_PER_DAY);
            }
            date = formatCalendar(cal, FORMAT_DATE_CN);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Same as getDateCnOffset but in yyyy-MM-dd form; only positive offsets shift the date.
     */
    public static String getDateOffset(int offset) {
        String date = "";
        try {
            Calendar cal = Calendar.getInstance();
            if (offset > 0) {
                long mils = cal.getTimeInMillis();
                cal.setTimeInMillis(mils + offset * MILLIS_PER_DAY);
            }
            date = formatCalendar(cal, FORMAT_DATE);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Unlike the two date variants, any offset, negative included, is applied here, and the result
     * keeps the time of day to the second.
     */
    public static String getDateTimeOffset(int offset) {
        String date = "";
        try {
            Calendar cal = Calendar.getInstance();
            long mils = cal.getTimeInMillis();
            cal.setTimeInMillis(mils + offset * MILLIS_PER_DAY);
            date = formatCalendar(cal, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
        }
        return date;
    }

    public static String getNextDay() {
        Calendar c = Calendar.getInstance();
        // The calendar rolls the month and year over, so the last day of any month, February
        // included, gives the first of the next month.
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded, so the
        // result can look like "yyyy-M-d".
        return c.get(Calendar.YEAR) + "-"
                + (c.get(Calendar.MONTH) + 1) + "-"
                + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Both strings go through parseDate, so lengths other than 10, 16 or 19 are read as the
     * current moment.
     */
    public static boolean isSameWeek(String fromTime, String nowTime) {
        Date fromDate = parseDate(fromTime);
        Date toDate = parseDate(nowTime);
        Calendar calZero1 = Calendar.getInstance();
        calZero1.setTime(fromDate);

        Calendar calZero2 = Calendar.getInstance();
        calZero2.setTime(toDate);

        // Moving each date back to the first day of its week (which depends on the default locale)
        // turns the week test into a same-day test on those two week starts.
        calZero1.set(Calendar.DAY_OF_WEEK, calZero1.getFirstDayOfWeek());
        calZero2.set(Calendar.DAY_OF_WEEK, calZero2.getFirstDayOfWeek());
        return calZero1.get(Calendar.YEAR) == calZero2.get(Calendar.YEAR)
                && calZero1.get(Calendar.DAY_OF_YEAR) == calZero2.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * Returns null for empty input or text that does not parse as yyyy-MM-dd.
     */
    public static Calendar parseDateCalendar(String date) {
        Calendar calendar = null;
        try {
            if (TextUtils.isEmpty(date)) {
                return null;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_ISO);
            Date dt = sdf.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTime(dt);
        } catch (ParseException pe) {
        }
        return calendar;
    }

    /**
     * Expects yyyy-MM-dd HH:mm; returns null when parsing fails, with no empty-string check before
     * parsing.
     */
    public static Calendar parseMinuteCalendar(String date) {
        Calendar calendar = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_MINUTE_ISO);
            Date dt = sdf.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTime(dt);
        } catch (ParseException pe) {
        }
        return calendar;
    }

    /**
     * Expects yyyy-MM-dd HH:mm:ss; returns null when parsing fails.
     */
    public static Calendar parseSecondCalendar(String date) {
        Calendar calendar = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dt = sdf.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTime(dt);
        } catch (ParseException pe) {
        }
        return calendar;
    }

    public static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    public static String getCurrentDateTime() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    /**
     * Returns Date.compareTo's sign against the current moment, or -1 when parseDate returns null.
     * Strings of unrecognised length parse to a moment taken just before now, so they also compare
     * as 0 or negative.
     */
    public static int compareWithNow(String dateStr) {
        Date date = parseDate(dateStr);
        Date now = new Date();
        if (date != null) {
            return date.compareTo(now);
        }
        return -1;
    }

    /**
     * Picks the pattern by the string's length; falls back to the current date.
     */
    public static Date parseDate(String dateStr) {
        // A string whose length matches a pattern but whose text does not parse returns null here,
        // not the current date.
        if (!TextUtils.isEmpty(dateStr) && dateStr.length() == "yyyy-MM-dd HH:mm:ss".length()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = sdf.parse(dateStr);
            } catch (ParseException e) {
            }
            return d;
        } else if (!TextUtils.isEmpty(dateStr) && dateStr.length() == FORMAT_MINUTE_ISO.length()) {
            return parseWithPattern(dateStr, FORMAT_MINUTE_ISO);
        } else if (!TextUtils.isEmpty(dateStr) && dateStr.length() == FORMAT_DATE_ISO.length()) {
            return parseWithPattern(dateStr, FORMAT_DATE_ISO);
        }
        return new Date();
    }

    /**
     * Returns null when parsing fails; the caller has to handle that.
     */
    public static Date parseWithPattern(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date d = null;
        try {
            d = sdf.parse(dateStr);
        } catch (ParseException e) {
        }
        return d;
    }

    /**
     * Formatting and re-parsing at second precision drops the milliseconds of the current time.
     */
    public static Date parseNow() {
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(format.format(now), new ParsePosition(0));
    }


    /**
     * Returns only the hours left over after whole days: a difference of 27 hours gives days = 1
     * and hour = 3. The sign follows startTime minus nowTime. A parse failure returns -1.
     */
    public static long getHourOfDayDiff(String startTime, String nowTime) {
        long days = 0;
        long hour = 0;
        try {
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = myFmt.parse(startTime);
            Date date = myFmt.parse(nowTime);
            long diff = now.getTime() - date.getTime();

            days = diff / MILLIS_PER_DAY;

            hour = (diff - days * MILLIS_PER_DAY) / MILLIS_PER_HOUR;
            return hour;
        } catch (Exception e) {
        }
        return -1;

    }

    /**
     * Returns startTime minus nowTime in milliseconds, or -1 when either string fails to parse as
     * yyyy-MM-dd HH:mm:ss.
     */
    public static long getMillisDiff(String startTime, String nowTime) {
        try {
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = myFmt.parse(startTime);
            Date nowDate = myFmt.parse(nowTime);
            long mills = startDate.getTime() - nowDate.getTime();
            return mills;
        } catch (Exception e) {
        }
        return -1;
    }


    public static Date toDate(Calendar calendar) {
        return calendar.getTime();
    }

    public static Date normalizeDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return date;
    }

    /**
     * A null or empty format falls back to yyyy-MM-dd HH:mm:ss.
     */
    public static String formatCalendar(Calendar cal, String format) {
        Date date = toDate(cal);
        if (!TextUtils.isEmpty(format)) {
            return formatDate(date, format);
        }
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(Date d, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(d);
    }

    /**
     * Calendar.add keeps the day of month where it can and clamps it otherwise, so the 31st of a
     * month followed by a 30-day month becomes the 30th.
     */
    public static long getMillisOneMonthLater() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis();
    }


    /**
     * Tries the given pattern first, then yyyy-MM-dd HH:mm:ss, and returns null when input is null
     * or both attempts fail.
     */
    public static Date parseDateOrFallback(String dateTime, String format) {
        if (dateTime == null) {
            return null;
        }
        try {
            // DateFormat.parse(String) does not need to consume the whole text, so a "yyyy-MM-dd"
            // pattern also accepts a full date-time string and ignores its time part.
            return new SimpleDateFormat(format).parse(dateTime);
        } catch (Exception e) {
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return dateFormat.parse(dateTime);
        } catch (Exception e1) {
        }
        return null;
    }

    public static int getDaysBetween(String start, String end) {
        Date startDate = parseDateOrFallback(start,  "yyyy-MM-dd");
        Date endDate = parseDateOrFallback(end, "yyyy-MM-dd");
        // The difference is divided by a fixed 24 hours and truncated toward zero: dates nine days
        // apart give 9, and an end before the start gives a negative count.
        Long timeDiff = (endDate.getTime() - startDate.getTime()) / MILLIS_PER_DAY;
        return timeDiff.intValue();
    }

    public static long getMillisOneYearLater() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Needs the full yyyy-MM-dd HH:mm:ss input; returns "" when it does not parse.
     */
    public static String getMonthDay(String dateTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormat = new SimpleDateFormat(FORMAT_MONTH_DAY);
        try {
            Date date = dateFormat.parse(dateTime);
            return timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same input rule as getMonthDay, returning the 24-hour HH:mm part or "".
     */
    public static String getHourMinute(String dateTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = dateFormat.parse(dateTime);
            return timeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isToday(String day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(day);
            Date today = new Date();
            // Formatting the parsed date again with the same pattern makes the comparison
            // independent of any time part that followed the date in the input.
            if (sdf.format(date).equals(sdf.format(today))) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isCurrentYear(String time) {
        int year = 2014;
        try {
            // Reads the first four characters as the year. Empty, shorter or non-numeric input
            // keeps the fixed default above, so such input counts as current only when that
            // default equals the current year.
            year = TextUtils.isEmpty(time) ? year : (time.length() >= 4) ? Integer.parseInt(time.substring(0, 4)) : year;
        } catch (Exception e) {

        }
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return currentYear == year;
    }

    public static String formatMinuteSmart(String time) {
        // The year is left out only for times in the current year.
        String format = isCurrentYear(time) ? "MM月dd日 HH:mm" : "yyyy年MM月dd日 HH:mm";
        return formatDateWithPattern(time, format);
    }

    public static String formatTimeRangeWithDay(String fromTime, String toTime) {
        try {
            String beginDateWithDayStr = "MM月dd日 HH:mm";
            Date beginDate = parseDate(fromTime);
            if (beginDate != null) {
                long millis = beginDate.getTime();
                // The nested ternary picks "yyyy年MM月dd日 HH:mm" outside the current year, then "今天
                // HH:mm" for today and "MM月dd日 HH:mm" for other days. Chinese characters are not
                // pattern letters, so SimpleDateFormat copies them literally.
                beginDateWithDayStr = isCurrentYear(fromTime) ? isTodayMillis(millis) ? "今天 HH:mm" : "MM月dd日 HH:mm" : "yyyy年MM月dd日 HH:mm";
            }
            // The end shows only HH:mm, so a range that crosses midnight shows no end date.
            String timeRangeStr = formatDateWithPattern(fromTime, beginDateWithDayStr)
                    + " ~ " + formatDateWithPattern(toTime, "HH:mm");
            return timeRangeStr;
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatTimeRange(String fromTime, String toTime) {
        try {
            String timeRangeStr = formatDateWithPattern(fromTime, "yyyy-MM-dd HH:mm")
                    + " ~ " + formatDateWithPattern(toTime, "HH:mm");
            return timeRangeStr;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Labels the start as today, tomorrow or the day after; any other day, including one in
     * another year, keeps month-day without a year.
     */
    public static String formatTimeRangeRelative(String fromTime, String toTime) {
        try {
            String beginDateWithDayStr = "MM月dd日 HH:mm";
            Date beginDate = parseDate(fromTime);
            if (beginDate != null) {
                long millis = beginDate.getTime();
                if (isTodayMillis(millis)) {
                    beginDateWithDayStr = "今天 HH:mm";
                } else if (isTomorrow(millis)) {
                    beginDateWithDayStr = "明天 HH:mm";
                } else if (isDayAfterTomorrow(millis)) {
                    beginDateWithDayStr = "后天 HH:mm";
                }
            }
            String timeRangeStr = formatDateWithPattern(fromTime, beginDateWithDayStr)
                    + " ~ " + formatDateWithPattern(toTime, "HH:mm");
            return timeRangeStr;
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMinuteSmartAlt(String time) {
        String format = isCurrentYear(time) ? "MM月dd日 HH:mm" : "yyyy年MM月dd日 HH:mm";
        return formatDateWithPattern(time, format);
    }

    /**
     * fromTime must be yyyy-MM-dd HH:mm for parseMinuteCalendar. timeLength is a whole number of
     * hours: "09:30" with "2" ends at "11:30". A non-numeric timeLength makes parseInt throw and
     * the method return "".
     */
    public static String formatTimeRangeByHours(String fromTime, String timeLength) {
        try {
            Calendar cal = parseMinuteCalendar(fromTime);
            if (cal != null) {
                long mils = cal.getTimeInMillis();
                cal.setTimeInMillis(mils + Integer.parseInt(timeLength) * MILLIS_PER_HOUR);
                String timeRangeStr = formatDateWithPattern(fromTime, "MM月dd日 HH:mm")+ " ~ "
                        +formatCalendar(cal, "HH:mm");
                return timeRangeStr;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same computation as formatTimeRangeByHours, with the start shown as yyyy-MM-dd HH:mm.
     */
    public static String formatTimeRangeByHoursIso(String fromTime, String timeLength) {
        try {
            Calendar cal = parseMinuteCalendar(fromTime);
            if (cal != null) {
                long mils = cal.getTimeInMillis();
                cal.setTimeInMillis(mils + Integer.parseInt(timeLength) * MILLIS_PER_HOUR);
                String timeRangeStr = formatDateWithPattern(fromTime, "yyyy-MM-dd HH:mm")+ " ~ "
                        +formatCalendar(cal, "HH:mm");
                return timeRangeStr;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * When parsing or formatting throws, the input string is returned unchanged. A string of
     * unrecognised length is parsed by parseDate as now and formatted as the current time.
     */
    public static String formatDateWithPattern(String dateStr, String pattern) {
        String formatStr = dateStr;
        try {
            Date date = parseDate(dateStr);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            formatStr = sdf.format(date);
        } catch (Exception e) {
        }
        return formatStr;
    }

    /**
     * monthBirth must be zero-based, as Calendar.MONTH is. When the birth year is the current year
     * the result is 1 once the birth month and day have been reached, else 0. For any other year
     * it is the plain difference in years, without a month or day check. Negative results are
     * clamped to 0.
     */
    public static int getAgeYears(int yearBirth, int monthBirth, int dayBirth) {
        int age = 0;
        Calendar cal = Calendar.getInstance();
        if (cal.get(Calendar.YEAR) == yearBirth) {
            if (cal.get(Calendar.MONTH) == monthBirth) {
                if (cal.get(Calendar.DAY_OF_MONTH) < dayBirth) {
                    age = cal.get(Calendar.YEAR) - yearBirth;
                } else {
                    age = cal.get(Calendar.YEAR) - yearBirth + 1;
                }
            } else if (cal.get(Calendar.MONTH) > monthBirth) {
                age = cal.get(Calendar.YEAR) - yearBirth + 1;
            } else {
                age = cal.get(Calendar.YEAR) - yearBirth;
            }
        } else {
            age = cal.get(Calendar.YEAR) - yearBirth;
        }
        if (age < 0) {
            age = 0;
        }
        return age;
    }

    /**
     * Expects yyyy-MM-dd; returns "" when the date cannot be parsed.
     */
    public static String getAgeText(String dateStr) {
        Calendar calendar = parseDateCalendar(dateStr);
        if (calendar != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int ageYears = getAgeYears(year, month, day);
            return String.valueOf(ageYears);
        }
        return "";
    }

    public static String formatDateIso(long millis) {
        Date date = new Date();
        date.setTime(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_ISO);
        return sdf.format(date);
    }

    /**
     * An unparseable string yields the time of the call instead of failing.
     */
    public static Date parseDateOrNow(String date) {
        Date finalDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_ISO);
        try {
            finalDate = sdf.parse(date);
        } catch (ParseException e) {
        }
        return finalDate;
    }

    public static String getWeekdayName(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek < 1 || dayOfWeek > DAYS_PER_WEEK) {
            return null;
        } else {
            // DAY_OF_WEEK runs 1 to 7, so subtracting one gives the array index.
            return WEEKDAY_NAMES[dayOfWeek - 1];
        }
    }

    /**
     * When parsing fails, the null calendar makes formatting throw in both branches of
     * formatCnWeekdayMinute, and the catch here returns the input unchanged.
     */
    public static String reformatCnWeekday(String date) {
        String dateStr = date;
        try {
            Calendar calendar = parseSecondCalendar(date);
            dateStr = formatCnWeekdayMinute(calendar);
        } catch (Exception e) {
        }
        return dateStr;
    }

    public static String reformatDateTime(String date) {
        String dateStr = date;
        try {
            Calendar calendar = parseSecondCalendar(date);
            dateStr = formatDateTime(calendar);
        } catch (Exception e) {
        }
        return dateStr;
    }

    public static String formatDateTime(Calendar calendar) {
        String dateTimeStr = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTimeStr = sdf1.format(calendar.getTime());
        } catch (Exception e1) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTimeStr = sdf2.format(calendar.getTime());
        }
        return dateTimeStr;
    }

    public static String formatCnWeekdayMinute(Calendar calendar) {
        String dateTimeStrCn = "";
        try {
            // EEE is printed in the default locale's short weekday name.
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日 EEE HH:mm");
            dateTimeStrCn = sdf1.format(calendar.getTime());
        } catch (Exception e1) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            dateTimeStrCn = sdf2.format(calendar.getTime());
        }
        return dateTimeStrCn;
    }

    public static boolean isMoreThanTenDaysAhead(String dateStr) {
        boolean moreThanTen = false;
        if (TextUtils.isEmpty(dateStr)) {
            return moreThanTen;
        }
        long now = new Date().getTime();
        Date date = parseDateOrNow(dateStr);
        if (date != null) {
            long then = date.getTime();
            // 10 days is 864,000,000 ms, which still fits in int before the comparison with long
            // values. Unparseable input falls back to now, so it never counts as more than ten
            // days ahead.
            if (then - now > 10 * 24 * 3600 * 1000) {
                moreThanTen = true;
            }
        }
        return moreThanTen;
    }

    public static boolean isNowBetween(String begin, String end) {
        boolean inTimes = false;
        if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end)) {
            return inTimes;
        }
        try {
            Date beginDate = parseDate(begin);
            Date endDate = parseDate(end);
            long beginTime = beginDate.getTime();
            long endTime = endDate.getTime();
            long now = new Date().getTime();
            // Both bounds are exclusive. A bound that fails to parse is null and throws, which
            // leaves the result false.
            if (beginTime < now && now < endTime) {
                inTimes = true;
            }
        } catch (Exception e) {

        }
        return inTimes;
    }

    private static boolean isTomorrow(long millis) {
        TimeInfo timeInfo = getDayRange(1);
        // The window's end is the day's last millisecond, so the strict < leaves that millisecond
        // out; isYesterday and isDayBeforeYesterday use <= instead.
        return millis >= timeInfo.getBeginTime() && millis < timeInfo.getEndTime();
    }

    private static boolean isDayAfterTomorrow(long millis) {
        TimeInfo timeInfo = getDayRange(2);
        return millis >= timeInfo.getBeginTime() && millis < timeInfo.getEndTime();
    }

    private static boolean isYesterday(long millis) {
        TimeInfo timeInfo = getDayRange(-1);
        return millis >= timeInfo.getBeginTime() && millis <= timeInfo.getEndTime();
    }

    private static boolean isDayBeforeYesterday(long millis) {
        TimeInfo timeInfo = getDayRange(-2);
        return millis >= timeInfo.getBeginTime() && millis <= timeInfo.getEndTime();
    }

    /**
     * Start and end millis of the day shifted by the given number of days from today.
     */
    public static TimeInfo getDayRange(int day) {
        // Shifting through the calendar rolls month and year over, so day offsets across month
        // ends still land on the right date.
        Calendar todayStart = Calendar.getInstance();
        todayStart.add(Calendar.DAY_OF_MONTH, day);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long beginTime = todayStart.getTime().getTime();
        // A second calendar is built from the clock for the end of the window rather than copied
        // from the first.
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.add(Calendar.DAY_OF_MONTH, day);
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        long endTime = todayEnd.getTime().getTime();
        TimeInfo ti = new TimeInfo();
        ti.setBeginTime(beginTime);
        ti.setEndTime(endTime);
        return ti;
    }

    private static boolean isTodayMillis(long millis) {
        TimeInfo timeInfo = getTodayRange();
        return millis >= timeInfo.getBeginTime() && millis < timeInfo.getEndTime();
    }

    /**
     * Gives the same window as getDayRange(0): from midnight to 23:59:59.999 of the current day.
     */
    public static TimeInfo getTodayRange() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long beginTime = todayStart.getTime().getTime();
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        todayEnd.set(Calendar.MILLISECOND, 999);
        long endTime = todayEnd.getTime().getTime();
        TimeInfo ti = new TimeInfo();
        ti.setBeginTime(beginTime);
        ti.setEndTime(endTime);
        return ti;
    }


    /**
     * Checks today, tomorrow, the day after, yesterday and the day before in that order; any other
     * day falls back to "MM-dd HH:mm".
     */
    public static String formatRelativeDay(Date date) {
        long millis = date.getTime();
        String pattern = "MM-dd HH:mm";
        if (isTodayMillis(millis)) {
            Calendar todayCalendar = GregorianCalendar.getInstance();
            todayCalendar.setTime(date);
            pattern = "今天 HH:mm";
        } else if (isTomorrow(millis)) {
            pattern = "明天 HH:mm";
        } else if (isDayAfterTomorrow(millis)) {
            pattern = "后天 HH:mm";
        } else if (isYesterday(millis)) {
            pattern = "昨天 HH:mm";
        } else if (isDayBeforeYesterday(millis)) {
            pattern = "前天 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }


    public static String formatRelativeTime(long timestamp) {
        // delta is in seconds; a future timestamp gives a negative delta and falls through to
        // "刚刚".
        long delta = (System.currentTimeMillis() - timestamp) / 1000;
        // Over three days prints the plain date; otherwise the count is floored: 100,000 s gives
        // "1天前", 7,200 s gives "2小时前", and 60 s or less gives "刚刚".
        if (delta > 3600 * 24 * 3) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(timestamp);
        }
        if (delta > 3600 * 24) {
            return delta / (3600 * 24) + "天前";
        }
        if (delta > 3600) {
            return delta / 3600 + "小时前";
        }
        if (delta > 60) {
            return delta / 60 + "分钟前";
        }
        return "刚刚";
    }

    public static String formatDateTimeCn(long timestamp) {
        Date date = new Date();
        date.setTime(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * Today shows HH:mm, yesterday and the day before return fixed labels without a time, and
     * other days show MM-dd. The yesterday label carries a trailing space.
     */
    public static String formatShortTime(String dateTimeStr) {
        Date date = parseDate(dateTimeStr);
        long millis = date.getTime();
        String pattern = "MM-dd";
        if (isTodayMillis(millis)) {
            Calendar todayCalendar = GregorianCalendar.getInstance();
            todayCalendar.setTime(date);
            pattern = "HH:mm";
        } else if (isYesterday(millis)) {
            return "昨天 ";
        } else if (isDayBeforeYesterday(millis)) {
            return "前天";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Today is shown as the literal "今天" because the pattern has no letters to replace; other days
     * outside yesterday print MM-dd.
     */
    public static String formatShortDayLabel(Long millis) {
        Date date = new Date(millis);
        String pattern = "MM-dd";
        if (isTodayMillis(millis)) {
            Calendar todayCalendar = GregorianCalendar.getInstance();
            todayCalendar.setTime(date);
            pattern = "今天";
        } else if (isYesterday(millis)) {
            return "昨天";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Today drops the date and keeps HH:mm; yesterday and the day before get a Chinese prefix;
     * other days show month and day.
     */
    public static String formatSmartDateTimeCn(String dateTimeStr) {
        Date date = parseDate(dateTimeStr);
        long millis = date.getTime();
        String pattern = "MM月dd日 HH:mm";
        if (isTodayMillis(millis)) {
            Calendar todayCalendar = GregorianCalendar.getInstance();
            todayCalendar.setTime(date);
            pattern = "HH:mm";
        } else if (isYesterday(millis)) {
            pattern = "昨天 HH:mm";
        } else if (isDayBeforeYesterday(millis)) {
            pattern = "前天 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Millis-based counterpart of formatShortTime, without the trailing space on the yesterday
     * label.
     */
    public static String formatTimeOrDayLabel(long millis) {
        Calendar todayCalendar = GregorianCalendar.getInstance();
        todayCalendar.setTimeInMillis(millis);
        String pattern = "MM-dd";
        if (isTodayMillis(millis)) {
            pattern = "HH:mm";
        } else if (isYesterday(millis)) {
            return "昨天";
        } else if (isDayBeforeYesterday(millis)) {
            return "前天";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(todayCalendar.getTime());
    }

    /**
     * Millis-based counterpart of formatSmartDateTimeCn.
     */
    public static String formatSmartDateTime(long millis) {
        Calendar todayCalendar = GregorianCalendar.getInstance();
        todayCalendar.setTimeInMillis(millis);
        String pattern = "MM月dd日 HH:mm";
        if (isTodayMillis(millis)) {
            pattern = "HH:mm";
        } else if (isYesterday(millis)) {
            pattern = "昨天 HH:mm";
        } else if (isDayBeforeYesterday(millis)) {
            pattern = "前天 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(todayCalendar.getTime());
    }


    /**
     * Duration in seconds as its largest non-zero unit (hours, minutes or seconds).
     */
    public static String formatDuration(long duration) {
        StringBuilder sb = new StringBuilder();
        // Zero and negative durations are treated as one second, so 0 yields "1秒".
        duration = duration < 1 ? 1 : duration;
        // Only the largest non-zero unit is kept and the rest is dropped: 3,725 s gives "1小时" and
        // 125 s gives "2分钟".
        long hours = duration / (60 * 60);
        if (hours != 0) {
            sb.append(hours);
            sb.append("小时");
            return sb.toString();
        }
        duration -= hours * 60 * 60;
        long minutes = duration / 60;
        if (minutes != 0) {
            sb.append(minutes);
            sb.append("分钟");
            return sb.toString();
        }
        duration -= minutes * 60;
        long seconds = duration;
        if (seconds != 0) {
            sb.append(seconds);
            sb.append("秒");
            return sb.toString();
        }
        return "";
    }

    /**
     * Converts Calendar's Sunday = 1 numbering to Monday = 1 to Sunday = 7.
     */
    public static String getIsoWeekdayString() {
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (week == 1) {
            return String.valueOf(7);
        } else {
            return String.valueOf(week - 1);
        }
    }

    public static String formatSecondsAsMinuteSecond(int seconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // Formatting the offset from the epoch in GMT makes it read as a pure duration. Minutes
        // wrap at 60, so 3,725 seconds prints "02:05".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // The long literal makes the multiplication long, so large second counts do not overflow
        // int.
        return simpleDateFormat.format(seconds * 1000l);
    }

    /**
     * Returns 0 when the string does not parse as yyyy-MM-dd.
     */
    public static long parseDateToMillis(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Millis within a day as "hh:mm:ss", or "mm : ss" when under an hour.
     */
    public static String formatElapsedClock(long time) {
        String hh,mm,ss;
        String timeStr = "" ;
        // Drops whole days first, so only the time within a 24-hour span remains.
        long dayMillis = time - time / MILLIS_PER_DAY * MILLIS_PER_DAY;
        long hour = dayMillis / MILLIS_PER_HOUR;
        long rest = dayMillis - MILLIS_PER_HOUR * hour;
        long minute = rest / 60000;
        long second = (rest - 60000 * minute) / 1000;

        if (hour < 10) {
            hh = "0" + hour;
        } else {
            hh = "" + hour;
        }

        if (minute < 10) {
            mm = "0" + minute;
        } else {
            mm = "" + minute;
        }

        if (second < 10) {
            ss = "0" + second;
        } else {
            ss = "" + second;
        }

        // 3,723,000 ms gives "01:02:03" and 125,000 ms gives "02 : 05", with spaces around the
        // colon when the hour is zero.
        if(hour > 0){
            timeStr = hh + ":" + mm+":" + ss;
        }else{
            timeStr = mm + " : " + ss;
        }

        return timeStr;
    }


    /**
     * Formats in the default time zone, so the mm:ss shown equals the elapsed minutes and seconds
     * only where that zone's offset is a whole number of hours.
     */
    public static String formatMinuteSecond(Long msec ) {
        if (msec == null) {
            return "00:00";
        }
        Date date = new Date();
        date.setTime(msec);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(date);
    }

    /**
     * Also formats in the default time zone, so the result is the local wall-clock time of the
     * instant.
     */
    public static String formatTimeOfDay(Long msec ) {
        if (msec == null) {
            return "00:00:00";
        }
        Date date = new Date();
        date.setTime(msec);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    public static String formatDayPeriodTime(long timeMils){
        return formatAmPmTime(timeMils,true);
    }

    /**
     * hh is the 12-hour clock (01 to 12), and the Chinese morning or afternoon prefix comes from
     * the calendar's AM_PM field.
     */
    public static String formatAmPmTime(long timeMils,boolean showNextDay){
        String nextDay = "";
        Date date = new Date();
        date.setTime(timeMils);
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
        Calendar reminderCal = Calendar.getInstance();
        reminderCal.setTime(date);
        // year*1000 plus day of year (at most 366) gives a number that orders days chronologically
        // across year boundaries.
        int day = reminderCal.get(Calendar.YEAR) * 1000 + reminderCal.get(Calendar.DAY_OF_YEAR);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(new Date());
        int nowDay = nowCal.get(Calendar.YEAR) * 1000 + nowCal.get(Calendar.DAY_OF_YEAR);
        // The 次日 prefix is added only when showNextDay is set and the date is later than
        // today's.
        if(day > nowDay){
            if(showNextDay) {
                nextDay = "次日";
            }
        }
        if(reminderCal.get(Calendar.AM_PM) == Calendar.AM){
            return nextDay+"上午"+dateFormat.format(date);
        }else{
            return nextDay+"下午"+dateFormat.format(date);
        }
    }

    /**
     * Minutes are not wrapped at 60, so 3,725,000 ms prints "62 : 05".
     */
    public static String formatMinuteSecondSpaced(long timeLong ) {
        long minute = timeLong / 60000;
        long second = (timeLong - 60000 * minute) / 1000;
        String minuteStr = minute < 10 ?"0"+minute + "" : minute+"";
        String secondStr = second < 10 ?"0"+second + "" : second+"";
        return minuteStr + " : " + secondStr;
    }


    public static boolean is24HourFormat(final Context context) {
        // Reads the system 12/24-hour setting, which holds "12", "24" or null.
        String strTimeFormat = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24);

        if (strTimeFormat == null) {
            // With no stored setting, the locale's long time pattern decides: an 'H' (hour 0-23)
            // in it means 24-hour.
            java.text.DateFormat natural = DateFormat.getTimeInstance(DateFormat.LONG, context.getResources().getConfiguration().locale);
            if (natural instanceof SimpleDateFormat) {
                SimpleDateFormat sdf = (SimpleDateFormat) natural;
                String pattern = sdf.toPattern();
                if (pattern.indexOf('H') >= 0) {
                    return true;
                }
            }
            return false;
        }
        return ("24").equals(strTimeFormat);
    }

    public static boolean isWithinThreeMinutes(long time1,long time2){
        long diffTime = time1 - time2;
        long margin = 3L * 1000L * 60L;
        // Uses the absolute difference, so argument order does not matter; exactly three minutes
        // (180,000 ms) is outside the window.
        return (diffTime < 0 ?-diffTime:diffTime)  < margin;
    }

    public static boolean isWithin24Hours(long time1,long time2){
        // The difference is signed, so time2 earlier than time1 gives a negative value that always
        // passes, and exactly 24 hours also passes.
        double time = time2 - time1;
        double hours = time / (1000 * 60 * 60);
        return hours <= 24;
    }

}
