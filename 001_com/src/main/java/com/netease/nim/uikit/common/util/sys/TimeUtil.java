package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as a chat shows them.
 */
public class TimeUtil {

    /**
     * Today's times as "HH:mm", yesterday's as "昨天 HH:mm", this year's as "M月d日", older ones
     * with the year; abbreviate leaves the hour off the older ones, or else adds it.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        Date date = then.getTime();
        String hour = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, then)) {
            return hour;
        }
        if (sameDay(yesterday, then)) {
            return "昨天 " + hour;
        }
        String day = new SimpleDateFormat(now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "M月d日" : "yyyy年M月d日",
                Locale.getDefault()).format(date);
        return abbreviate ? day : day + " " + hour;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from an hour on: 75 gives "01:15".
     */
    public static String secToTime(int time) {
        int hour = time / 3600;
        int minute = time / 60 % 60;
        int second = time % 60;
        return hour > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second)
                : String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /**
     * Milliseconds to whole seconds, rounding up a part of one: 1200 gives 2.
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        return (milliseconds + 999) / 1000;
    }
}
