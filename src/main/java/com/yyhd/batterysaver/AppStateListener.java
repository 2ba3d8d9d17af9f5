/*
 * A single method to undo registrations; StateReceiver, RotationReceiver and BrightnessHelper
 * implement it.
 */
package com.yyhd.batterysaver;

/**
 * A receiver or helper that HomeFragment keeps until its own end, when release() lets go of
 * whatever it registered.
 */
public interface AppStateListener {
    void release();
}
