/*
 * Turns the torch on and off through the camera2 CameraManager and keeps the state it last set in
 * a static flag. After each switch it broadcasts ACTION_FLASHLIGHT_CHANGED with the new state
 * under EXTRA_STATE, which FlashlightReceiver listens for. The flag tracks only switching done
 * here, not torch changes made elsewhere.
 */
package com.ixvera.ws.cn.saver.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.ixvera.ws.cn.BatteryApplication;

/**
 * Switches the torch and broadcasts its new state.
 */
public class ToggleUtils {
    public static final String ACTION_FLASHLIGHT_CHANGED = "com.ixvera.ws.cn.FLASHLIGHT_CHANGED";
    public static final String EXTRA_STATE = "state";
    /**
     * Starts false and flips only after setTorchMode returns without throwing.
     */
    private static boolean torchOn;

    public static boolean isTorchOn() {
        return torchOn;
    }

    /**
     * Switches the torch of the first camera that has a flash.
     */
    @TargetApi(23)
    public static void toggle() {
        Context context = BatteryApplication.getContext();
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // The characteristic can be null, so Boolean.TRUE.equals is used instead of
                // unboxing it.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    // If setTorchMode throws, the flag flip and the broadcast are skipped, so the
                    // flag still matches the last switch that worked.
                    cameraManager.setTorchMode(id, !torchOn);
                    torchOn = !torchOn;
                    context.sendBroadcast(new Intent(ACTION_FLASHLIGHT_CHANGED).putExtra(EXTRA_STATE, torchOn));
                    // Only the first camera with a flash is switched; if none has one, nothing
                    // changes and nothing is broadcast.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
