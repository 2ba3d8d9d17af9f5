/*
 * Holds a fragment and a context given at construction, and release() nulls both references so
 * this helper no longer keeps them reachable.
 */
package com.ixvera.ws.cn.saver.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Holds the lock screen's fragment and context until release().
 */
public class BatteryStatsHelper {
    private Fragment fragment;
    private Context context;

    public BatteryStatsHelper(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public void release() {
        fragment = null;
        context = null;
    }
}
