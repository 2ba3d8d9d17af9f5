/*
 * Reads airplane mode from Settings.Global in the application context, where any nonzero value
 * means on. The flashlight state is the one ToggleUtils last set.
 */
package com.yyhd.batterysaver;

import android.provider.Settings;

import com.ixvera.ws.cn.BatteryApplication;
import com.ixvera.ws.cn.saver.utils.ToggleUtils;

/**
 * Device states that SettingsManager does not read.
 */
public class DeviceStateUtils {

    public static boolean isAirplaneOn() {
        return Settings.Global.getInt(BatteryApplication.getContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isFlashlightOn() {
        // Reflects only torch changes made through ToggleUtils.toggle.
        return ToggleUtils.isTorchOn();
    }
}
