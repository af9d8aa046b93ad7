/*
 * Keeps the azan settings in the private "azan" preferences file and turns them into one exact
 * wake-up alarm per alerted prayer. Every setter except setVoice saves its value and then calls
 * schedule, so the alarms always follow the latest settings. schedule clears all prayer alarms
 * first. It then works through today and tomorrow with PrayTimes.compute and arms each prayer's
 * slot at its earliest time that is still in the future. Each alarm is a broadcast to AzanReceiver
 * that carries the prayer index as the "idx" extra.
 */
package com.selvera.azan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

/** Stores azan preferences and schedules the exact wake-up alarms. */
public class AzanScheduler {

    /**
     * Fallback coordinates, used by lat and lng until setLocation saves a location.
     */
    public static final double LAT = 30.0131, LNG = 31.2089; // default location

    // slots [Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha] that get an alert
    static final int[] ALERT = {0, 2, 3, 4, 5};

    public static boolean prayerOn(Context c, int idx) {
        // A prayer counts as on until the user turns it off, because a missing "p"+idx key
        // defaults to true.
        return c.getSharedPreferences("azan", 0).getBoolean("p" + idx, true);
    }

    public static void setPrayerOn(Context c, int idx, boolean on) {
        c.getSharedPreferences("azan", 0).edit().putBoolean("p" + idx, on).apply();
        schedule(c);
    }

    public static int beforeMin(Context c) {
        return c.getSharedPreferences("azan", 0).getInt("beforeMin", 5);
    }

    public static void setBeforeMin(Context c, int m) {
        c.getSharedPreferences("azan", 0).edit().putInt("beforeMin", m).apply();
        schedule(c);
    }

    public static double lat(Context c) {
        // SharedPreferences cannot store a double, so the value is saved as its long bit pattern
        // and the default is the bit pattern of LAT.
        return Double.longBitsToDouble(c.getSharedPreferences("azan", 0)
                .getLong("lat", Double.doubleToLongBits(LAT)));
    }

    public static double lng(Context c) {
        return Double.longBitsToDouble(c.getSharedPreferences("azan", 0)
                .getLong("lng", Double.doubleToLongBits(LNG)));
    }

    public static boolean hasCustomLocation(Context c) {
        // Only "lat" is checked, because setLocation always writes "lat" and "lng" together.
        return c.getSharedPreferences("azan", 0).contains("lat");
    }

    public static void setLocation(Context c, double lat, double lng) {
        c.getSharedPreferences("azan", 0).edit()
                .putLong("lat", Double.doubleToRawLongBits(lat))
                .putLong("lng", Double.doubleToRawLongBits(lng)).apply();
        schedule(c);
    }

    public static boolean enabled(Context c) {
        return c.getSharedPreferences("azan", 0).getBoolean("on", true);
    }

    public static void setEnabled(Context c, boolean on) {
        c.getSharedPreferences("azan", 0).edit().putBoolean("on", on).apply();
        schedule(c);
    }

    /** Index of the adhan that plays: 0 makkah, 1 istanbul, 2 azeez, as R.raw lists them. */
    public static int voice(Context c) {
        return c.getSharedPreferences("azan", 0).getInt("voice", 0);
    }

    public static void setVoice(Context c, int v) {
        c.getSharedPreferences("azan", 0).edit().putInt("voice", v).apply();
    }

    /** Compute today's 6 prayer times in hours. */
    public static double[] todayTimes(Context c) {
        Calendar now = Calendar.getInstance();
        // Offset from UTC in hours at this instant, including daylight saving, e.g. 10800000 ms
        // gives 3.0.
        double tz = TimeZone.getDefault().getOffset(now.getTimeInMillis()) / 3600000.0;
        return PrayTimes.compute(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), lat(c), lng(c), tz);
    }

    /** (Re)schedule exact alarms for today and tomorrow. */
    public static void schedule(Context c) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;

        // cancel everything previously scheduled
        for (int idx = 0; idx < 6; idx++) am.cancel(pi(c, idx));

        if (!enabled(c)) return;

        long now = System.currentTimeMillis();
        // each prayer has a single alarm slot: keep its earliest upcoming time
        boolean[] scheduled = new boolean[6];
        for (int dayOffset = 0; dayOffset < 2; dayOffset++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, dayOffset);
            // The offset is taken for each day separately, so a daylight-saving change between
            // today and tomorrow shows up in tomorrow's times.
            double tz = TimeZone.getDefault().getOffset(day.getTimeInMillis()) / 3600000.0;
            double[] t = PrayTimes.compute(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH), lat(c), lng(c), tz);

            for (int idx : ALERT) {
                if (!prayerOn(c, idx) || scheduled[idx]) continue;
                Calendar wake = (Calendar) day.clone();
                wake.set(Calendar.HOUR_OF_DAY, 0);
                wake.set(Calendar.MINUTE, 0);
                wake.set(Calendar.SECOND, 0);
                wake.set(Calendar.MILLISECOND, 0);
                // Time from midnight of that day in ms, less the lead time. For example, t=4.5
                // hours with beforeMin=5 gives 16200000-300000=15900000, which is an alarm at
                // 04:25. The result is below one day, so the int cast on the next line fits.
                long off = (long) (t[idx] * 3600000) - beforeMin(c) * 60000L;
                wake.add(Calendar.MILLISECOND, (int) off);

                // Times less than 30 s away are skipped. For a prayer that has already passed
                // today, tomorrow's pass gets its turn.
                if (wake.getTimeInMillis() > now + 30 * 1000) {
                    try {
                        // If this call throws, for example when exact alarms are not permitted,
                        // scheduled stays false and tomorrow's pass tries the same prayer again.
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                                wake.getTimeInMillis(), pi(c, idx));
                        scheduled[idx] = true;
                    } catch (Exception ignored) {
                        // exact alarm unavailable
                    }
                }
            }
        }
    }

    private static PendingIntent pi(Context c, int idx) {
        Intent in = new Intent(c, AzanReceiver.class);
        in.putExtra("idx", idx);
        // Intent extras play no part in PendingIntent identity, so the request code idx is what
        // keeps the six slots apart and lets cancel find each one. FLAG_UPDATE_CURRENT refreshes
        // the extra.
        return PendingIntent.getBroadcast(c, idx, in,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
