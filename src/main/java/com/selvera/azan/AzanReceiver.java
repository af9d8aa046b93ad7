package com.selvera.azan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

/** Receives the alarms that AzanScheduler sets: plays the adhan and sets that slot again. */
public class AzanReceiver extends BroadcastReceiver {

    // In the order of AzanScheduler.voice(): makkah, istanbul, azeez.
    static final int[] VOICES = {R.raw.adhan_makkah, R.raw.adhan_istanbul, R.raw.adhan_azeez};

    @Override
    public void onReceive(Context c, Intent in) {
        int idx = in.getIntExtra("idx", 0);
        Toast.makeText(c, PrayTimes.NAMES[idx], Toast.LENGTH_LONG).show();
        MediaPlayer mp = MediaPlayer.create(c, VOICES[AzanScheduler.voice(c)]);
        if (mp != null) {
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
        // The slot that just fired is now under 30 s away, so schedule() moves it to tomorrow.
        AzanScheduler.schedule(c);
        AzanWidget.updateAll(c);
    }
}
