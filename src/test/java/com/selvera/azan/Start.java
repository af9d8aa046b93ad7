package com.selvera.azan;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.FileOutputStream;

/**
 * The app's start here, not one of the tests: Robolectric stands in for the phone. It opens
 * MainActivity as the launcher would, places AzanWidget on a home screen, prints what each shows
 * and writes the main screen to target/main-screen.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View screen = main.getWindow().getDecorView();
        System.out.println("== Main screen");
        print(screen);

        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(main));
        System.out.println("== Widget");
        print(home.getViewFor(home.createWidget(AzanWidget.class, R.layout.widget)));

        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Wrote target/main-screen.png");
    }

    private static void print(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        } else if (v instanceof TextView) {
            String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println(state + ((TextView) v).getText());
        }
    }
}
