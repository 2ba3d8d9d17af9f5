// Stand-in for the ad service's policy, which can't be had here: no ad is ever due.
package com.yyhd.batterysaver;

public class AppLaunchChecker {

    public static boolean shouldShowAd(String screen) {
        return false;
    }
}
