/*
 * Reads the system screen brightness through the held activity's content resolver. Because it is
 * an AppStateListener, it can be released alongside the receivers.
 */
package com.yyhd.batterysaver;

import android.app.Activity;
import android.provider.Settings;

/**
 * Reads the system brightness for the activity's screen.
 */
public class BrightnessHelper implements AppStateListener {
    private Activity activity;

    public BrightnessHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The system brightness, 0 to 255.
     */
    public int getBrightness() {
        // Returns 0 when the setting is missing.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    @Override
    public void release() {
        // Nothing is registered, so there is nothing to let go.
    }
}
