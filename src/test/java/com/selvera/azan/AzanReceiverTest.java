/*
 * Fires the saved alarm for the Dhuhr slot through Robolectric and checks what AzanReceiver does
 * in return: it plays the chosen voice, shows the prayer name and sets that slot's alarm again for
 * tomorrow.
 */
package com.selvera.azan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AzanReceiverTest {

    @Test
    public void alarmPlaysChosenAdhanNamesPrayerAndSetsTomorrow() {
        Application app = RuntimeEnvironment.getApplication();
        Fixture.clockAt(app, 12.5); // Dhuhr's alert has just passed
        AzanScheduler.setVoice(app, 2);
        // ShadowMediaPlayer needs media info for a source before create() can prepare it; here
        // every source gets a 60 s duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // A one-slot array lets the lambda hand back the shadow of the player the receiver
        // creates.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);

        Fixture.alarms(app).fireAlarm(Fixture.alarm(app, 2));
        // Runs the queued main-thread work so the broadcast reaches onReceive before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.raw.adhan_azeez, player[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(PrayTimes.NAMES[2], ShadowToast.getTextOfLatestToast());
        long next = Fixture.alarm(app, 2).getTriggerAtMs() - System.currentTimeMillis();
        // The next trigger of slot 2 lies between 20 and 24 hours away, so it was moved to
        // tomorrow and not left at today's passed time.
        assertTrue(next > 20 * 3600000L && next < 24 * 3600000L);
    }
}
