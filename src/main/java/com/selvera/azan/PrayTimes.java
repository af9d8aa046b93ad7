package com.selvera.azan;

/**
 * Prayer-time calculation from the sun's position for a given date and location.
 */
public class PrayTimes {

    // output slots: [Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha] as hours (24h)
    public static final String[] NAMES = {"الفجر", "الشروق", "الظهر", "العصر", "المغرب", "العشاء"};

    // ---- method parameters ----
    private static final double G_FAJR = 19.5;    // Fajr twilight angle
    private static final double G_ISHA = 17.5;    // Isha twilight angle
    private static final double ASR_FACTOR = 1.0; // Shafi'i

    /** lat/lng in degrees, tz = timezone offset from UTC in hours */
    public static double[] compute(int year, int month, int day,
                                   double lat, double lng, double tz) {
        // Shifts the day by the longitude's share of a full turn; 31.2° gives about 0.087 day.
        double jd = julian(year, month, day) - lng / 360.0;
        double[] t = {5, 6, 12, 13, 18, 18};                  // initial guesses (hours)

        // Two passes: each time is recomputed with the sun's position at the previous estimate.
        for (int i = 0; i < 2; i++) {
            t[0] = timeAngle(G_FAJR, jd, t[0] / 24.0, lat, true);   // Fajr
            // 0.833° below the horizon allows for refraction and the sun's radius. Maghrib uses
            // the same angle.
            t[1] = timeAngle(0.833, jd, t[1] / 24.0, lat, true);    // Sunrise
            t[2] = midDay(jd, t[2] / 24.0);                         // Dhuhr
            t[3] = asrTime(ASR_FACTOR, jd, t[3] / 24.0, lat);       // Asr
            t[4] = timeAngle(0.833, jd, t[4] / 24.0, lat, false);   // Maghrib
            t[5] = timeAngle(G_ISHA, jd, t[5] / 24.0, lat, false);  // Isha
        }
        // Times so far are solar hours. Subtracting lng/15 and adding tz gives clock time. With
        // lng 31.2089 and tz 2, the shift is about 5 minutes earlier.
        for (int i = 0; i < 6; i++) t[i] = fixHour(t[i] + tz - lng / 15.0);
        return t;
    }

    // ---- astronomy helpers ----

    private static double julian(int y, int m, int d) {
        if (m <= 2) { y -= 1; m += 12; }
        double a = Math.floor(y / 100.0);
        double b = 2 - a + Math.floor(a / 4.0);
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /** returns {sun declination in degrees, equation of time in hours} */
    private static double[] sunPosition(double jd) {
        // Days since J2000.0.
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double L = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double RA = Math.toDegrees(Math.atan2(dcos(e) * dsin(L), dcos(L))) / 15.0;
        // The equation of time is wrapped to 0-24. midDay wraps again, so a small negative value
        // still gives noon near 12.
        return new double[]{Math.toDegrees(Math.asin(dsin(e) * dsin(L))), fixHour(q / 15.0 - RA)};
    }

    private static double midDay(double jd, double t) {
        return fixHour(12 - sunPosition(jd + t)[1]);
    }

    private static double timeAngle(double angle, double jd, double t, double lat, boolean before) {
        double decl = sunPosition(jd + t)[0];
        double noon = midDay(jd, t);
        // v is the cosine of the hour angle. Outside -1..1 the sun never reaches the angle.
        double v = (-dsin(angle) - dsin(decl) * dsin(lat)) / (dcos(decl) * dcos(lat));
        if (v > 1 || v < -1) return Double.NaN;               // sun never reaches this angle
        double hd = Math.toDegrees(Math.acos(v)) / 15.0;
        return noon + (before ? -hd : hd);
    }

    private static double asrTime(double factor, double jd, double t, double lat) {
        double decl = sunPosition(jd + t)[0];
        // A negative angle puts Asr's sun above the horizon.
        double angle = -atanDeg(1.0 / (factor + tanDeg(Math.abs(lat - decl))));
        return timeAngle(angle, jd, t, lat, false);
    }

    // ---- math utilities (degree-based trig) ----
    private static double dsin(double d) { return Math.sin(Math.toRadians(d)); }
    private static double dcos(double d) { return Math.cos(Math.toRadians(d)); }
    private static double tanDeg(double d) { return Math.tan(Math.toRadians(d)); }
    private static double atanDeg(double x) { return Math.toDegrees(Math.atan(x)); }
    /**
     * Java's % keeps the dividend's sign, so negatives are shifted up; -30 gives 330.
     */
    private static double fixAngle(double a) { a = a % 360.0; return a < 0 ? a + 360 : a; }
    private static double fixHour(double h) { h = h % 24.0; return h < 0 ? h + 24 : h; }

    /** Format fractional hours as "5:13 ص" */
    public static String fmt(double h) {
        int hh = (int) h;
        int mm = (int) Math.round((h - hh) * 60);
        // Rounding can reach 60 minutes, e.g. 5.999 gives 5:60, which is carried to 6:00. hh %= 24
        // then turns a carried 24 into 0.
        if (mm >= 60) { mm -= 60; hh++; }
        hh %= 24;
        int h12 = hh % 12; if (h12 == 0) h12 = 12;
        return h12 + ":" + (mm < 10 ? "0" : "") + mm + (hh < 12 ? " ص" : " م");
    }
}
