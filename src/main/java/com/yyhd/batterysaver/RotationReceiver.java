/*
 * A ContentObserver on the auto-rotation setting. setListener registers it, each change re-reads
 * the setting through SettingsManager and passes the result on, and release unregisters it.
 */
package com.yyhd.batterysaver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.ixvera.ws.cn.saver.utils.SettingsManager;

/**
 * Watches the auto-rotation setting.
 */
public class RotationReceiver extends ContentObserver implements AppStateListener {
    private final Context context;
    private RotationListener listener;

    public RotationReceiver(Context context) {
        // new Handler() binds to the looper of the constructing thread, so it must be built on a
        // thread with a looper, and onChange runs on that thread.
        super(new Handler());
        this.context = context;
    }

    public void setListener(RotationListener listener) {
        this.listener = listener;
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // The selfChange flag is ignored; the current value is read again rather than taken from
        // the notification.
        listener.onRotationChanged(SettingsManager.getInstance().isRotationOn());
    }

    @Override
    public void release() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public interface RotationListener {
        void onRotationChanged(boolean on);
    }
}
