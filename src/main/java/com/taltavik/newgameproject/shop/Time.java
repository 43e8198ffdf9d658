package com.taltavik.newgameproject.shop;

import com.taltavik.platform.PlatformService;

import java.util.Calendar;

public class Time {

    // Returns duration time in millis by parsing a text such as "1D 2H 30M 15S"
    public static long parseDuration(String text) {
        // Spaces are stripped so that the unit-letter indices line up with the numbers.
        text = text.replace(" ", "");

        int Ds = text.indexOf("D"),
                Hs = text.indexOf("H"),
                Ms = text.indexOf("M"),
                Ss = text.indexOf("S");

        float day = 0, hour = 0, minute = 0, second = 0;

        // Units must come in D, H, M, S order. Each number is read from just after the previous
        // unit letter, so a leading unit may be left out. Values may be fractional, for example
        // "1.5H" gives 5,400,000. "1D 2H 30M 15S" gives 95,415 s, which is 95,415,000 ms.
        if (Ds != -1) day = Float.parseFloat(text.substring(0, Ds));
        if (Hs != -1) hour = Float.parseFloat(text.substring(Ds + 1, Hs));
        if (Ms != -1) minute = Float.parseFloat(text.substring(Hs + 1, Ms));
        if (Ss != -1) second = Float.parseFloat(text.substring(Ms + 1, Ss));

        return (long) ((day * 24 * 3600 + hour * 3600 + minute * 60f + second) * 1000);
    }

    /*
     * Input value in millis. Returns a human readable String of its two largest units,
     * e.g. "1D: 2H", "3H: 5M", "4M: 10S".
     * */

    public static String formatDuration(long l) {
        // Sub-second millis are dropped. For example, 93,784,000 ms is 93,784 s, which becomes 26h
        // 3m 4s, then 1 day and 2h, giving "1D: 2H".
        int time = (int) (l / 1000), sec = 0, min = 0, hr = 0, day = 0;
        hr = time / 3600;
        min = (time - 3600 * hr) / 60;
        sec = time - (hr * 3600 + min * 60);
        day = hr / 24;
        hr = hr - day * 24;
        if (day == 0) {
            if (hr == 0) {
                if (min == 0) {
                    if (sec == 0) {
                        // The upper-case "INSTANT" here differs from the "Instant" returned by
                        // formatCountdown.
                        return "INSTANT";
                    } else return sec + "S";
                } else return min + "M: " + sec + "S";
            } else return hr + "H: " + min + "M";
        }
        return day + "D: " + hr + "H";
    }

    /*
     * Input value in millis. Returns a human readable String down to seconds,
     * e.g. "1D:2H:3M:4S".
     * */

    public static String formatCountdown(long l) {
        // Same split as formatDuration, but it keeps every lower unit. For example, 93,784,000 ms
        // gives "1D:2H:3M:4S".
        int time = (int) (l / 1000), sec = 0, min = 0, hr = 0, day = 0;
        hr = time / 3600;
        min = (time - 3600 * hr) / 60;
        sec = time - (hr * 3600 + min * 60);
        day = hr / 24;
        hr = hr - day * 24;
        if (day == 0) {
            if (hr == 0) {
                if (min == 0) {
                    if (sec == 0) {
                        return "Instant";
                    } else return sec + "S";
                } else return min + "M:" + sec + "S";
            } else return hr + "H:" + min + "M:" + sec + "S";
        }
        return day + "D:" + hr + "H:" + min + "M:" + sec + "S";
    }

    /**
     * Formats the given time in seconds to MM : SS format
     *
     * @param time time in seconds to format
     * @return MM : SS formatted time, or null for a negative time
     */
    public static String formatMinutesSeconds(int time) {
        // A negative time returns null, so callers must handle that case.
        if (time < 0)
            return null;

        // For example, 125 gives "02 : 05". Minutes are not capped, so 6000 gives "100 : 00".
        int seconds = time % 60;
        int minutes = time / 60;
        String text = "";

        if (minutes < 10)
            text += "0";
        text += minutes;
        text += " : ";
        if (seconds < 10)
            text += "0";

        return text + seconds;

    }

    //to get time until next midnight
    public static String getTimeUntilMidnight() {
        long currentTimeInMillis = PlatformService.currentTimeMillis();
        // Calendar.getInstance() uses the device's default time zone, so this counts down to local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInMillis);

        // Set the calendar to next day's 00:00:00
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long timeDiffInMillis = calendar.getTimeInMillis() - currentTimeInMillis;

        return formatCountdown(timeDiffInMillis);
    }

    /**
     * Same computation as getTimeUntilMidnight, but returns the raw millisecond count as a decimal
     * string.
     */
    public static String getMillisUntilMidnight() {
        long currentTimeInMillis = PlatformService.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInMillis);

        // Set the calendar to next day's 00:00:00
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long timeDiffInMillis = calendar.getTimeInMillis() - currentTimeInMillis;

        return timeDiffInMillis+"";
    }
}
