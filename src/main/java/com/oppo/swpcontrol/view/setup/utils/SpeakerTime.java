/*
 * Keeps the speaker's clock as static state: init sets the zone and base time, increaceOneSecond
 * advances the stored milliseconds, and the display methods format them under the same class lock.
 */
package com.oppo.swpcontrol.view.setup.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.format.Time;

import com.oppo.swpcontrol.util.ApplicationManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpeakerTime {

    private static String timeZone = "";
    private static long speakerTimeMillis;
    private static Date speakerDate;

    private static int year;
    private static int month;
    private static int day;
    private static int hour;
    private static int minute;
    private static int second;

    public static void init(String tz, int _year, int _month, int _day, int _hour,
            int _minute, int _second) {
        timeZone = tz;
        year = _year;
        month = _month;
        day = _day;
        hour = _hour;
        minute = _minute;
        second = _second;

        // Time is built in the device's default zone with Time's 0-based month, and the formatters
        // also use that zone, so the display shows the given fields whatever tz holds.
        Time time = new Time();
        time.set(second, minute, hour, day, month, year);
        speakerTimeMillis = time.toMillis(false);
    }

    /**
     * Changes only the zone; the stored time is kept.
     */
    public static void init(String tz) {
        timeZone = tz;
    }

    public static String getTimeZone() {
        return timeZone;
    }

    public static void setTimeZone(String timeZone) {
        SpeakerTime.timeZone = timeZone;
    }

    /**
     * Expected once per elapsed second; for example, 60 calls move 12:00:00 to 12:01:00.
     */
    public static synchronized void increaceOneSecond(){
        speakerTimeMillis += 1000;
    }

    public static String getDisplayTimeZone() {
		// A zone without a sign is treated as positive: "8:00" gives "GMT+8:00", and "-05:00"
		// gives "GMT-05:00".
		if (!timeZone.contains("+") && !timeZone.contains("-")) {
            return "GMT+" + timeZone;
        }
        return "GMT" + timeZone;
    }

    public static synchronized String getDisplayDate() {
        Date date = new Date(speakerTimeMillis);
        return DateFormat.getDateInstance(DateFormat.DEFAULT).format(date);
    }

    public static synchronized String getDisplayTime() {
        Date date = new Date(speakerTimeMillis);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
        // Follows the phone's 12/24-hour setting; in 12-hour form, 13:05:09 shows as 01:05:09 with
        // a PM marker.
        if(!is24HourFormat(ApplicationManager.getInstance())){
            sf = new SimpleDateFormat("hh:mm:ss a");
        }
        return sf.format(date);
    }

    public static boolean is24HourFormat(Context context) {
        String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

        if (value == null) {
            // Value was never set
            return true;
        }

        // Any stored value other than "24", such as "12", selects the 12-hour format.
        return value.equals("24");
    }
}
