/*
 * Draws rings centred in the view and redraws on every animation frame. Each ring's radius and
 * alpha come from the uptime elapsed since construction, scaled by speed, so no animator object is
 * needed. The setters only store parameters and invalidate.
 */
package com.ixvera.ws.cn.saver.wedgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from the source radius to the view's edge, a new one every interval,
 * fading as they go.
 */
public class WaterWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long startTime = SystemClock.uptimeMillis();
    private int sourceRadius;
    private int interval = 1000;
    private int circles = 1;
    private float speed = 1;
    private int startAlpha = 100;
    private int endAlpha;

    public WaterWaveView(Context context) {
        super(context);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param strokeWidth the rings' width in pixels
     * @param speed       how fast the rings spread, 1 being one interval per ring
     * @param startAlpha  the opacity in percent at the source radius
     * @param endAlpha    the opacity in percent at the edge
     * @param color       the rings' colour
     */
    public void setWaveParams(int strokeWidth, float speed, int startAlpha, int endAlpha, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        this.speed = speed;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        invalidate();
    }

    public void setSourceRadius(int sourceRadius) {
        this.sourceRadius = sourceRadius;
        invalidate();
    }

    /**
     * Milliseconds between two rings.
     */
    public void setInterval(int interval) {
        this.interval = interval;
        invalidate();
    }

    public void setCircles(int circles) {
        this.circles = circles;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rings grow from sourceRadius out to half the view's shorter side.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // In one full cycle, each of the rings starts one interval after the last. For example,
        // interval 1000 with 3 circles gives a 3000 ms cycle.
        long cycle = (long) interval * circles;
        // Multiplying elapsed time by speed makes a speed of 2 run the whole pattern twice as
        // fast.
        long elapsed = (long) ((SystemClock.uptimeMillis() - startTime) * speed);
        for (int i = 0; i < circles; i++) {
            // Ring i is shifted by i intervals. With a 3000 ms cycle and 500 ms elapsed, the rings
            // sit at progress 500/3000, 1500/3000 and 2500/3000, about 0.17, 0.5 and 0.83.
            float progress = ((elapsed + (long) i * interval) % cycle) / (float) cycle;
            // Alpha is blended linearly in percent and then scaled to 0–255. For example,
            // startAlpha 100 and endAlpha 0 at progress 0.5 give 50 percent, which is 127.
            paint.setAlpha((int) ((startAlpha + (endAlpha - startAlpha) * progress) * 255 / 100));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, sourceRadius + (maxRadius - sourceRadius) * progress, paint);
        }
        // Asking for the next frame from inside onDraw keeps the rings moving for as long as the
        // view is drawn.
        postInvalidateOnAnimation();
    }
}
