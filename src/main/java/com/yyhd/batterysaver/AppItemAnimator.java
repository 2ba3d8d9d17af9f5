package com.yyhd.batterysaver;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the rows of the waste-check list as they come and go.
 */
public class AppItemAnimator extends DefaultItemAnimator {
}
