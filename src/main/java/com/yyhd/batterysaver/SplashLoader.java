/*
 * A loader that starts work as soon as it is started. On a background thread it stores the current
 * time in milliseconds under "save_days", but only when that preference is absent, so later runs
 * keep the first value. It returns no data.
 */
package com.yyhd.batterysaver;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixvera.ws.cn.saver.utils.PrefUtils;

/**
 * Records the first day of use under "save_days", which BatteryUtils.getUseDays counts from.
 */
public class SplashLoader extends AsyncTaskLoader<Void> {

    public SplashLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // forceLoad is needed because an AsyncTaskLoader does not begin loading on its own.
        forceLoad();
    }

    @Override
    public Void loadInBackground() {
        if (!PrefUtils.hasPref(getContext(), "save_days")) {
            PrefUtils.savePref(getContext(), "save_days", System.currentTimeMillis() + "");
        }
        return null;
    }
}
