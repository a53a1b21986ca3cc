package com.ximalaya.ting.android.car.base.util;

import java.util.regex.Pattern;

public class StringUtils {

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    /**
     * duration is in seconds. Under an hour it prints mm:ss, e.g. 75 → 01:15. From an hour it
     * prints hh:mm:ss, e.g. 3725 → 01:02:05.
     */
    public static String formatDuration(int duration) {
        if (duration >= 3600) {
            int hour = duration / 3600;
            int minute = duration % 3600;
            if (minute >= 60) {
                int second = minute % 60;
                minute = minute / 60;
                StringBuilder builder = new StringBuilder();
                builder.append(hour < 10 ? 0 + "" + hour : hour + "").append(":")
                        .append(minute < 10 ? 0 + "" + minute : minute + "").append(":")
                        .append(second < 10 ? 0 + "" + second : second + "");
                return builder.toString();
            } else {
                // Under a minute past the hour, minutes print as 00, e.g. 3605 → 01:00:05.
                StringBuilder builder = new StringBuilder();
                builder.append(hour < 10 ? 0 + "" + hour : hour + "").append(":")
                        .append(minute < 10 ? "00:0" + minute : "00:" + minute);
                return builder.toString();
            }
        } else if (duration >= 60) {
            int second = duration % 60;
            int minute = duration / 60;
            StringBuilder builder = new StringBuilder();
            builder.append(minute < 10 ? "0" + "" + minute : minute + "").append(":")
                    .append(second < 10 ? 0 + "" + second : second + "");
            return builder.toString();
        } else {
            // Under a minute it prints 00:ss, e.g. 5 → 00:05.
            return duration < 10 ? "00:0" + duration : "00:" + duration;
        }
    }

    /**
     * Below 10000 the count is printed as is, negatives included. Up to 10^8 it uses 万, e.g. 12345
     * → 1.2万 and 20000 → 2万. Above that it uses 亿, e.g. 123456789 → 1.2亿. The decimal is
     * truncated, not rounded.
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count / 10000 < 10000) {
            return formatUnit(count / 1000, "万");
        } else {
            return formatUnit(count / 10000 / 1000, "亿");
        }
    }

    /**
     * value is in tenths of the unit, and its last digit becomes the decimal. E.g. 125 → 12.5 and
     * 120 → 12.
     */
    private static String formatUnit(long value, String unit) {
        if (value % 10 == 0) {
            return String.valueOf(value / 10) + unit;
        } else {
            String str = String.valueOf(value);
            int len = str.length();
            return str.substring(0, len - 1) + "." + str.substring(len - 1, len) + unit;
        }
    }

    /**
     * 判断是否为电话号码
     *
     * @return 是否为电话号码的判断
     */
    public static boolean isPhoneNumber(String phone) {
        // Matches 11 digits starting with 1, with a second digit of 3 to 9. A null phone throws
        // NullPointerException.
        String regex = "^1[3456789]\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(phone).matches();
    }

    /**
     * <p>Checks if a CharSequence is not empty ("") and not null.</p>
     * <pre>
     * StringUtils.isNotEmpty(null)      = false
     * StringUtils.isNotEmpty("")        = false
     * StringUtils.isNotEmpty(" ")       = true
     * StringUtils.isNotEmpty("bob")     = true
     * StringUtils.isNotEmpty("  bob  ") = true
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is not empty and not null
     */
    public static boolean isNotEmpty(final CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * <p>Checks if a CharSequence is empty ("") or null.</p>
     * <pre>
     * StringUtils.isEmpty(null)      = true
     * StringUtils.isEmpty("")        = true
     * StringUtils.isEmpty(" ")       = false
     * StringUtils.isEmpty("bob")     = false
     * StringUtils.isEmpty("  bob  ") = false
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is empty or null
     */
    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * <p>Checks if a CharSequence is whitespace, empty ("") or null.</p>
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     *
     * @param str the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or whitespace
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }
}
