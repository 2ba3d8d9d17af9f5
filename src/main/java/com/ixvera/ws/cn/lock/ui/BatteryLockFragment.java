package com.ixvera.ws.cn.lock.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.LazyFragment;
import com.ixvera.ws.cn.saver.model.BatteryModel;
import com.ixvera.ws.cn.saver.utils.BatteryStatsHelper;
import com.ixvera.ws.cn.saver.utils.BatteryUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.yyhd.batterysaver.BatteryMonitor;

public class BatteryLockFragment extends LazyFragment {

    private ImageView batteryIcon;
    private TextView levelText;
    private TextView statusText;
    private BatteryMonitor receiver;
    private ViewGroup container;
    private View chargingView;
    private View dischargingView;
    private ImageView flashIcon;
    private ImageView animIconP, animIconQ, animIconR, animIconS;
    /**
     * Set in initData; null if the fragment was never shown.
     */
    public BatteryStatsHelper helper;

    @Override
    public int getLayoutId() {
        return R.layout.b0;
    }

    @Override
    public void initView(View v) {
        levelText = (TextView) findView(R.id.ec);
        statusText = (TextView) findView(R.id.ed);
        batteryIcon = (ImageView) findView(R.id.eb);
        container = (ViewGroup) findView(R.id.ch);
        chargingView = findView(R.id.f3);
        flashIcon = (ImageView) findView(R.id.ee);
        animIconP = (ImageView) findView(R.id.ei);
        animIconQ = (ImageView) findView(R.id.eg);
        animIconR = (ImageView) findView(R.id.ef);
        animIconS = (ImageView) findView(R.id.eh);
        dischargingView = findView(R.id.f2);
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) v.findViewById(R.id.f4);

        // The shimmer sweeps for 800 ms, then pauses 500 ms before repeating.
        shimmer.setRepeatMode(ValueAnimator.RESTART);
        shimmer.setRepeatDelay(500);
        shimmer.setDuration(800);
        shimmer.startShimmerAnimation();


    }


    @Override
    public void initData() {
        receiver = new BatteryMonitor(context);
        helper = new BatteryStatsHelper(this, context);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initListener() {
        receiver.setCallback(new BatteryMonitor.BatteryCallback() {
            @Override
            public void onPowerConnected(Context context, Intent intent) {
            }

            @Override
            public void onBatteryChanged(Context context, Intent intent, BatteryModel model) {
                if (model != null) {
                    // The percentage is truncated by integer division: level 199 on scale 200
                    // gives 99.
                    int level = model.getLevel() * 100 / model.getScale();
                    levelText.setText("当前电量：" + level + "%");
                    statusText.setText(BatteryUtils.remainingTimeText(level));
                    updateBatteryIcon(level);
                    // Only AC and USB count as charging. Any other plugged value, wireless
                    // included, shows the discharging layout with a time estimate.
                    if (model.getPlugged() == BatteryManager.BATTERY_PLUGGED_AC || model.getPlugged() == BatteryManager.BATTERY_PLUGGED_USB) {
                        updateAnimation(level);
                        statusText.setVisibility(View.VISIBLE);
                        chargingView.setVisibility(View.VISIBLE);
                        dischargingView.setVisibility(View.GONE);

                    } else {
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("预计可使用时间" + BatteryUtils.estimateText(model));
                        // INVISIBLE keeps the charging view's space in the layout, unlike the GONE
                        // used on the charging branch.
                        chargingView.setVisibility(View.INVISIBLE);
                        dischargingView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPowerDisconnected(Context context, Intent intent) {

            }

        });

    }

    /**
     * There are three tiers: up to 75, 76 to 95, and above 95. Each higher tier sets more icons
     * and starts the animation on a different view. The drawable it starts must be an
     * AnimationDrawable, or the cast throws.
     */
    private void updateAnimation(int level) {
        if (level <= 75) {
            flashIcon.setImageResource(R.drawable.ai);
            AnimationDrawable animationDrawable = (AnimationDrawable) flashIcon.getDrawable();
            animationDrawable.start();
        } else if (75 < level && level <= 95) {
            flashIcon.setImageResource(R.drawable.er);
            animIconR.setImageResource(R.drawable.eh);
            animIconQ.setImageResource(R.drawable.ac);
            AnimationDrawable animationDrawable = (AnimationDrawable) animIconQ.getDrawable();
            animationDrawable.start();
        } else if (level > 95) {
            flashIcon.setImageResource(R.drawable.er);
            animIconR.setImageResource(R.drawable.eh);
            animIconS.setImageResource(R.drawable.eh);
            animIconQ.setImageResource(R.drawable.en);
            animIconP.setImageResource(R.drawable.az);
            AnimationDrawable animationDrawable = (AnimationDrawable) animIconP.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * Ten-point buckets cover 5 to 94. Below 5 (negatives included) and 95 to 100 form the end
     * buckets. A level above 100 matches nothing and keeps the previous icon.
     */
    private void updateBatteryIcon(int level) {
        if (level == 0 || level < 5) {
            batteryIcon.setImageResource(R.drawable.dm);
        } else if (5 <= level && level < 15) {
            batteryIcon.setImageResource(R.drawable.dn);
        } else if (15 <= level && level < 25) {
            batteryIcon.setImageResource(R.drawable.dp);
        } else if (25 <= level && level < 35) {
            batteryIcon.setImageResource(R.drawable.dq);
        } else if (35 <= level && level < 45) {
            batteryIcon.setImageResource(R.drawable.dr);
        } else if (45 <= level && level < 55) {
            batteryIcon.setImageResource(R.drawable.ds);
        } else if (55 <= level && level < 65) {
            batteryIcon.setImageResource(R.drawable.dt);
        } else if (65 <= level && level < 75) {
            batteryIcon.setImageResource(R.drawable.du);
        } else if (75 <= level && level < 85) {
            batteryIcon.setImageResource(R.drawable.dv);
        } else if (85 <= level && level < 95) {
            batteryIcon.setImageResource(R.drawable.dw);
        } else if (95 <= level && level <= 100) {
            batteryIcon.setImageResource(R.drawable.dx);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.release();
        }
    }


}
