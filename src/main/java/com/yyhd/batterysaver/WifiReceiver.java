/*
 * Registers for WIFI_STATE_CHANGED_ACTION once a listener is set and forwards each intent
 * unparsed. It also switches wifi and reads its state directly through WifiManager.
 */
package com.yyhd.batterysaver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Reports wifi state changes and switches wifi.
 */
public class WifiReceiver extends StateReceiver {
    private final WifiManager wifiManager;
    private WifiListener listener;

    public WifiReceiver(Context context) {
        super(context);
        // Uses the WifiManager from the application context rather than from the context held for
        // registration.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setListener(WifiListener listener) {
        this.listener = listener;
        register(new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    public void setWifiEnabled(boolean enabled) {
        wifiManager.setWifiEnabled(enabled);
    }

    public boolean isWifiOn() {
        return wifiManager.isWifiEnabled();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onWifiStateChanged(context, intent);
    }

    public interface WifiListener {
        void onWifiStateChanged(Context context, Intent intent);
    }
}
