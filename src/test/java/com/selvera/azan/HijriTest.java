/*
 * Checks Hijri's conversion of Gregorian dates, whose arrays are day, month and year, and the
 * formatted text it produces.
 */
package com.selvera.azan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HijriTest {

    @Test
    public void countsWholeDaysFromTheEpoch() {
        assertArrayEquals(new int[]{24, 9, 1420}, Hijri.fromGregorian(2000, 1, 1));
        // The epoch date itself maps to day 1 of month 1 of year 1.
        assertArrayEquals(new int[]{1, 1, 1}, Hijri.fromGregorian(622, 7, 19));
        assertEquals("1 رمضان 1447 هـ", Hijri.format(2026, 2, 18));
        assertEquals("1 شوال 1447 هـ", Hijri.format(2026, 3, 20));
    }
}
