/*
 * Small time helpers: the current Unix time in seconds, a seconds timestamp formatted as a date,
 * and a seconds count formatted as a clock.
 */
package com.velleto.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CZTimeUtils {

    public static String getTenTime() {

        // Integer division drops the milliseconds; for example, 1700000000999 ms gives
        // "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String stampToDate(String s) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        // The string is parsed as an int, so a non-numeric value or one beyond the int range
        // throws NumberFormatException. The multiplication by 1000L widens to long before the
        // product could overflow, and formatting uses the default time zone.
        int time = Integer.parseInt(s);

        Date date = new Date(time * 1000L);
        return simpleDateFormat.format(date);
    }

    public static String stampToMinutes(long second) {

        // For example, 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and second 5, so the
        // result is "01:02:05". Hours do not wrap at 24, so 90000 gives "25:00:00".
        long hour = second / 3600;
        long minute = (second - hour * 3600) / 60;
        second = second - hour * 3600 - minute * 60;

        String hourStr = String.valueOf(hour);
        String minuteStr = String.valueOf(minute);
        String secondStr = String.valueOf(second);

        hourStr = hour < 10 ? ("0" + hourStr) : hourStr;
        minuteStr = minute < 10 ? ("0" + minuteStr) : minuteStr;
        secondStr = second < 10 ? ("0" + secondStr) : secondStr;
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }
}
