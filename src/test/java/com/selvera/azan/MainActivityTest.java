/*
 * Opens MainActivity under Robolectric and drives its controls by child index, then checks the
 * saved settings and the alarms that AzanScheduler leaves in the shadow AlarmManager.
 */
package com.selvera.azan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ViewGroup screen;

    @Before
    public void fixTimeZone() {
        // A fixed zone makes the times on screen and the alarm hours the same on every machine
        // that runs the tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"));
    }

    private void open() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // The content frame holds the ScrollView, and its only child is the LinearLayout with the
        // rows.
        screen = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        screen = (ViewGroup) screen.getChildAt(0);
    }

    // The screen's rows: 0 Hijri date, 1-6 the prayers (2 is Sunrise), 7 azan switch, 9 minutes
    // and 10 its save, 11 location line, 12 and 13 latitude and longitude, 14 their save, 15 voices.
    @SuppressWarnings("unchecked")
    private <V extends View> V row(int i) {
        return (V) screen.getChildAt(i);
    }

    private String text(int i) {
        return this.<TextView>row(i).getText().toString();
    }

    private int alarmCount() {
        return Fixture.alarms(app).getScheduledAlarms().size();
    }

    @Test
    public void showsHijriDateAndSixPrayerTimes() {
        open();
        Calendar now = Calendar.getInstance();
        assertEquals(Hijri.format(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)), text(0));
        double[] t = AzanScheduler.todayTimes(app);
        // Prayer i is on row i + 1 because row 0 is the Hijri date.
        for (int i = 0; i < 6; i++) assertEquals(PrayTimes.NAMES[i] + "  " + PrayTimes.fmt(t[i]), text(i + 1));
    }

    @Test
    public void openingSetsTheNextAlarmOfEachAlertedPrayer() {
        open();
        long now = System.currentTimeMillis();
        for (int idx : AzanScheduler.ALERT) {
            long at = Fixture.alarm(app, idx).getTriggerAtMs();
            assertTrue("slot " + idx, at > now && at < now + 25 * 3600000L); // a DST change adds an hour
        }
        // One alarm for each alerted slot and no others.
        assertEquals(5, alarmCount());
    }

    @Test
    public void azanSwitchClearsAndRestoresAllAlarms() {
        open();
        // Row 7 is the azan switch; a click toggles it, so the second click turns it back on.
        row(7).performClick();
        assertFalse(AzanScheduler.enabled(app));
        assertEquals(0, alarmCount());
        row(7).performClick();
        assertEquals(5, alarmCount());
    }

    @Test
    public void prayerSwitchDropsOnlyThatAlarm() {
        open();
        assertFalse(row(2) instanceof CompoundButton); // Sunrise has no switch
        // Row 4 is prayer index 3, because the rows are shifted by one.
        row(4).performClick();
        assertFalse(AzanScheduler.prayerOn(app, 3));
        assertNull(Fixture.alarm(app, 3));
        assertEquals(4, alarmCount());
    }

    @Test
    public void savedMinutesMoveTheAlerts() {
        Fixture.clockAt(app, 10); // Dhuhr's alert stays today either way
        open();
        long before = Fixture.alarm(app, 2).getTriggerAtMs();
        this.<TextView>row(9).setText("10");
        row(10).performClick();
        assertEquals(10, AzanScheduler.beforeMin(app));
        // The minutes go from the default 5 to 10, so Dhuhr's alert comes 5 minutes earlier, which
        // is 300000 ms before the first trigger.
        assertEquals(before - 5 * 60000, Fixture.alarm(app, 2).getTriggerAtMs());
    }

    @Test
    public void savedLocationIsUsedAndShown() {
        open();
        assertEquals("الموقع: الافتراضي", text(11));
        String cairoFajr = text(1);
        // Rows 12 and 13 are the latitude and longitude fields, and row 14 saves both.
        this.<TextView>row(12).setText("21.4225");
        this.<TextView>row(13).setText("39.8262");
        row(14).performClick();
        assertTrue(AzanScheduler.hasCustomLocation(app));
        assertEquals(21.4225, AzanScheduler.lat(app), 0);
        assertEquals(39.8262, AzanScheduler.lng(app), 0);
        assertEquals("الموقع: محفوظ", text(11));
        // The new coordinates change today's Fajr, and the row shows the time for the saved place.
        assertNotEquals(cairoFajr, text(1));
        assertEquals(PrayTimes.NAMES[0] + "  " + PrayTimes.fmt(AzanScheduler.todayTimes(app)[0]), text(1));
    }

    @Test
    public void voiceChoiceIsSaved() {
        open();
        ((ViewGroup) row(15)).getChildAt(2).performClick();
        // Clicking the third button (id 3) stores voice index 2.
        assertEquals(2, AzanScheduler.voice(app));
    }

    @Test
    public void emptyOrUnreadableFieldSavesNothing() {
        open();
        this.<TextView>row(9).setText("");
        row(10).performClick();
        assertEquals("أدخل رقمًا صحيحًا", ShadowToast.getTextOfLatestToast());
        // The longitude field keeps its valid value, so only the latitude fails and shows a
        // message.
        this.<TextView>row(12).setText("north");
        row(14).performClick();
        // Neither failed save changed anything: the minutes stay at the default 5 and no location
        // is stored.
        assertEquals(5, AzanScheduler.beforeMin(app));
        assertFalse(AzanScheduler.hasCustomLocation(app));
        // One message comes from the empty minutes and one from the unreadable latitude.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
