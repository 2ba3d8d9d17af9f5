/*
 * Thin wrappers around ObjectAnimator.ofFloat and ofInt. ObjectAnimator resolves the property name
 * to a setter on the target.
 */
package com.yyhd.batterysaver;

import android.animation.ObjectAnimator;

/**
 * Builds property animators; the caller sets the duration and starts them.
 */
public class PropertyAnimatorHelper {

    public static ObjectAnimator animate(Object target, String property, float[] values) {
        return ObjectAnimator.ofFloat(target, property, values);
    }

    public static ObjectAnimator animate(Object target, String property, int[] values) {
        return ObjectAnimator.ofInt(target, property, values);
    }
}
