/*
 * Five timeout values in one public static array; final fixes the array reference, not its
 * elements.
 */
package com.ixvera.ws.cn.saver.utils;

public class ScreenTimeouts {
    /**
     * Five values in ascending order. Index 0 is the smallest.
     */
    public final static int[] intervals = {15000, 30000, 60000, 120000, 300000};
}
