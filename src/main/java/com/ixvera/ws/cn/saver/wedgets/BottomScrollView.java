/*
 * A ScrollView that passes every scroll position change to its listener and then tells it whether
 * the visible area now reaches the end of the content.
 */
package com.ixvera.ws.cn.saver.wedgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll and whether it reached the bottom.
 */
public class BottomScrollView extends ScrollView {
    private OnScrollToBottomListener listener;

    public BottomScrollView(Context context) {
        super(context);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
            // Bottom means the top offset plus the view's own height covers the first child's
            // height. For example, t 600 with height 800 against content 1400 gives true. A result
            // is sent on every scroll, true or false, so the listener sees both entering and
            // leaving the bottom.
            listener.onScrollToBottom(t + getHeight() >= getChildAt(0).getHeight());
        }
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean isBottom);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
