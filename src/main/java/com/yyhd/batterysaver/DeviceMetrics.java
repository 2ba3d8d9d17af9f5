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

    /**
     * The width.
     */
    public int getPrimaryMetric() {
        return metrics.widthPixels;
    }

    /**
     * The height.
     */
    public int getSecondaryMetric() {
        return metrics.heightPixels;
    }
}
