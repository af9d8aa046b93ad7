package com.selvera.azan;

/** Gregorian -> Hijri conversion using the tabular Islamic calendar algorithm. */
public class Hijri {

    public static final String[] MONTHS = {
            "محرم", "صفر", "ربيع الأول", "ربيع الآخر", "جمادى الأولى", "جمادى الآخرة",
            "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"
    };

    /** @return {day, month(1-12), year} for the given Gregorian date */
    public static int[] fromGregorian(int year, int month, int day) {
        // julian returns values ending in .5 at midnight, e.g. 2451544.5 for 2000-01-01; rounding
        // gives that day's whole day number, 2451545, which the algorithm counts in.
        int jd = (int) Math.round(julian(year, month, day) - 1948440 + 10632);
        int n = (jd - 1) / 10631;
        jd = jd - 10631 * n + 354;
        int j = ((10985 - jd) / 5316) * ((50 * jd) / 17719) + (jd / 5670) * ((43 * jd) / 15238);
        jd = jd - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
        int m = (24 * jd) / 709;
        int d = jd - (709 * m) / 24;
        int y = 30 * n + j - 30;
        return new int[]{d, m, y};
    }

    private static double julian(int y, int m, int d) {
        // January and February count as months 13 and 14 of the previous year; b is the Gregorian
        // century correction.
        if (m <= 2) { y -= 1; m += 12; }
        double a = Math.floor(y / 100.0);
        double b = 2 - a + Math.floor(a / 4.0);
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /** Format as "26 رمضان 1447 هـ" for the given day. */
    public static String format(int year, int month, int day) {
        int[] h = fromGregorian(year, month, day);
        // h[1] runs 1-12 while MONTHS is indexed from 0.
        return h[0] + " " + MONTHS[h[1] - 1] + " " + h[2] + " هـ";
    }
}
