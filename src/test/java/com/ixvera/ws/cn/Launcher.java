/*
 * Runs the app's start path under Robolectric against a fixed host battery at 57% and unplugged.
 * It idles SplashActivity three seconds, clicks its ij view, follows the activity that starts into
 * a visible MainActivity and lets that settle four seconds. It then prints every shown, non-empty
 * text under g2 and draws the window's decor view into a PNG. NATIVE graphics mode makes that
 * drawing produce real pixels.
 */
package com.ixvera.ws.cn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvera.ws.cn.saver.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with Robolectric as its host: SplashActivity, its skip text
 * after 3 s, then MainActivity. Prints the home page's texts and writes target/launcher.png.
 * Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The host's battery, as a device hands it to every receiver that registers.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100)
                .putExtra("status", 3).putExtra("plugged", 0).putExtra("voltage", 3987).putExtra("temperature", 296)
                .putExtra("technology", "Li-ion");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        splash.findViewById(R.id.ij).performClick();
        // MainActivity is built from the intent the splash screen actually started, so that
        // intent's extras and flags carry over.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window so the decor view gets a real width and height;
        // createBitmap rejects a zero size.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(4));

        printTexts(main.findViewById(R.id.g2));
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to target/launcher.png");
    }

    /**
     * Walks the tree depth first, printing texts in layout order; isShown also skips views whose
     * ancestor is hidden.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
