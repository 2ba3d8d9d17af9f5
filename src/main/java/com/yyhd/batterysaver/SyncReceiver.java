/*
 * Listens for the sync-status broadcast after setListener. It reports the master auto-sync switch
 * as read at that moment, not a value carried in the intent.
 */
package com.yyhd.batterysaver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the master sync switch when the system announces a sync settings change.
 */
public class SyncReceiver extends StateReceiver {
    public static final String ACTION_SYNC_CHANGED = "com.android.sync.SYNC_CONN_STATUS_CHANGED";
    private SyncListener listener;

    public SyncReceiver(Context context) {
        super(context);
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
        register(new IntentFilter(ACTION_SYNC_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The switch is read again on every broadcast, so the listener always gets the state
        // current at delivery.
        listener.onSyncChanged(context, intent, ContentResolver.getMasterSyncAutomatically());
    }

    public interface SyncListener {
        void onSyncChanged(Context context, Intent intent, boolean sync);
    }
}
