/*
 * Stores strings in the private SharedPreferences file "lefeng". A missing key reads back as the
 * text "error", and hasPref treats that value as absent, so a key whose stored value is "error"
 * also counts as unset.
 */
package com.ixvera.ws.cn.saver.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    private static String defaultValue = "error";

    public static void savePref(Context context, String key, String value) {
        try{
            SharedPreferences pref = context.getSharedPreferences("lefeng", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            // commit writes synchronously; any failure is printed and swallowed.
            editor.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getPref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("lefeng", Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static boolean hasPref(Context context, String key) {
        return !getPref(context, key).equals(defaultValue);
    }
}
