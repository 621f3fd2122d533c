/*
 * Turns a count of seconds into display text for a countdown. formatDhms and formatHms build fixed
 * day/hour/minute/second layouts and pad each field through padTwoDigits. formatTemplate fills a
 * caller's template instead. It first scans the template to learn which units appear, then picks
 * totals or remainders so that the largest unit present carries the overflow. Finally it replaces
 * each run of d, h, m or s with that value, zero-padded to the run's length.
 */
package countdown.format;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeFormat {


    public static final String UNIT_TAG= "a";

    /**
     * Seconds per unit, read by formatDhms and formatHms; they are not final, so reassigning one
     * changes both outputs, while the totalX/xOf helpers use literal 60 and 24 instead.
     */
    public static long SECONDS_PER_DAY = 86400;
    public static long SECONDS_PER_HOUR = 3600;
    public static long SECONDS_PER_MINUTE = 60;
    public static long SECONDS_PER_SECOND = 1;

    /**
     * Splits seconds into whole days and an hh:mm:ss remainder, e.g. 90061 gives "1天 01:01:01" and
     * 86400 gives "1天 00:00:00"; zero or negative input yields an empty string.
     */
    public static String formatDhms(long time) {
        StringBuilder stringBuilder = new StringBuilder();

        if (time <= 0) {
            return "";
        }
        long daySpan = time / SECONDS_PER_DAY;
        long dayFraction = time % SECONDS_PER_DAY;
        if (daySpan > 0) {
            stringBuilder.append(daySpan).append("天").append(" ");
        }
        if (daySpan > 0 || dayFraction > 0) {
            long hourSpan = dayFraction / SECONDS_PER_HOUR;
            long hourFraction = dayFraction % SECONDS_PER_HOUR;
            stringBuilder
                    .append(padTwoDigits(hourSpan)).append(":")
                    .append(padTwoDigits(hourFraction / SECONDS_PER_MINUTE)).append(":")
                    .append(padTwoDigits((hourFraction % SECONDS_PER_MINUTE) / SECONDS_PER_SECOND));
        }
        return stringBuilder.toString();
    }


    /**
     * Like formatDhms but without a day field, so hours keep growing: 90061 gives "25:01:01".
     */
    public static String formatHms(long time) {
        StringBuilder stringBuilder = new StringBuilder();


        long hourSpan;
        long hourFraction;

        if (time <= 0) {
            return "";
        }
        if (time > 0) {
            hourSpan = time / SECONDS_PER_HOUR;
            hourFraction = time % SECONDS_PER_HOUR;
            stringBuilder
                    .append(padTwoDigits(hourSpan)).append(":")
                    .append(padTwoDigits(hourFraction / SECONDS_PER_MINUTE)).append(":")
                    .append(padTwoDigits((hourFraction % SECONDS_PER_MINUTE) / SECONDS_PER_SECOND));
        }
        return stringBuilder.toString();
    }


    /**
     * The "#00" pattern forces at least two digits without truncating, so 5 gives "05" and 123
     * gives "123".
     */
    public static String padTwoDigits(long value) {
        try {
            DecimalFormat deci = new DecimalFormat("#00");
            deci.setRoundingMode(RoundingMode.HALF_UP);
            return deci.format(value);
        } catch (Exception e) {
            return "";
        }
    }


    public static int totalMinutes(long time) {
        return minutesOf(time, true);
    }

    /**
     * With fromStart the result is total minutes (3725 gives 62); otherwise it is the minute
     * within the hour (62 % 60 = 2).
     */
    public static int minutesOf(long time, boolean fromStart) {
        if (fromStart) {
            return (int) (time / 60);
        } else {
            return ((int) (time / 60)) % 60;
        }
    }

    public static int secondsOf(long time) {
        return (int) (time % 60);
    }


    public static int totalDays(long time) {
        return (int) (time / 60/60/24);
    }

    public static int totalHours(long time) {
        return hoursOf(time, true);
    }

    /**
     * With fromStart the result is total hours; otherwise it is the hour within the day, e.g.
     * 90061 seconds gives 25 or 1.
     */
    public static int hoursOf(long time, boolean fromStart) {
        if (fromStart) {
            return (int) (time / 60/60);
        } else {
            return ((int) (time / 60/60)) % 24;
        }
    }

    /**
     * 时间格式化
     *
     * @param template 模板
     * @param time     秒
     * @return 格式化
     */
    public static String formatTemplate(String template, long time) {

        if (template == null) {
            return null;
        }

        boolean hasDay = false;
        boolean hasHour = false;
        boolean hasMinute = false;
        boolean hasSecond = false;

        // Even-index pieces are the formattable text and odd-index pieces are the literals written
        // between a pair of %, which are copied unchanged. String.split drops trailing empty
        // pieces.
        String[] split = template.split("%");
        for (int i = 0; i < split.length; i++) {
            // Each flag records whether a unit, or any larger one, appears. Once hours are seen,
            // minutes and seconds count as present, and a d in an earlier piece sets all four. A
            // set flag means the next smaller unit is printed as a remainder rather than a total.
            if (i % 2 == 0) {
                String part = split[i];
                if (hasDay) {
                    hasHour = true;
                    hasMinute = true;
                    hasSecond = true;
                    break;
                }
                hasDay = part.contains("d");

                if (!hasHour) {
                    hasHour = part.contains("h");
                    if (!hasMinute) {
                        hasMinute = part.contains("m");
                        if (!hasSecond) {
                            hasSecond = part.contains("s");
                            continue;
                        }
                    } else {
                        hasSecond = true;
                        continue;
                    }
                } else {
                    hasMinute = true;
                    hasSecond = true;
                    continue;
                }
            }
        }


        // A template with no unit letters is returned as given, with its % signs still in it.
        if(!hasDay && !hasHour && !hasMinute && !hasSecond){//无时间格式化
            return template;
        }

        // 总天数
        String days = String.valueOf(hasDay ? totalDays(time) : 0);

        // 小时
        String hours = String.valueOf(hasDay ? hoursOf(time, false) : totalHours(time));

        // 分钟
        String minute = String.valueOf(hasHour ? minutesOf(time, false) : totalMinutes(time));

        // 秒
        String second = String.valueOf(hasMinute ? secondsOf(time) : (int) time);

        // 格式化
        StringBuilder formatBuilder = new StringBuilder();
        // Scratch buffer for zero padding, cleared after every use at the end of the else branch.
        StringBuilder placeZero = new StringBuilder();

        for (int i = 0; i < split.length; i++) {
            if (i % 2 == 0) {
                String part = split[i];
                // Each match is a run of one repeated letter; its first character selects the
                // value and its length sets the minimum width.
                Pattern pattern = Pattern.compile("[d]+|[h]+|[m]+|[s]+");
                Matcher matcher = pattern.matcher(part);
                StringBuffer formatSegement = new StringBuffer();
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    String subPart = part.substring(start, start + 1);

                    String format;
                    int length;
                    switch (subPart) {
                        case "d":
                            format = days;
                            length = days.length();
                            break;
                        case "h":
                            format = hours;
                            length = hours.length();
                            break;
                        case "m":
                            format = minute;
                            length = minute.length();
                            break;
                        case "s":
                            format = second;
                            length = second.length();
                            break;
                        default:
                            format = "";
                            length = 0;
                            break;
                    }

                    // Number of zeros still needed. For "hh:mm:ss" at 3725 seconds, hours "1" in a
                    // run of 2 needs one zero, giving "01:02:05". Longer values are written in
                    // full.
                    int sub = (end - start) - length;

                    if (sub <= 0) {
                        matcher.appendReplacement(formatSegement, format);
                    } else {
                        for (int j = 0; j < sub; j++) {
                            placeZero.append("0");
                        }
                        placeZero.append(format);
                        matcher.appendReplacement(formatSegement, placeZero.toString());
                        placeZero.delete(0, placeZero.length());
                    }
                }
                matcher.appendTail(formatSegement);
                formatBuilder.append(formatSegement);
            } else {
                // Odd pieces are appended without the % signs that delimited them.
                formatBuilder.append(split[i]);
            }
        }

        return formatBuilder.toString();
    }
}
