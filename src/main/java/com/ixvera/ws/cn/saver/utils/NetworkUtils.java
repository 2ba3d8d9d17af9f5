/*
 * Reads whether mobile data is on by calling ConnectivityManager's getMobileDataEnabled through
 * reflection; a null manager or any reflection failure returns false and prints the stack trace.
 */
package com.ixvera.ws.cn.saver.utils;

import android.net.ConnectivityManager;

import java.lang.reflect.Method;

public class NetworkUtils {
    public static boolean isMobileDataEnabled (ConnectivityManager connectivityManager) {
        Boolean result = false;

        if (connectivityManager != null) {
            Class cmClass = connectivityManager.getClass();
            try {
                Method method = cmClass.getMethod("getMobileDataEnabled");
                result = (Boolean) method.invoke(connectivityManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
