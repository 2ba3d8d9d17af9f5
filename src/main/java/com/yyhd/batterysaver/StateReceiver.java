/*
 * Base for the broadcast receivers here. Subclasses call register from their setListener, and
 * release() unregisters at most once; the context passed in is the one used for both calls.
 */
package com.yyhd.batterysaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A receiver that registers itself once its listener is set and unregisters on release().
 */
public abstract class StateReceiver extends BroadcastReceiver implements AppStateListener {
    protected final Context context;
    private boolean registered;

    public StateReceiver(Context context) {
        this.context = context;
    }

    protected void register(IntentFilter filter) {
        context.registerReceiver(this, filter);
        registered = true;
    }

    @Override
    public void release() {
        // The flag makes a second release, or a release before any registration, do nothing,
        // instead of calling unregisterReceiver on a receiver that is not registered, which
        // throws.
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }
}
