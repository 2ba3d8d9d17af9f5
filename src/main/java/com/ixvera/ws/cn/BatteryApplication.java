/*
 * Sets up process-wide state when the app starts: it reads a channel name from the manifest,
 * stores itself in static fields for global access, records the screen size, starts TalkingData
 * analytics with that channel, and registers a screen-off receiver that opens LockActivity.
 * readChannel runs before TCAgent.init so the analytics call gets the manifest value instead of
 * the default. The static getters and screen fields hold null or zero until onCreate has run.
 */
package com.ixvera.ws.cn;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixvera.ws.cn.base.BaseApplication;
import com.ixvera.ws.cn.lock.ui.LockActivity;
import com.tendcloud.tenddata.TCAgent;
import com.yyhd.batterysaver.DeviceMetrics;

public class BatteryApplication  extends BaseApplication{
    public static int screenWidth;
    public static int screenHeight;
    private static Context appContext;
    private static Application application;
    /**
     * Default channel, kept when the meta-data has no "channel" key or the lookup fails.
     */
    private static String channel = "flavers";

    @Override
    public void onCreate() {
        super.onCreate();
        readChannel();
        application = this;
        appContext = this;
        DeviceMetrics deviceMetrics = new DeviceMetrics(this);
        screenWidth = deviceMetrics.getScreenWidth();
        screenHeight = deviceMetrics.getScreenHeight();

        TCAgent.init(application,"YOUR_TALKINGDATA_APP_ID",channel);

        // ACTION_SCREEN_OFF reaches only receivers registered at run time, not the manifest's.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The context passed here is not an activity, so starting one from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(new Intent(context, LockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    // Reads the channel name from the manifest meta-data, keeping the default on failure
    private void readChannel() {
        try {
            // Without GET_META_DATA, applicationInfo.metaData comes back null.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = packageInfo.applicationInfo.metaData;
            // A missing meta-data bundle throws here and is swallowed below, leaving the default
            // channel in place.
            channel = metaData.getString("channel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return appContext;
    }


}
