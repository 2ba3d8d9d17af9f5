/*
 * Registers for AudioManager's ringer-mode broadcast once a listener is set, and passes on the
 * EXTRA_RINGER_MODE value from each intent.
 */
package com.yyhd.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Reports ringer mode changes.
 */
public class RingerModeReceiver extends StateReceiver {
    private RingerModeListener listener;

    public RingerModeReceiver(Context context) {
        super(context);
    }

    public void setListener(RingerModeListener listener) {
        this.listener = listener;
        register(new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the default used when the intent carries no ringer-mode extra.
        listener.onRingerModeChanged(context, intent, intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1));
    }

    public interface RingerModeListener {
        void onRingerModeChanged(Context context, Intent intent, int mode);
    }
}
