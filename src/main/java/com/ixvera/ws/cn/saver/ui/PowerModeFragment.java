/*
 * Lets the user pick one of four power-saving modes, with ratios 0.9, 0.75, 0.8 and 0.85, and
 * shows the battery level and an estimate text. Every selection, whether from a tap or restored in
 * initData, goes through onCheckedChanged. That method saves the radio's view id under the
 * "matter_share" preference, restyles the mode rows, stores the ratio in BatteryCache, shows a
 * toast and refreshes the estimate. initData creates the BatteryMonitor that initListener
 * registers with, so initData must run first. The monitor then feeds onBatteryChanged until
 * onDestroy releases it.
 */
package com.ixvera.ws.cn.saver.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.LazyFragment;
import com.ixvera.ws.cn.saver.model.BatteryModel;
import com.ixvera.ws.cn.saver.utils.BatteryUtils;
import com.ixvera.ws.cn.saver.utils.PrefUtils;
import com.ixvera.ws.cn.saver.utils.ToastUtils;
import com.yyhd.batterysaver.BatteryCache;
import com.yyhd.batterysaver.BatteryMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the implemented callbacks, only onCheckedChanged and onBatteryChanged do any work.
 */
public class PowerModeFragment extends LazyFragment implements View.OnClickListener,
        RadioButton.OnCheckedChangeListener, BatteryMonitor.BatteryCallback {

    private View sectionOne;
    private View sectionTwo;
    private View sectionThree;

    private RadioButton radioMode90;
    private RadioButton radioMode75;
    private RadioButton radioMode80;
    private RadioButton radioMode85;

    private BatteryMonitor batteryMonitor;

    private TextView percentText;
    private TextView statusText;

    private TextView titleText;

    @Override
    public int getLayoutId() {
        return R.layout.b2;
    }

    private TextView labelMode90;

    private TextView labelMode75;

    private TextView labelMode80;

    private TextView labelMode85;

    private ImageView iconMode90;

    private ImageView iconMode75;

    private  ImageView iconMode80;

    private  ImageView iconMode85;

    /**
     * Empty until initListener fills it; before then, selectMode only checks the chosen radio and
     * cannot uncheck the others.
     */
    private List<RadioButton> modeRadios = new ArrayList<>();


    @Override
    public void initView(View view) {
        sectionOne = findViewById(view, R.id.f8);
        sectionTwo = findViewById(view, R.id.fb);
        sectionThree = findViewById(view, R.id.ff);

        radioMode90 = (RadioButton) findViewById(view, R.id.fa);
        radioMode75 = (RadioButton) findViewById(view, R.id.fe);
        radioMode80 = (RadioButton) findViewById(view, R.id.fi);
        radioMode85 = (RadioButton) findViewById(view, R.id.fm);

        percentText = (TextView) findViewById(view, R.id.f5);
        statusText = (TextView) findViewById(view, R.id.f6);

        labelMode75 = (TextView) findViewById(view, R.id.f_);
        labelMode80 = (TextView) findViewById(view, R.id.fd);
        labelMode85 = (TextView) findViewById(view, R.id.fh);
        labelMode90 = (TextView) findViewById(view, R.id.fl);

        titleText = (TextView) findViewById(view, R.id.e7);

        iconMode90 = (ImageView) findViewById(view, R.id.f9);
        iconMode75 = (ImageView) findViewById(view, R.id.fc);
        iconMode80 = (ImageView) findViewById(view, R.id.fg);
        iconMode85 = (ImageView) findViewById(view, R.id.fk);
    }

    @Override
    public void initData() {
        batteryMonitor = new BatteryMonitor(context);

        titleText.setText(R.string.at);

        // The saved value is the view id of the last chosen radio, written as a string by
        // onCheckedChanged.
        if (PrefUtils.hasPref(context, "matter_share")) {
            try {
                // A non-numeric value, a view that is not a RadioButton, or a missing view that
                // fails at getId all throw, and every failure falls back to the 0.85 mode.
                CompoundButton btn = (RadioButton) findView(Integer.valueOf(PrefUtils.getPref(context,
                        "matter_share")));
                onCheckedChanged(btn, true);
            } catch (Exception e) {
                onCheckedChanged(radioMode85, true);
            }
        } else {
            onCheckedChanged(radioMode85, true);
        }
    }

    @Override
    public void initListener() {
        radioMode90.setOnCheckedChangeListener(this);
        radioMode75.setOnCheckedChangeListener(this);
        radioMode80.setOnCheckedChangeListener(this);
        radioMode85.setOnCheckedChangeListener(this);

        modeRadios.add(radioMode90);
        modeRadios.add(radioMode75);
        modeRadios.add(radioMode80);
        modeRadios.add(radioMode85);

        // The monitor only exists after initData, so calling this earlier would fail on a null
        // batteryMonitor.
        batteryMonitor.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Release is skipped when initData never created the monitor.
        if (batteryMonitor != null) {
            batteryMonitor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls with false come from selectMode unchecking the other radios and are ignored.
        if (isChecked) {
            PrefUtils.savePref(context, "matter_share", buttonView.getId() + "");
            // An id outside the four cases leaves tip at -1, so no toast is shown and the stored
            // ratio stays as it was.
            int tip = -1;
            switch (buttonView.getId()) {
                case R.id.fa:
                    // selectMode resets every label and icon first, so this case's recolouring and
                    // icon change must come after it or would be overwritten.
                    selectMode(radioMode90);
                    labelMode75.setTextColor(Color.parseColor("#D6D6D7"));
                    iconMode90.setImageResource(R.drawable.f8);
                    tip = R.string.ap;
                    BatteryCache.setSaveRatio(0.9);
                    break;
                case R.id.fe:
                    selectMode(radioMode75);
                    labelMode80.setTextColor(Color.parseColor("#D6D6D7"));
                    iconMode75.setImageResource(R.drawable.el);
                    tip = R.string.ag;
                    BatteryCache.setSaveRatio(0.75);
                    break;
                case R.id.fi:
                    selectMode(radioMode80);
                    labelMode85.setTextColor(Color.parseColor("#D6D6D7"));
                    iconMode80.setImageResource(R.drawable.gt);
                    tip = R.string.bf;
                    BatteryCache.setSaveRatio(0.8);
                    break;
                case R.id.fm:
                    selectMode(radioMode85);
                    labelMode90.setTextColor(Color.parseColor("#D6D6D7"));
                    iconMode85.setImageResource(R.drawable.f1);
                    tip = R.string.ao;
                    BatteryCache.setSaveRatio(0.85);
                    break;
            }
            if (tip != -1) {
                ToastUtils.showToast(context, tip);
            }

            // The estimate is refreshed right away only when BatteryCache already holds a model.
            if (BatteryCache.getBatteryModel() != null) {
                showStatus(BatteryCache.getBatteryModel());
            }
        }
    }

    /**
     * CompoundButton does not call its listener again for setChecked made inside that same
     * listener, so unchecking and rechecking the selected radio does not recurse; the other radios
     * report false and are ignored.
     */
    private void selectMode(RadioButton selected) {
        resetModes();
        for (RadioButton radio : modeRadios) {
            radio.setChecked(false);
        }
        selected.setChecked(true);
    }

    /**
     * Puts all four labels and icons back to their unselected look before one mode is highlighted.
     */
    private void resetModes() {
        labelMode90.setTextColor(Color.parseColor("#999999"));

        labelMode75.setTextColor(Color.parseColor("#999999"));

        labelMode80.setTextColor(Color.parseColor("#999999"));

        labelMode85.setTextColor(Color.parseColor("#999999"));

        iconMode90.setImageResource(R.drawable.f7);
        iconMode75.setImageResource(R.drawable.ek);
        iconMode80.setImageResource(R.drawable.gs);
        iconMode85.setImageResource(R.drawable.f0);

    }


    @Override
    public void onPowerConnected(Context context, Intent intent) {

    }

    @Override
    public void onBatteryChanged(Context context, Intent intent, BatteryModel model) {
        if (model != null) {
            // The level is turned into a whole percentage with integer division, so level 45 of
            // scale 100 gives 45 and level 1 of scale 3 gives 33.
            int level = model.getLevel() * 100 / model.getScale();
            percentText.setText(level + "%当前电量");
            showStatus(model);

        }
    }

    @Override
    public void onPowerDisconnected(Context context, Intent intent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes the estimate from the cached model without waiting for the next
        // battery update.
        if (BatteryCache.getBatteryModel() != null) {
            showStatus(BatteryCache.getBatteryModel());
        }
    }

    private void showStatus(BatteryModel model) {
        // statusText is null until initView has run, so calls before that are skipped.
        if (statusText != null) {
            statusText.setText(BatteryUtils.estimateText(model));
        }
    }

}
