/*
 * Reads and switches device settings through the application context from BatteryApplication, so
 * callers pass no context of their own. Rotation and screen timeout go through Settings.System,
 * and sync goes through ContentResolver's master switch. Mobile data and hotspot are reached by
 * reflection on the system service and report 0 or false when that fails. getInstance hands out
 * one shared instance, while cleanCache is static and empties the app's cache directories.
 */
package com.ixvera.ws.cn.saver.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixvera.ws.cn.BatteryApplication;

import java.io.File;

/**
 * Reads and switches the system settings behind the home page's rows, in the application's
 * context.
 */
public class SettingsManager {
    private static SettingsManager instance;

    private SettingsManager() {
    }

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    private static Context context() {
        return BatteryApplication.getContext();
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth gives a null adapter, which reads as off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 1 while mobile data is on, else 0.
     */
    public int getMobileDataState() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // isDataEnabled is looked up by name at run time. Any failure, such as the method
            // being absent or the call being refused, lands in the catch and reports 0.
            return (Boolean) tm.getClass().getMethod("isDataEnabled").invoke(tm) ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setMobileData(boolean enabled) {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // A failing call is only printed, and the caller is not told whether the switch
            // happened.
            tm.getClass().getMethod("setDataEnabled", boolean.class).invoke(tm, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRotationOn() {
        // A missing setting defaults to 0 and reads as off; only the value 1 counts as on.
        return Settings.System.getInt(context().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public void setRotation(boolean on) {
        // Writing to Settings.System needs the write-settings grant, and the result of putInt is
        // dropped here.
        Settings.System.putInt(context().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
    }

    public boolean isSyncOn() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public void setSync(boolean on) {
        ContentResolver.setMasterSyncAutomatically(on);
    }

    /**
     * False where the platform has no hotspot switch for apps.
     */
    public boolean isHotspotOn() {
        try {
            WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            // Any exception, from a missing method to a refused call, comes back as false, so
            // "off" and "unknown" look the same to callers.
            return (Boolean) wm.getClass().getMethod("isWifiApEnabled").invoke(wm);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setHotspot(boolean on) {
        try {
            WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            // null is passed for the WifiConfiguration argument, and the platform method's boolean
            // is returned as is, or false on any exception.
            return (Boolean) wm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(wm, null, on);
        } catch (Exception e) {
            return false;
        }
    }

    public int getScreenTimeout() {
        // Returns 0 when the setting is absent.
        return Settings.System.getInt(context().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    public boolean setScreenTimeout(int timeout) {
        // True only when the value was stored; one of ScreenTimeouts.intervals can be passed.
        return Settings.System.putInt(context().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }

    /**
     * Deletes the files under the app's cache directories.
     */
    public static void cleanCache() {
        // Both cache directories are emptied but kept. getExternalCacheDir can give null, and
        // deleteContents treats that as nothing to delete.
        deleteContents(context().getCacheDir());
        deleteContents(context().getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // Removal is depth first: a directory's children go before the directory itself, because
        // delete fails on a non-empty directory. For a plain file listFiles gives null, so the
        // recursion stops and the caller deletes the file. Failed deletes are ignored.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
