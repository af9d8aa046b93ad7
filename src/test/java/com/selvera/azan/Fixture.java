package com.selvera.azan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Test helpers: a local clock at a chosen hour, and the alarm set for a prayer slot. */
final class Fixture {

    /**
     * Picks a time zone whose local clock now reads the given hour, and saves a location on that
     * zone's meridian, so the prayers fall at their usual local hours whatever the real time is.
     */
    static void clockAt(Context c, double hour) {
        long day = 86400000L;
        long off = Math.floorMod((long) (hour * 3600000) - System.currentTimeMillis(), day);
        if (off > day / 2) off -= day;
        TimeZone.setDefault(new SimpleTimeZone((int) off, "test"));
        AzanScheduler.setLocation(c, 30, off / 240000.0); // 15 degrees an hour
    }

    static ShadowAlarmManager alarms(Context c) {
        return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm set for slot idx (its PendingIntent's request code), or null. */
    static ScheduledAlarm alarm(Context c, int idx) {
        for (ScheduledAlarm a : alarms(c).getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == idx) return a;
        }
        return null;
    }
}
