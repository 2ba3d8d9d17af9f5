/*
 * Keeps the resources' DisplayMetrics taken at construction and returns its width and height in
 * pixels.
 */
package com.yyhd.batterysaver;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public class DeviceMetrics {
    private final DisplayMetrics metrics;

    public DeviceMetrics(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
