/*
 * Static fields shared by the screens within one process: the last battery model and level, the
 * app list, the save ratio and whether the check has finished. Nothing is persisted, so every
 * value resets when the process restarts, and the list is stored as the reference passed in.
 */
package com.yyhd.batterysaver;

import com.ixvera.ws.cn.saver.model.AppInfoModel;
import com.ixvera.ws.cn.saver.model.BatteryModel;

import java.util.List;

/**
 * The battery readings, app list and save settings that the screens share.
 */
public class BatteryCache {
    /**
     * Null until cacheBattery is first called.
     */
    private static BatteryModel batteryModel;
    /**
     * 0 until cacheLevel is first called.
     */
    private static int level;
    private static List<AppInfoModel> appList;
    /**
     * 0.85 is the mode that PowerModeFragment picks when none is saved.
     */
    private static double saveRatio = 0.85;
    private static boolean checkDone;

    public static void cacheBattery(BatteryModel model) {
        batteryModel = model;
    }

    public static BatteryModel getBatteryModel() {
        return batteryModel;
    }

    /**
     * The level in percent.
     */
    public static void cacheLevel(int percent) {
        level = percent;
    }

    public static int getLevel() {
        return level;
    }

    public static void setAppList(List<AppInfoModel> apps) {
        appList = apps;
    }

    public static List<AppInfoModel> getAppList() {
        return appList;
    }

    public static void setSaveRatio(double ratio) {
        saveRatio = ratio;
    }

    public static double getSaveRatio() {
        return saveRatio;
    }

    public static void setCheckDone(boolean done) {
        checkDone = done;
    }

    public static boolean isCheckDone() {
        return checkDone;
    }
}
