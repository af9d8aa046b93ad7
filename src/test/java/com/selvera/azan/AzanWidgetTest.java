/*
 * Places AzanWidget on a simulated home screen and reads its two text views: before Dhuhr it shows
 * that prayer and the minutes left, after Isha it shows tomorrow's Fajr, and a tap on its root
 * opens MainActivity.
 */
package com.selvera.azan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class AzanWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private View placeWidget() {
        ShadowAppWidgetManager mgr = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider for the new widget, and getViewFor returns the views it
        // built from the layout.
        return mgr.getViewFor(mgr.createWidget(AzanWidget.class, R.layout.widget));
    }

    private static String text(View w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNextPrayerAndMinutesLeftAndOpensTheApp() {
        Fixture.clockAt(app, 10);
        View w = placeWidget();
        double dhuhr = AzanScheduler.todayTimes(app)[2];
        assertEquals(PrayTimes.NAMES[2] + "  " + PrayTimes.fmt(dhuhr), text(w, R.id.next_name));
        // The minutes left are the gap in hours times 60, rounded; with Dhuhr at 12.1 and the
        // clock at 10, that gives round(2.1 * 60) = 126.
        assertEquals("بعد " + Math.round((dhuhr - 10) * 60) + " دقيقة", text(w, R.id.next_time));

        // The click fires the root's PendingIntent, which Robolectric records as the next activity
        // started.
        w.findViewById(R.id.widget_root).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterIshaShowsTomorrowsFajr() {
        // At 23:00 every prayer of today has passed, so the widget names the next day's Fajr.
        Fixture.clockAt(app, 23);
        assertEquals("الفجر بكرة", text(placeWidget(), R.id.next_name));
    }
}
