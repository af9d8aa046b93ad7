/*
 * Fills every placed home-screen widget with the next alerted prayer today and the minutes left
 * until it. The times come from AzanScheduler.todayTimes and the location it stores. Tapping a
 * widget opens MainActivity.
 */
package com.selvera.azan;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

/** Home-screen widget showing the next alerted prayer. */
public class AzanWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context c, AppWidgetManager mgr, int[] ids) {
        // The ids passed in are ignored, and every instance is redrawn through updateAll.
        updateAll(c);
    }

    public static void updateAll(Context c) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(c);
        ComponentName cn = new ComponentName(c, AzanWidget.class);
        int[] ids = mgr.getAppWidgetIds(cn);
        // Returns before any prayer math when no widget is placed.
        if (ids == null || ids.length == 0) return;

        double[] t = AzanScheduler.todayTimes(c);
        Calendar now = Calendar.getInstance();
        // Current time as fractional hours, e.g. 14:30 becomes 14.5.
        double cur = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0;
        int next = -1;
        // Sunrise (1) has no alert and is skipped.
        for (int idx : AzanScheduler.ALERT) {   // next alerted prayer today
            // A NaN time compares false, so that prayer is skipped rather than picked.
            if (t[idx] > cur) { next = idx; break; }
        }
        String nextName, nextTime;
        // When no alerted prayer is still ahead today, the fixed fallback text is shown.
        if (next < 0) {
            nextName = "الفجر بكرة";
            nextTime = "إن شاء الله";
        } else {
            // For example, t=15.25 with cur=14.5 gives 0.75*60 = 45 minutes.
            int minsLeft = (int) Math.round((t[next] - cur) * 60);
            nextName = PrayTimes.NAMES[next] + "  " + PrayTimes.fmt(t[next]);
            nextTime = "بعد " + minsLeft + " دقيقة";
        }

        for (int id : ids) {
            RemoteViews v = new RemoteViews(c.getPackageName(), R.layout.widget);
            v.setTextViewText(R.id.next_name, nextName);
            v.setTextViewText(R.id.next_time, nextTime);
            Intent open = new Intent(c, MainActivity.class);
            // All instances share request code 0 and an identical intent, so they reuse one
            // PendingIntent.
            v.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(c, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            mgr.updateAppWidget(id, v);
        }
    }
}
