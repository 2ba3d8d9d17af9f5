/*
 * Shows a short toast for a string resource, which is resolved through the context passed in.
 */
package com.ixvera.ws.cn.saver.utils;

import android.content.Context;
import android.widget.Toast;

import com.ixvera.ws.cn.BatteryApplication;

public class ToastUtils {
    private static Context appContext = BatteryApplication.getContext();

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }
}
