/*
 * Shows a battery details screen: bindViews looks up every view once, initViews starts a
 * background load of three app entries and then fills the battery fields from BatteryCache, and
 * initData attaches a scroll listener. The loader thread appends to appInfos and posts message
 * 100. The handler then copies each entry's name and icon into the three rows and writes a
 * percentage for each row. The rows are kept in three parallel lists whose indexes must line up.
 * Battery figures are read once, when updateBatteryInfo runs, from BatteryCache's level and cached
 * BatteryModel.
 */
package com.ixvera.ws.cn.saver.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.BaseFragment;
import com.ixvera.ws.cn.saver.model.AppInfoModel;
import com.ixvera.ws.cn.saver.model.BatteryModel;
import com.ixvera.ws.cn.saver.utils.AppListHelper;
import com.ixvera.ws.cn.saver.utils.BatteryUtils;
import com.ixvera.ws.cn.saver.wedgets.BottomScrollView;
import com.yyhd.batterysaver.BatteryCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatteryInfoFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.bp;
    }

    private ImageView batteryIcon;
    private TextView levelTextLarge;
    private TextView batteryStatus;
    private ImageView chargeIcon;

    private ViewGroup headerLayout;
    private ViewGroup recommendLayout;

    private ImageView voltageIcon;
    private ImageView tempIcon;
    private ImageView healthIcon;

    private ViewGroup healthRow;
    private ViewGroup voltageRow;
    private ViewGroup tempRow;

    private TextView tipTitle;
    private TextView tipSubtitle;
    private ImageView tipIcon;

    private ImageView appIcon1;
    private ImageView appIcon2;
    private ImageView appIcon3;

    private TextView appName1;
    private TextView appName2;
    private TextView appName3;

    private TextView appPercent1;
    private TextView appPercent2;
    private TextView appPercent3;

    private TextView healthLabel;
    private TextView healthValue;
    private TextView voltageValue;
    private TextView temperatureValue;

    private TextView estimate75;
    private TextView estimate80;
    private TextView estimate90;

    private TextView levelText;
    private TextView batteryPercent;

    private TextView recommendLabel;
    private TextView recommendName;

    private BottomScrollView scrollView;

    private boolean showScrollHint = true;

    @Override
    public void bindViews(View view) {
        batteryIcon = (ImageView) findView(R.id.ej);
        levelTextLarge = (TextView) findView(R.id.ek);
        batteryStatus = (TextView) findView(R.id.em);
        chargeIcon = (ImageView) findView(R.id.el);

        headerLayout = (ViewGroup) findView(R.id.ht);
        recommendLayout = (ViewGroup) findView(R.id.ch);

        voltageIcon = (ImageView) findView(R.id.i0);
        tempIcon = (ImageView) findView(R.id.i2);
        healthIcon = (ImageView) findView(R.id.i4);

        healthRow = (ViewGroup) findView(R.id.hz);
        voltageRow = (ViewGroup) findView(R.id.i1);
        tempRow = (ViewGroup) findView(R.id.i3);

        tipTitle = (TextView) findView(R.id.hv);
        tipSubtitle = (TextView) findView(R.id.hw);
        tipIcon = (ImageView) findView(R.id.hu);

        appIcon1 = (ImageView) findView(R.id.h5);
        appIcon2 = (ImageView) findView(R.id.h8);
        appIcon3 = (ImageView) findView(R.id.ha);
        // Each list is filled in row order, so index 0, 1 and 2 name the same row in all three
        // lists; the handler's loop depends on that alignment.
        appIconViews.add(appIcon1);
        appIconViews.add(appIcon2);
        appIconViews.add(appIcon3);

        appName1 = (TextView) findView(R.id.h6);
        appName2 = (TextView) findView(R.id.h9);
        appName3 = (TextView) findView(R.id.hb);
        appNameViews.add(appName1);
        appNameViews.add(appName2);
        appNameViews.add(appName3);

        appPercent1 = (TextView) findView(R.id.h7);
        appPercent2 = (TextView) findView(R.id.h_);
        appPercent3 = (TextView) findView(R.id.hc);
        appPercentViews.add(appPercent1);
        appPercentViews.add(appPercent2);
        appPercentViews.add(appPercent3);

        healthLabel = (TextView) findView(R.id.i5);
        healthValue = (TextView) findView(R.id.g9);
        voltageValue = (TextView) findView(R.id.i6);
        temperatureValue = (TextView) findView(R.id.g8);

        estimate75 = (TextView) findView(R.id.i7);
        estimate80 = (TextView) findView(R.id.i8);
        estimate90 = (TextView) findView(R.id.i9);

        levelText = (TextView) findView(R.id.hs);
        batteryPercent = (TextView) findView(R.id.ho);

        recommendLabel = (TextView) findView(R.id.hy);
        recommendName = (TextView) findView(R.id.hx);

        scrollView = (BottomScrollView) findView(R.id.hr);
    }

    @Override
    public void onResume() {
        refreshOnResume();
        super.onResume();
    }

    @Override
    public void initViews() {
        // The app load is started first so it runs on its own thread while the battery fields
        // below are filled on the calling thread.
        loadAppList();
        updateBatteryInfo();
    }

    private void updateBatteryInfo() {
        String timeLeft;

        recommendLabel.setText("为您推荐 ");
        // The label gets fixed text and the name next to it gets whatever BatteryUtils.getUseDays
        // returns.
        recommendName.setText(BatteryUtils.getUseDays());

        // One time-left string, derived from the cached level, is written to both levelText and
        // batteryPercent.
        String timeLeftText = BatteryUtils.timeLeftFromLevel(BatteryCache.getLevel());
        levelText.setText(timeLeftText);
        batteryPercent.setText(timeLeftText);

        BatteryModel model = BatteryCache.getBatteryModel();
        // Without a cached model the health, voltage, temperature and estimate views keep their
        // layout contents.
        if (model != null) {
            healthLabel.setText("良好");
            healthValue.setText(model.getTechnology());
            // The model's temperature is scaled by 0.1 before formatting, so a raw 312 becomes
            // 31.2 followed by the degree sign.
            temperatureValue.setText(BatteryUtils.formatOneDecimal(model.getTemperature() * 0.1) + "℃");
            // Voltage is scaled by 0.001, so a raw 4123 becomes 4.123 before being formatted and
            // suffixed with V.
            voltageValue.setText(BatteryUtils.formatTwoDecimals(model.getVoltage() * 0.001) + "V");

            // Each estimate passes the model level with one fixed ratio; the calls are
            // independent, so doing 0.9 before 0.8 has no effect on the results.
            timeLeft = BatteryUtils.timeLeftText(model.getLevel(), 0.75);
            estimate75.setText(timeLeft);

            timeLeft = BatteryUtils.timeLeftText(model.getLevel(), 0.9);
            estimate90.setText(timeLeft);

            timeLeft = BatteryUtils.timeLeftText(model.getLevel(), 0.8);
            estimate80.setText(timeLeft);

        }
    }

    @Override
    public void initData() {
        scrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean bottom) {
                // The flag goes from true to false the first time the bottom is reached and
                // nothing here sets it back.
                if (bottom && showScrollHint) {
                    showScrollHint = false;
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
    }

    /**
     * Parallel row lists, filled by bindViews, indexed 0 to 2 by the handler.
     */
    private List<TextView> appNameViews = new ArrayList<>();
    private List<ImageView> appIconViews = new ArrayList<>();
    private List<TextView> appPercentViews = new ArrayList<>();

    /**
     * Filled by the loader thread and read by the handler while holding this list's monitor.
     */
    private List<AppInfoModel> appInfos = new ArrayList<>();
    // Fills the three app rows once the background load has finished
    private Handler handler = new Handler() {
        // A Handler built with no arguments binds to the looper of the thread constructing the
        // fragment, so message 100 from the loader thread is handled there rather than on the
        // loader thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            synchronized (appInfos) {
                // Rows are filled only for message 100 and exactly three entries; any other count
                // leaves all three rows untouched.
                if (what == 100 && appInfos != null && appInfos.size() == 3) {
                    for (int i = 0; i < 3; i++) {
                        AppInfoModel model = appInfos.get(i);

                        // A null entry is skipped, leaving that row's name, icon and percentage as
                        // they were.
                        if (model == null) {
                            continue;
                        }
                        appNameViews.get(i).setText(model.getAppName());
                        appIconViews.get(i).setImageBitmap(model.getIcon());

                        Random random = new Random();
                        // The row index sets the tens and the random part adds 0 to 4, so row 0
                        // shows 30 to 34, row 1 shows 20 to 24 and row 2 shows 10 to 14.
                        int percent = random.nextInt(5) + (3 - i) * 10;
                        appPercentViews.get(i).setText(percent + "%");

                    }
                }
            }
        }
    };


    private void loadAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cached app list is used when present; otherwise AppListHelper.loadApps is
                // asked for 3 apps.
                if (BatteryCache.getAppList() != null) {
                    appInfos.addAll(BatteryCache.getAppList());
                } else {
                    appInfos.addAll(AppListHelper.loadApps(context, 3));
                }
                // The message is posted only after addAll returns, so the handler sees the
                // finished list.
                handler.sendEmptyMessage(100);
            }
        }).start();
    }

    private void refreshOnResume() {
    }
}
