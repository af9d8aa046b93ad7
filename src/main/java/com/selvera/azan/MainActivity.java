/*
 * Builds the whole settings screen in code as one vertical LinearLayout inside a ScrollView, and
 * each control writes its setting through AzanScheduler and then refreshes the home-screen widgets
 * with AzanWidget.updateAll. showTimes fills the Hijri date, the six prayer rows and the location
 * line from AzanScheduler's current values. onCreate ends by showing the times and calling
 * AzanScheduler.schedule, so opening the screen sets the alarms again. The order of the add()
 * calls fixes each view's child index: 0 date, 1-6 prayers, 7 azan switch, 8 label, 9 minutes, 10
 * save, 11 location, 12-13 coordinates, 14 save, 15 voices.
 */
package com.selvera.azan;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.function.Function;

/** The app's screen: today's times and the azan settings, built in code. */
public class MainActivity extends Activity {

    /**
     * Labels for the voice choices; index i here is the same voice index that
     * AzanScheduler.voice() returns and AzanReceiver.VOICES plays.
     */
    static final String[] VOICES = {"مكة", "إسطنبول", "عزيز"};

    private LinearLayout root;
    private TextView hijri, place;
    /**
     * Index 1 holds a plain TextView and the others hold Switches; Switch is a TextView, so
     * showTimes can set the text of all six the same way.
     */
    private final TextView[] times = new TextView[6];
    private EditText before, lat, lng;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        hijri = add(new TextView(this));
        hijri.setTextSize(20);

        for (int i = 0; i < 6; i++) {
            // Index 1 gets no switch and no listener, so no prayerOn setting is ever read or
            // written for it.
            if (i == 1) { times[i] = add(new TextView(this)); continue; } // Sunrise has no alert
            // A per-iteration copy, because the lambda can only capture an effectively final local
            // and not the loop counter.
            int idx = i;
            Switch s = add(new Switch(this));
            s.setChecked(AzanScheduler.prayerOn(this, idx));
            // The listener is attached after setChecked, so loading the saved state does not fire
            // it and write the value straight back.
            s.setOnCheckedChangeListener((b, on) -> {
                AzanScheduler.setPrayerOn(this, idx, on);
                AzanWidget.updateAll(this);
            });
            times[i] = s;
        }

        Switch all = add(new Switch(this));
        all.setText("الأذان");
        all.setChecked(AzanScheduler.enabled(this));
        all.setOnCheckedChangeListener((b, on) -> {
            AzanScheduler.setEnabled(this, on);
            AzanWidget.updateAll(this);
        });

        add(new TextView(this)).setText("دقائق التنبيه قبل الصلاة");
        // The field starts with the saved value, so pressing save without editing stores the same
        // number again.
        before = field(InputType.TYPE_CLASS_NUMBER, String.valueOf(AzanScheduler.beforeMin(this)));
        button("حفظ", v -> {
            Integer m = read(before, Integer::valueOf);
            // A null from read() means a message was already shown, so nothing is saved and the
            // widgets are left as they are.
            if (m == null) return;
            AzanScheduler.setBeforeMin(this, m);
            AzanWidget.updateAll(this);
        });

        place = add(new TextView(this));
        int dec = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED;
        lat = field(dec, String.valueOf(AzanScheduler.lat(this)));
        lng = field(dec, String.valueOf(AzanScheduler.lng(this)));
        button("حفظ الموقع", v -> {
            // Both fields are parsed before the null check, so each unreadable field shows its own
            // message.
            Double la = read(lat, Double::valueOf), ln = read(lng, Double::valueOf);
            if (la == null || ln == null) return;
            AzanScheduler.setLocation(this, la, ln);
            AzanWidget.updateAll(this);
            // The prayer times depend on the location, so the rows are redrawn after saving.
            showTimes();
        });

        RadioGroup voices = add(new RadioGroup(this));
        for (int i = 0; i < VOICES.length; i++) {
            RadioButton r = new RadioButton(this);
            // Each button's id is its voice index plus one: check() below adds one and the
            // listener subtracts it, so voice 2 is button id 3.
            r.setId(i + 1);
            r.setText(VOICES[i]);
            voices.addView(r);
        }
        // The saved voice is checked before the listener is set, so restoring it does not save it
        // again.
        voices.check(AzanScheduler.voice(this) + 1);
        voices.setOnCheckedChangeListener((g, id) -> AzanScheduler.setVoice(this, id - 1));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        showTimes();
        AzanScheduler.schedule(this);
    }

    private void showTimes() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, while Hijri.format takes 1 to 12; for example, February is
        // 1 here and 2 there.
        hijri.setText(Hijri.format(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH)));
        double[] t = AzanScheduler.todayTimes(this);
        for (int i = 0; i < 6; i++) times[i].setText(PrayTimes.NAMES[i] + "  " + PrayTimes.fmt(t[i]));
        // The line only tells saved from default; the coordinates themselves stay in the two
        // fields.
        place.setText(AzanScheduler.hasCustomLocation(this) ? "الموقع: محفوظ" : "الموقع: الافتراضي");
    }

    /** The field's number, or null after a short message when it is empty or unreadable. */
    private <T> T read(EditText f, Function<String, T> parser) {
        try {
            // trim() drops surrounding spaces that Integer.valueOf and Double.valueOf would
            // reject; an empty string still throws NumberFormatException and ends up in the catch.
            return parser.apply(f.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "أدخل رقمًا صحيحًا", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private EditText field(int type, String value) {
        EditText f = add(new EditText(this));
        f.setInputType(type);
        f.setText(value);
        return f;
    }

    private void button(String text, View.OnClickListener click) {
        Button b = add(new Button(this));
        b.setText(text);
        b.setOnClickListener(click);
    }

    /**
     * Returns the same view with its own type, so callers can add it and keep working on it in one
     * expression.
     */
    private <V extends View> V add(V v) {
        root.addView(v);
        return v;
    }
}
