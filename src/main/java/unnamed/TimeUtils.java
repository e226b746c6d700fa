/*
 * Turns timestamps into display strings for an Android app. It parses text in the layout
 * Date.toString produces, formats milliseconds with fixed patterns, and builds relative labels.
 * Relative labels come from the two Date overloads of describeRelative: one describes the past,
 * the other the future. Every String and Long entry point funnels into one of those after mapping
 * null, empty or zero input to the shared EMPTY value. formatSmartDate labels a time by its
 * calendar-day distance from a base day, and formatDuration and formatVideoTime render elapsed
 * milliseconds as clock text, all in the device's default time zone.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {
    /**
     * Every empty case returns this same instance, so calling setText on a returned value changes
     * what later empty results show.
     */
    public static final TimeText EMPTY = new TimeText(ResourceUtils.getString(R.string.empty), false);

    /**
     * Uses the default time zone with US locale names, so month or weekday letters in the pattern
     * come out in English.
     */
    public static String formatDate(long time, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns an empty string when the text is empty, does not match the parseDate layout, or
     * formatting throws, for instance on an invalid pattern.
     */
    public static String formatDate(String timeText, String format) {
        try {
            Date date = parseDate(timeText);
            return date == null ? "" : formatDate(date.getTime(), format);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Date now() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * Gives 0 for empty or unparseable text, which is the value the Long overloads of
     * describeRelative treat as no time.
     */
    public static long parseToMillis(String date) {
        Date d = parseDate(date);
        if (d != null) return d.getTime();
        else return 0;
    }

    public static Date parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Matches the Date.toString layout with US day and month names; a parse failure prints the
        // stack trace and yields null.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
        Date result = null;
        try {
            result = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static TimeText describeTimestamp(String timeStr) {
        return describeTimestamp(timeStr, false);
    }

    public static TimeText describeTimestamp(String timeStr, boolean includeYear) {
        Date timestamp = parseDate(timeStr);
        // Passes true in the includeYear position, so times later than now are described instead
        // of returning EMPTY. The caller's flag goes to includeTime, and when it is true the today
        // and yesterday labels are skipped.
        return describeRelative(timestamp, true, includeYear);
    }

    public static TimeText describeRelative(Long time, boolean includeYear, boolean includeTime) {
        if (time == null || time == 0) {
            return EMPTY;
        }
        return describeRelative(new Date(time), includeYear, includeTime);
    }

    /**
     * Routes to the future-facing two-argument Date overload, with this flag in its includeYear
     * position.
     */
    public static TimeText describeRelative(Long time, boolean includeTime) {
        if (time == null || time == 0) return EMPTY;
        return describeRelative(new Date(time), includeTime);
    }

    public static TimeText describeRelative(Date timestamp, boolean includeYear, boolean includeTime) {
        if (timestamp == null) return EMPTY;
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(timestamp);
        long dPastMillis = now.getTimeInMillis() - time.getTimeInMillis();
        // In this overload includeYear only decides whether a timestamp later than now is
        // accepted; when it is false such a timestamp becomes EMPTY.
        if (!includeYear && dPastMillis < 0) return EMPTY;
        // Splits elapsed time into whole days, leftover hours and leftover minutes by truncating
        // division, e.g. 26h30m elapsed gives dDays 1, dHoursOfDay 2, dMinuteOfHour 30.
        long dDays = dPastMillis / (24 * 60 * 60 * 1000);
        long dHours = (dPastMillis / (60 * 60 * 1000));
        long dHoursOfDay = dHours - dDays * 24;
        long dMinutes = (dPastMillis / (60 * 1000));
        long dMinuteOfHour = dMinutes - dDays * 24 * 60 - dHoursOfDay * 60;
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = now.get(Calendar.MINUTE);
        if (!includeTime && dDays == 0) {
            // The elapsed hours, minutes and seconds must fit inside the time since local
            // midnight, meaning the timestamp is today. At 00:20 a timestamp 30 minutes old has
            // dMinuteOfHour 30, and currentMinutes 20 is not above it, so it falls to the
            // yesterday check.
            if (currentHour > dHoursOfDay || (currentHour == dHoursOfDay && currentMinutes > dMinuteOfHour)
                    || (currentHour == dHoursOfDay && currentMinutes == dMinuteOfHour && now.get(Calendar.SECOND) >= dPastMillis / 1000 - dDays * 24 * 60 * 60 - dHoursOfDay * 60 * 60 - dMinuteOfHour * 60)) {
                // At 10:30 a timestamp of 08:15 has dHoursOfDay 2 and shows as today 08:15
                // unhighlighted. Under an hour gives a highlighted minute count, and one minute or
                // less gives the fixed a-minute-ago text.
                if (dHoursOfDay >= 1) {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
                    return new TimeText(ResourceUtils.formatString(R.string.today_x, formatter.format(timestamp)), false);
                } else if (dMinuteOfHour > 1) {
                    return new TimeText(ResourceUtils.formatString(R.string.formatter_minutes, dMinuteOfHour), true);
                } else {
                    return new TimeText(ResourceUtils.getString(R.string.a_minute_ago), true);
                }
            }

        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Matches by the calendar date of the day before now, so any hour of yesterday qualifies,
        // while dDays < 2 limits it to under 48 hours elapsed.
        if ((!includeTime && dDays < 2) && (yesterday.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR))) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
            return new TimeText(ResourceUtils.formatString(R.string.yesterday_x, formatter.format(timestamp)), false);
        }
        // Falls back to a resource pattern, month-day when the year matches the current year and
        // otherwise one with the year.
        String formatString = now.get(Calendar.YEAR) == time.get(Calendar.YEAR) ? ResourceUtils.getString(R.string.formatter_date_md_cn) : ResourceUtils.getString(R.string.formatter_date_ymd_cn);
        SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.US);
        return new TimeText(formatter.format(timestamp), false);
    }


    public static TimeText describeRelative(Date timestamp, boolean includeYear) {
        if (timestamp == null) return EMPTY;
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(timestamp);
        long dFutureMillis = time.getTimeInMillis() - now.getTimeInMillis();
        if (!includeYear && dFutureMillis < 0) return EMPTY;
        long dDays = dFutureMillis / (24 * 60 * 60 * 1000);
        long dHours = (dFutureMillis / (60 * 60 * 1000));
        long dHoursOfDay = dHours - dDays * 24;
        long dMinutes = (dFutureMillis / (60 * 1000));
        long dMinuteOfHour = dMinutes - dDays * 24 * 60 - dHoursOfDay * 60;
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // dDays 0 means under 24 hours ahead, so a matching day of year means later today. At
        // 10:00 a target of 12:30 has dHoursOfDay 2 and gets the literal today prefix, while 10:05
        // gives a highlighted 5-minute countdown.
        if (dDays == 0 && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            if (dHoursOfDay >= 1) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
                return new TimeText("今天 " + formatter.format(timestamp), false);
            } else if (dMinuteOfHour >= 1) {
                return new TimeText(dMinuteOfHour + "分钟后", true);
            } else {
                return new TimeText("1分钟内", true);
            }
        } else if (dDays == 0 && tomorrow.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && tomorrow.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            // Reached for targets under 24 hours ahead that land on the next calendar date, e.g.
            // 07:00 when it is now 23:00.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
            return new TimeText("明天 " + formatter.format(timestamp), false);
        }
        String formatString = now.get(Calendar.YEAR) == time.get(Calendar.YEAR) ? ResourceUtils.getString(R.string.formatter_date_md_cn) : ResourceUtils.getString(R.string.formatter_date_ymd_cn);
        SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.US);
        return new TimeText(formatter.format(timestamp), false);
    }

    public static String formatSmartDate(long time, boolean includeTime) {
        return formatSmartDate(time, 0, includeTime);
    }

    public static String formatSmartDate(long time, long baseTime, boolean includeTime) {
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTime(new Date(time));
        Calendar baseCal = Calendar.getInstance();
        // A baseTime of 0 leaves the base at the current moment.
        if (baseTime != 0) baseCal.setTime(new Date(baseTime));
        // 对应年份方面
        if (timeCal.get(Calendar.YEAR) != baseCal.get(Calendar.YEAR)) {
            // A year change wins before day distance, so a time on the last day of one year
            // against a base on the first day of the next prints the full date, not yesterday.
            return new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(timeCal.getTime());
        }
        int date = timeCal.get(Calendar.DAY_OF_YEAR); // 待格式化时间在哪一天（与一年中的第一天相差多少天）
        // A positive diff counts calendar days before the base; negative diffs, for times later in
        // the year than the base, and diffs of 7 or more fall to the default branch.
        int diff = baseCal.get(Calendar.DAY_OF_YEAR) - date;
        // 对应不同日的情况
        switch (diff) {
            case 0: // 今天
                return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(timeCal.getTime());
            case 1: // 昨天
                if (includeTime) {
                    return ResourceUtils.formatString(R.string.yesterday_x, new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(timeCal.getTime()));
                } else {
                    return ResourceUtils.getString(R.string.yesterday);
                }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: // 一周内
                // With includeTime the time is preceded by a space so the weekday resource can
                // append it directly; otherwise an empty string is passed.
                String timePart = "";
                if (includeTime) {
                    timePart = " " + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(timeCal.getTime());
                }
                switch (timeCal.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        return ResourceUtils.formatString(R.string.sunday_x, timePart);
                    case Calendar.MONDAY:
                        return ResourceUtils.formatString(R.string.monday_x, timePart);
                    case Calendar.TUESDAY:
                        return ResourceUtils.formatString(R.string.tuesday_x, timePart);
                    case Calendar.WEDNESDAY:
                        return ResourceUtils.formatString(R.string.wednesday_x, timePart);
                    case Calendar.THURSDAY:
                        return ResourceUtils.formatString(R.string.thursday_x, timePart);
                    case Calendar.FRIDAY:
                        return ResourceUtils.formatString(R.string.friday_x, timePart);
                    // Saturday is the only weekday not matched above, so default covers it.
                    default:
                        return ResourceUtils.formatString(R.string.saturday_x, timePart);
                }
            default: // 其他
                String datePart;
                if (includeTime) {
                    datePart = new SimpleDateFormat("MM/dd HH:mm", Locale.ENGLISH).format(timeCal.getTime());
                } else {
                    datePart = new SimpleDateFormat("MM/dd", Locale.ENGLISH).format(timeCal.getTime());
                }
                return datePart;
        }
    }

    /**
     * Example: 3,725,000 ms gives 1 hour and 62 minutes, so dMinuteOfHour 2 and dSeconds 3725 -
     * 3600 - 120 = 5, printing 01:02:05.
     */
    public static String formatDuration(final long duration) {
        long dHours = duration / (60 * 60 * 1000);
        long dMinutes = duration / (60 * 1000);
        long dMinuteOfHour = dMinutes - dHours * 60;
        long dSeconds = (duration / 1000) - (dHours * 60 * 60) - (dMinuteOfHour * 60);
        StringBuilder sb = new StringBuilder();
        // Hours appear only when nonzero and are not capped, so 100 hours prints as 100.
        if (dHours != 0) {
            sb.append(padTwoDigits(dHours));
            sb.append(":");
        }
        sb.append(padTwoDigits(dMinuteOfHour));
        sb.append(":");
        sb.append(padTwoDigits(dSeconds));
        return sb.toString();
    }

    private static String padTwoDigits(long num) {
        if (num == 0) return "00";
        else if (num < 10) return "0" + num;
        else return String.valueOf(num);
    }

    public static String formatVideoTime(StringBuilder formatBuilder, Formatter formatter, long timeMs) {
        // Long.MIN_VALUE + 1 marks an unset time
        if (timeMs == Long.MIN_VALUE + 1) {
            timeMs = 0;
        }
        // Adding 500 rounds to the nearest second: 61,499 ms gives 61 seconds, and 61,500 gives
        // 62.
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Clearing the builder resets the output only if formatter writes into formatBuilder,
        // which the caller must arrange, because Formatter.toString returns its destination's
        // contents.
        formatBuilder.setLength(0);
        // Hours are unpadded here, so 3,661,500 ms renders as 1:01:02, while 65,000 ms gives
        // 01:05.
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * A label paired with a flag; the relative describers set the flag only for minute-level
     * results.
     */
    public static class TimeText {
        String text;
        /**
         * 文字是否需要高亮显示
         */
        boolean highlighted;

        public TimeText(String text, boolean highlighted) {
            this.text = text;
            this.highlighted = highlighted;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
