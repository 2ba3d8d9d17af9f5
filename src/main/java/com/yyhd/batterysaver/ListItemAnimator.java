package com.yyhd.batterysaver;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates list rows as they come and go.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
