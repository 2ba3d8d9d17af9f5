/*
 * Receives battery-changed, power-connected and power-disconnected broadcasts once setCallback
 * registers for them, and sends each action to the matching callback method. Battery changes are
 * wrapped in a BatteryModel built from the intent, and any other action is ignored.
 */
package com.yyhd.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvera.ws.cn.saver.model.BatteryModel;

/**
 * Hands battery changes and power connections to its callback.
 */
public class BatteryMonitor extends StateReceiver {
    private BatteryCallback callback;

    public BatteryMonitor(Context context) {
        super(context);
    }

    /**
     * The callback is set before registering, since the sticky battery intent arrives at
     * registration.
     */
    public void setCallback(BatteryCallback callback) {
        this.callback = callback;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // All three actions share one registration, so a single release() stops them all.
        register(filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // A new BatteryModel is built from each broadcast's extras, so callbacks never share
            // one model between updates.
            callback.onBatteryChanged(context, intent, new BatteryModel(intent));
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            callback.onPowerConnected(context, intent);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            callback.onPowerDisconnected(context, intent);
        }
    }

    public interface BatteryCallback {
        void onPowerConnected(Context context, Intent intent);

        void onBatteryChanged(Context context, Intent intent, BatteryModel model);

        void onPowerDisconnected(Context context, Intent intent);
    }
}
