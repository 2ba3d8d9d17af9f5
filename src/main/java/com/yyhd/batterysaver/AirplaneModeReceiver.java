/*
 * Registers for the system's airplane-mode broadcast once a listener is set and passes on the
 * intent's "state" extra, which reads as off when absent. release() from StateReceiver unregisters
 * it.
 */
package com.yyhd.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports airplane mode as the system broadcast gives it.
 */
public class AirplaneModeReceiver extends StateReceiver {
    private AirplaneModeListener listener;

    public AirplaneModeReceiver(Context context) {
        super(context);
    }

    public void setListener(AirplaneModeListener listener) {
        this.listener = listener;
        // The listener is stored before registering, so no broadcast can reach onReceive while it
        // is still null.
        register(new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onAirplaneModeChanged(context, intent, intent.getBooleanExtra("state", false));
    }

    public interface AirplaneModeListener {
        void onAirplaneModeChanged(Context context, Intent intent, boolean airplaneOn);
    }
}
