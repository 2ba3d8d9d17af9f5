/*
 * Listens for the ACTION_FLASHLIGHT_CHANGED broadcast that ToggleUtils.toggle sends and passes the
 * EXTRA_STATE boolean to the listener, reading false when the extra is missing. Registration
 * happens in setListener, and release() unregisters.
 */
package com.yyhd.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvera.ws.cn.saver.utils.ToggleUtils;

/**
 * Reports the torch state that ToggleUtils broadcasts.
 */
public class FlashlightReceiver extends StateReceiver {
    private FlashlightListener listener;

    public FlashlightReceiver(Context context) {
        super(context);
    }

    public void setListener(FlashlightListener listener) {
        this.listener = listener;
        register(new IntentFilter(ToggleUtils.ACTION_FLASHLIGHT_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onFlashlightChanged(context, intent, intent.getBooleanExtra(ToggleUtils.EXTRA_STATE, false));
    }

    public interface FlashlightListener {
        void onFlashlightChanged(Context context, Intent intent, boolean ison);
    }
}
