/*
 * Drives a battery home screen: live battery readings, a grid of device toggles and three app
 * slots. initView binds views, initData creates the state receivers and seeds the toggles, and
 * initListener wires clicks and receiver callbacks, so initData must run before initListener.
 * Receiver callbacks and onResume push device state into paired icon and checkbox views through
 * the update*State methods. Clicks mostly change the setting and leave the repaint to those
 * callbacks. A worker thread fills appList and posts message 100 so appHandler paints the app
 * slots; onDestroy releases every receiver registered in appStateListeners.
 */
package com.ixvera.ws.cn.saver.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvera.ws.cn.BatteryApplication;
import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.LazyFragment;
import com.ixvera.ws.cn.saver.model.AppInfoModel;
import com.ixvera.ws.cn.saver.model.BatteryModel;
import com.ixvera.ws.cn.saver.utils.AppListHelper;
import com.ixvera.ws.cn.saver.utils.BatteryUtils;
import com.ixvera.ws.cn.saver.utils.ScreenTimeouts;
import com.ixvera.ws.cn.saver.utils.NetworkUtils;
import com.ixvera.ws.cn.saver.utils.SettingsManager;
import com.ixvera.ws.cn.saver.utils.ToggleUtils;
import com.ixvera.ws.cn.saver.wedgets.BottomScrollView;
import com.ixvera.ws.cn.saver.wedgets.WaterWaveView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.yyhd.batterysaver.AirplaneModeReceiver;
import com.yyhd.batterysaver.AppStateListener;
import com.yyhd.batterysaver.BatteryCache;
import com.yyhd.batterysaver.BatteryMonitor;
import com.yyhd.batterysaver.BrightnessHelper;
import com.yyhd.batterysaver.DeviceStateUtils;
import com.yyhd.batterysaver.FlashlightReceiver;
import com.yyhd.batterysaver.PropertyAnimatorHelper;
import com.yyhd.batterysaver.RingerModeReceiver;
import com.yyhd.batterysaver.RotationReceiver;
import com.yyhd.batterysaver.SyncReceiver;
import com.yyhd.batterysaver.WifiReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 主界面fragment
 */
public class HomeFragment extends LazyFragment implements View.OnClickListener {

    private ImageView wifiIcon;
    private ImageView flashlightIcon;
    private ImageView timeoutIcon;
    private ImageView ringerIcon;
    private ImageView airplaneIcon;
    private ImageView syncIcon;
    private ImageView rotationIcon;
    private ImageView hotspotIcon;
    private ImageView bluetoothIcon;
    private ImageView brightnessIcon;
    private CheckBox wifiCheck;
    private CheckBox syncCheck;
    private CheckBox brightnessCheck;
    private CheckBox ringerCheck;
    private CheckBox bluetoothCheck;
    private CheckBox rotationCheck;
    private CheckBox flashlightCheck;
    private CheckBox airplaneCheck;
    private CheckBox mobileDataCheck;
    private CheckBox hotspotCheck;

    private View wifiRow;
    private View flashlightRow;
    private View brightnessRow;
    private View ringerRow;
    private View syncRow;
    private View cacheRow;
    private View rotationRow;
    private View hotspotRow;
    private View timeoutRow;
    private View mobileDataRow;

    private CircularProgressBar batteryProgress;
    private TextView percentText;
    private TextView voltageText;
    private TextView tempText;
    private TextView statusText;
    private TextView titleText;
    private TextView estimateText;
    private TextView usageText;
    private TextView dischargeText;
    private TextView wasteText;
    private ImageView wasteIcon;
    private WifiManager wifiManager;
    private AudioManager audioManager;
    private ConnectivityManager connectivityManager;

    private WifiReceiver wifiReceiver;
    private FlashlightReceiver flashlightReceiver;
    private AirplaneModeReceiver airplaneReceiver;
    private RingerModeReceiver ringerReceiver;
    private RotationReceiver rotationReceiver;
    private SyncReceiver syncReceiver;
    private BatteryMonitor batteryMonitor;
    private BrightnessHelper brightnessHelper;

    private WaterWaveView waterWave;
    private SeekBar brightnessSeekBar;
    private LinearLayout bannerLayout;
    private BottomScrollView scrollView;

    private ImageView appIcon1;
    private ImageView appIcon2;
    private ImageView appIcon3;
    private RecyclerView appRecycler;
    /**
     * The three app-slot lists are filled in initView in slot order, so index i in each list and
     * in appList refer to the same slot.
     */
    private List<TextView> appNameViews = new ArrayList<TextView>();
    private List<ImageView> appIconViews = new ArrayList<ImageView>();
    private List<TextView> appPercentViews = new ArrayList<TextView>();
    /**
     * Filled once by the worker thread in loadAppList and read by appHandler under its lock; only
     * a list of exactly three entries is ever shown.
     */
    private List<AppInfoModel> appList = new ArrayList<AppInfoModel>();
    private SettingsManager settings = SettingsManager.getInstance();
    /**
     * Every receiver or helper created in initData is added here so onDestroy can release each
     * one.
     */
    private List<AppStateListener> appStateListeners = new ArrayList<AppStateListener>();

    /**
     * A no-argument Handler is bound to the Looper of the thread that builds the fragment, so
     * handleMessage runs there and may touch views even though message 100 is sent from the loader
     * thread.
     */
    private Handler appHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (appList) {
                // Message 100 is the only one handled; any other what value is ignored.
                if (msg.what == 100) {
                    // If the cache or loader returned fewer or more than three apps, the slots
                    // keep their layout defaults.
                    if (appList != null && appList.size() == 3) {
                        for (int i = 0; i < 3; i++) {
                            AppInfoModel model = appList.get(i);
                            if (model != null) {
                                appNameViews.get(i).setText(model.getAppName());
                                appIconViews.get(i).setImageBitmap(model.getIcon());
                                // The shown percentage is a random 0 to 4 plus a fixed base of (3
                                // - i) * 10, so slot 0 shows 30 to 34, slot 1 shows 20 to 24 and
                                // slot 2 shows 10 to 14, keeping the slots in descending order.
                                int percent = (new Random()).nextInt(5) + (3-i)*10;
                                appPercentViews.get(i).setText(percent + "%");
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Cleared the first time the scroll view reports reaching the bottom and never set again.
     */
    private boolean showBottomHint = true;
    /**
     * Volatile because battery callbacks may arrive on a different thread than the one that
     * constructed the fragment; it makes the intro animation run only once.
     */
    private volatile boolean firstBatteryEvent = true;

    @Override
    public int getLayoutId() {
        // The layout resource whose views initView looks up by id.
        return R.layout.be;
    }

    @Override
    public void initView(View root) {
        wifiIcon = (ImageView) findViewById(root, R.id.gb);
        flashlightIcon = (ImageView) findViewById(root, R.id.gt);
        brightnessIcon = (ImageView) findViewById(root, R.id.gh);
        timeoutIcon = (ImageView) findViewById(root, R.id.gz);
        ringerIcon = (ImageView) findViewById(root, R.id.gk);
        airplaneIcon = (ImageView) findViewById(root, R.id.gw);
        syncIcon = (ImageView) findViewById(root, R.id.ge);
        rotationIcon = (ImageView) findViewById(root, R.id.gq);
        hotspotIcon = (ImageView) findViewById(root, R.id.h2);
        bluetoothIcon = (ImageView) findViewById(root, R.id.gn);
        estimateText = (TextView) findView(R.id.g5);
        bannerLayout = (LinearLayout) findViewById(root, R.id.ch);
        usageText = (TextView) findView(R.id.em);
        dischargeText = (TextView) findView(R.id.ek);
        wasteIcon = (ImageView) findView(R.id.ej);
        scrollView = (BottomScrollView) findView(R.id.g2);

        // The icon, name and percent views are added to their lists in the same order, slot 1 to
        // slot 3, which appHandler relies on when it indexes by slot.
        appIcon1 = (ImageView) findView(R.id.h5);
        appIcon2 = (ImageView) findView(R.id.h8);
        appIcon3 = (ImageView) findView(R.id.ha);
        appIconViews.add(appIcon1);
        appIconViews.add(appIcon2);
        appIconViews.add(appIcon3);

        wifiCheck = (CheckBox) findView(R.id.gc);
        syncCheck = (CheckBox) findView(R.id.gf);
        brightnessCheck = (CheckBox) findView(R.id.gi);
        ringerCheck = (CheckBox) findView(R.id.gl);
        bluetoothCheck = (CheckBox) findView(R.id.go);
        rotationCheck = (CheckBox) findView(R.id.gr);
        flashlightCheck = (CheckBox) findView(R.id.gu);
        airplaneCheck = (CheckBox) findView(R.id.gx);
        mobileDataCheck = (CheckBox) findView(R.id.h0);
        hotspotCheck = (CheckBox) findView(R.id.h3);

        TextView appName1 = (TextView) findView(R.id.h6);
        TextView appName2 = (TextView) findView(R.id.h9);
        TextView appName3 = (TextView) findView(R.id.hb);
        appNameViews.add(appName1);
        appNameViews.add(appName2);
        appNameViews.add(appName3);

        TextView appPercent1 = (TextView) findView(R.id.h7);
        TextView appPercent2 = (TextView) findView(R.id.h_);
        TextView appPercent3 = (TextView) findView(R.id.hc);
        appPercentViews.add(appPercent1);
        appPercentViews.add(appPercent2);
        appPercentViews.add(appPercent3);

        //节省items
        wifiRow = findViewById(root, R.id.ga);
        flashlightRow = findViewById(root, R.id.gs);
        brightnessRow = findViewById(root, R.id.gg);
        ringerRow = findViewById(root, R.id.gj);
        syncRow = findViewById(root, R.id.gv);
        cacheRow = findViewById(root, R.id.gd);
        rotationRow = findViewById(root, R.id.gp);
        hotspotRow = findViewById(root, R.id.h1);
        // The hotspot and screen-timeout rows are hidden here, though they still get click
        // listeners in initListener.
        hotspotRow.setVisibility(View.GONE);
        timeoutRow = findViewById(root, R.id.gy);
        timeoutRow.setVisibility(View.GONE);
        mobileDataRow = findViewById(root, R.id.gm);

        batteryProgress = (CircularProgressBar) findViewById(root, R.id.g4);
        percentText = (TextView) findViewById(root, R.id.f5);
        tempText = (TextView) findViewById(root, R.id.g7);
        voltageText = (TextView) findViewById(root, R.id.g8);
        statusText = (TextView) findViewById(root, R.id.g9);
        titleText = (TextView) findViewById(root, R.id.e7);
        wasteText = (TextView) findViewById(root, R.id.g6);
        waterWave = (WaterWaveView) findViewById(root, R.id.g3);
        brightnessSeekBar = (SeekBar) findView(R.id.dp);

        appRecycler = (RecyclerView) findView(R.id.g_);
        // Three columns in a vertical grid, built on the application context rather than the
        // activity.
        appRecycler.setLayoutManager(new GridLayoutManager(BatteryApplication.getApplication(), 3, GridLayoutManager.VERTICAL, false));
        appRecycler.setHasFixedSize(true);
        appRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {
        titleText.setText(R.string.a5);
        // Configures the water wave drawn behind the battery gauge; it is only made visible while
        // charging over AC or USB.
        waterWave.setWaveParams(40, 1.5f, 50, 30, Color.parseColor("#2e4c3c"));
        waterWave.setSourceRadius(120);
        waterWave.setInterval(10 * 1000);
        waterWave.setCircles(3);

        //初始化数据
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Each receiver is registered in appStateListeners right after creation so onDestroy can
        // release it even if later setup fails to add more.
        wifiReceiver = new WifiReceiver(context);
        appStateListeners.add(wifiReceiver);

        syncReceiver = new SyncReceiver(context);
        appStateListeners.add(syncReceiver);

        batteryMonitor = new BatteryMonitor(context);
        appStateListeners.add(batteryMonitor);

        flashlightReceiver = new FlashlightReceiver(context);
        appStateListeners.add(flashlightReceiver);

        airplaneReceiver = new AirplaneModeReceiver(context);
        appStateListeners.add(airplaneReceiver);

        ringerReceiver = new RingerModeReceiver(context);
        appStateListeners.add(ringerReceiver);

        rotationReceiver = new RotationReceiver(context);
        appStateListeners.add(rotationReceiver);

        // The brightness helper needs the activity, not just a context, and must exist before
        // initStates reads the current brightness from it.
        brightnessHelper = new BrightnessHelper(getActivity());
        appStateListeners.add(brightnessHelper);

        // initStates seeds the toggles from current device and settings values before any receiver
        // event arrives; loadAppList then starts the app-slot load in the background.
        initStates();
        loadAppList();
    }

    /**
     * Wi-Fi and ringer are not seeded here; their icons wait for the first WifiReceiver or
     * RingerModeReceiver callback.
     */
    private void initStates() {
        updateAirplaneState(DeviceStateUtils.isAirplaneOn());
        updateSyncState(settings.isSyncOn());
        updateBluetoothState(settings.isBluetoothOn());
        updateRotationState(settings.isRotationOn());
        updateFlashlightState(DeviceStateUtils.isFlashlightOn());
        updateHotspotState(settings.isHotspotOn());
        updateBrightnessState(brightnessHelper.getBrightness());
        // Only the result of nearestValue would tell which timeout is active; here it is computed
        // and not used, so the timeout icon keeps its layout default.
        BatteryUtils.nearestValue(settings.getScreenTimeout(), ScreenTimeouts.intervals);
    }

    /**
     * Each update*State method keeps an icon and its checkbox in step: the first drawable for on,
     * the second for off, and the checkbox mirrors the flag.
     */
    private void updateAirplaneState(boolean isAirplane) {
        airplaneIcon.setImageResource(isAirplane ? R.drawable.ga : R.drawable.g_);
        airplaneCheck.setChecked(isAirplane);
    }

    private void updateSyncState(boolean isSync) {
        syncIcon.setImageResource(isSync ? R.drawable.ge : R.drawable.gd);
        syncCheck.setChecked(isSync);
    }

    private void updateBluetoothState(boolean isOn) {
        bluetoothIcon.setImageResource(isOn ? R.drawable.gq : R.drawable.gp);
        bluetoothCheck.setChecked(isOn);
    }

    private void updateRotationState(boolean isRotate) {
        rotationIcon.setImageResource(isRotate ? R.drawable.gc : R.drawable.gb);
        rotationCheck.setChecked(isRotate);
    }

    private void updateFlashlightState(boolean ison) {
        flashlightIcon.setImageResource(ison ? R.drawable.e9 : R.drawable.e8);
        flashlightCheck.setChecked(ison);
    }

    private void updateHotspotState(boolean ison) {
        hotspotIcon.setImageResource(ison ? R.drawable.gi : R.drawable.gh);
        hotspotCheck.setChecked(ison);
    }

    /**
     * Prefers the app list already held in BatteryCache and only asks AppListHelper for three apps
     * when the cache is empty, then signals appHandler with message 100 to paint the slots.
     */
    private void loadAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (BatteryCache.getAppList() != null) {
                    appList.addAll(BatteryCache.getAppList());
                } else {
                    appList.addAll(AppListHelper.loadApps(context, 3));
                }
                appHandler.sendEmptyMessage(100);
            }
        }).start();
    }

    @Override
    public void initListener() {
        // Every id set here has a case in onClick; the airplane and bluetooth rows get no
        // listener, so those toggles are display-only.
        wifiRow.setOnClickListener(this);
        flashlightRow.setOnClickListener(this);
        brightnessRow.setOnClickListener(this);
        hotspotRow.setOnClickListener(this);
        ringerRow.setOnClickListener(this);
        syncRow.setOnClickListener(this);
        cacheRow.setOnClickListener(this);
        rotationRow.setOnClickListener(this);
        timeoutRow.setOnClickListener(this);
        mobileDataRow.setOnClickListener(this);
        batteryProgress.setOnClickListener(this);
        wasteText.setOnClickListener(this);

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The seek bar drives percentText, so the battery percentage shown during the
                // intro animation follows the bar as it sweeps from 0 to the level.
                percentText.setText(i + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        scrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean isBottom) {
                // Only the first time the bottom is reached clears the flag; later bottom events
                // change nothing.
                if (isBottom && showBottomHint) {
                    showBottomHint = false;
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });

        // Wi-Fi state is always re-read from WifiManager rather than from the intent, which also
        // replaces the loading animation started in onClick.
        wifiReceiver.setListener(new WifiReceiver.WifiListener() {
            @Override
            public void onWifiStateChanged(Context cxt, Intent intent) {
                updateWifiState();
            }
        });

        syncReceiver.setListener(new SyncReceiver.SyncListener() {
            @Override
            public void onSyncChanged(Context cxt, Intent intent, boolean sync) {
                updateSyncState(sync);
            }
        });

        //监听电池更新事件
        batteryMonitor.setCallback(new BatteryMonitor.BatteryCallback() {
            @Override
            public void onPowerConnected(Context cxt, Intent intent) {
            }

            @Override
            public void onBatteryChanged(Context cxt, Intent intent, BatteryModel model) {
                BatteryCache.cacheBattery(model);
                tempText.setText(BatteryUtils.formatOneDecimal((model.getTemperature() * 0.1)) + "℃");
                voltageText.setText(BatteryUtils.formatTwoDecimals(model.getVoltage() * 0.001) + "V");
                // Integer percentage of level over scale, truncated: level 57 of scale 100 gives
                // 57, level 3 of scale 4 gives 75, level 2 of scale 3 gives 66.
                int battery = model.getLevel() * 100 / model.getScale();
                batteryProgress.setProgress(battery);
                // The computed percentage is cached separately from the model so other code can
                // read it without recomputing.
                BatteryCache.cacheLevel(battery);
                percentText.setText(battery + "%");
                statusText.setText(model.getStatusText());
                updateEstimate(model);

                // On the first event only, both the gauge and the seek bar animate from 0 to the
                // current level over three seconds; later events just set the gauge, and the seek
                // bar stays where the animation left it.
                if (firstBatteryEvent) {
                    firstBatteryEvent = false;
                    PropertyAnimatorHelper.animate(batteryProgress, "Progress", new float[]{0.0f, battery})
                            .setDuration(3000)
                            .start();
                    PropertyAnimatorHelper.animate(brightnessSeekBar, "Progress", new int[]{0, battery})
                            .setDuration(3000)
                            .start();
                }

                //调整wave显示
                if (model.getPlugged() == BatteryManager.BATTERY_PLUGGED_AC || model.getPlugged() == BatteryManager.BATTERY_PLUGGED_USB) {
                    waterWave.setVisibility(View.VISIBLE);
                } else {
                    waterWave.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPowerDisconnected(Context cxt, Intent intent) {
            }
        });

        flashlightReceiver.setListener(new FlashlightReceiver.FlashlightListener() {
            @Override
            public void onFlashlightChanged(Context cxt, Intent intent, boolean ison) {
                updateFlashlightState(ison);
            }
        });

        // Airplane mode also refreshes in onResume and when the pager returns to page 0, since the
        // receiver alone may miss changes made while the screen was away.
        airplaneReceiver.setListener(new AirplaneModeReceiver.AirplaneModeListener() {
            @Override
            public void onAirplaneModeChanged(Context cxt, Intent intent, boolean airplaneOn) {
                updateAirplaneState(airplaneOn);
            }
        });

        ringerReceiver.setListener(new RingerModeReceiver.RingerModeListener() {
            @Override
            public void onRingerModeChanged(Context cxt, Intent intent, int mode) {
                updateRingerState(mode);
            }
        });

        rotationReceiver.setListener(new RotationReceiver.RotationListener() {
            @Override
            public void onRotationChanged(boolean on) {
                updateRotationState(on);
            }
        });

        ((MainActivity) getActivity()).setPageListener(new MainActivity.OnPageIndexListener() {
            @Override
            public void onPageIndexChanged(int index) {
                if (index == 0) {
                    updateAirplaneState(DeviceStateUtils.isAirplaneOn());
                }
            }
        });
    }

    private void updateEstimate(BatteryModel model) {
        // A null model leaves the previous estimate on screen.
        if (model != null) {
            estimateText.setText(BatteryUtils.estimateText(model));
        }
    }

    /**
     * Normal mode unchecks and silent mode checks the ringer toggle; vibrate, or any other mode,
     * leaves icon and checkbox as they were. Bluetooth is re-read on every ringer change as well.
     */
    private void updateRingerState(int ringerMode) {
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            ringerIcon.setImageResource(R.drawable.fo);
            ringerCheck.setChecked(false);
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            ringerIcon.setImageResource(R.drawable.fp);
            ringerCheck.setChecked(true);
        }
        updateBluetoothState(settings.isBluetoothOn());
    }

    @Override
    public void onDestroy() {
        // Every listener added in initData is released before the base class tears the fragment
        // down.
        for (AppStateListener listener : appStateListeners) {
            listener.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The battery gauge and the waste text both open the same screen.
            case R.id.g4:
                startActivity(new Intent(context, WasteCheckActivity.class));
                break;
            case R.id.g6:
                startActivity(new Intent(context, WasteCheckActivity.class));
                break;
            case R.id.ga:
                // Shows an animated placeholder while the toggle is in flight; the drawable must
                // be an animation list or the cast fails, and updateWifiState later swaps it for
                // the final icon.
                wifiIcon.setImageResource(R.drawable.a7);
                AnimationDrawable animationDrawable = (AnimationDrawable) wifiIcon.getDrawable();
                animationDrawable.start();
                // Requests the opposite of the current Wi-Fi state; the receiver callback, not
                // this handler, repaints the row.
                wifiReceiver.setWifiEnabled(!wifiReceiver.isWifiOn());
                break;
            case R.id.gd:
                SettingsManager.cleanCache();
                break;
            case R.id.gg:
                toggleBrightness();
                break;
            case R.id.gj:
                toggleRinger();
                break;
            case R.id.gm:
                // A mobile-data state of 1 turns data off; any other value, including unknown
                // ones, turns it on. The checkbox is only refreshed in onResume.
                boolean enableMobile = (settings.getMobileDataState() != 1);
                settings.setMobileData(enableMobile);
                break;
            case R.id.gp:
                boolean rotate = settings.isRotationOn();
                // Rotation and sync only flip the setting here; their receivers, and for rotation
                // also onResume, bring the views up to date.
                settings.setRotation(!rotate);
                break;
            case R.id.gs:
                ToggleUtils.toggle();
                break;
            case R.id.gv:
                boolean isSync = settings.isSyncOn();
                settings.setSync(!isSync);
                break;
            case R.id.gy:
                toggleScreenTimeout();
                break;
            case R.id.h1:
                boolean isOn = settings.isHotspotOn();
                // The hotspot row is repainted only when setHotspot reports success, so a failed
                // request leaves the old state shown.
                if (settings.setHotspot(!isOn)) {
                    updateHotspotState(!isOn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cycles the timeout 15s, 30s, 1min, 2min, 5min and back to 15s, snapping the current value to
     * the nearest known interval first; for example 45000 snaps to whichever listed interval is
     * nearest before stepping. Returns the result of the settings write, false when the snapped
     * value matched none of the five cases.
     */
    private boolean toggleScreenTimeout() {
        boolean result = false;
        int timeout = BatteryUtils.nearestValue(settings.getScreenTimeout(), ScreenTimeouts.intervals);
        if (timeout == 15000) {
            result = settings.setScreenTimeout(30000);
            timeoutIcon.setImageResource(R.drawable.g3);
        }
        // Because timeout is a local copy, the 15-second branch above cannot fall into this chain;
        // exactly one step is taken per call.
        if (timeout == 30000) {
            result = settings.setScreenTimeout(60000);
            timeoutIcon.setImageResource(R.drawable.g1);
        } else if (timeout == 60000) {
            result = settings.setScreenTimeout(120000);
            timeoutIcon.setImageResource(R.drawable.g2);
        } else if (timeout == 120000) {
            result = settings.setScreenTimeout(300000);
            timeoutIcon.setImageResource(R.drawable.g4);
        } else if (timeout == 300000) {
            result = settings.setScreenTimeout(15000);
            timeoutIcon.setImageResource(R.drawable.g0);
        }

        return result;
    }

    private void toggleBrightness() {
        // Steps the current brightness to the next level in the cycle 25, 125, 255, 0; see
        // nextBrightnessLevel for the mapping of values in between.
        int brightness = nextBrightnessLevel(brightnessHelper.getBrightness(), 25, 125, 255, 0);
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        // The window gets the level as a 0 to 1 fraction, so 125 becomes about 0.49 and 0 becomes
        // 0.0, taking effect at once for this activity; the system setting written next keeps the
        // level for the whole device.
        lp.screenBrightness = brightness / 255.0f;
        ((Activity) getContext()).getWindow().setAttributes(lp);
        Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);

        updateBrightnessState(brightness);
    }

    /**
     * Normal switches to silent; silent, vibrate or any other mode switches to normal. Only the
     * icon is refreshed here, and the checkbox follows through the ringer receiver's callback.
     */
    private void toggleRinger() {
        int mode = audioManager.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        updateRingerIcon();
    }

    /**
     * Buckets the level for the icon: 1 to 25, 26 to 125, and 126 to 255 each get their own icon
     * with the checkbox checked, 0 gets a fourth icon and unchecks it. Negative values or values
     * above 255 keep the current icon and check the box. The input is returned unchanged.
     */
    protected int updateBrightnessState(int brightness) {
        boolean isAuto = true;
        if (brightness == 25 || (brightness > 0 && brightness < 25)) {
            brightnessIcon.setImageResource(R.drawable.fw);
        } else if (brightness == 125 || (brightness > 25 && brightness < 125)) {
            brightnessIcon.setImageResource(R.drawable.fy);
        } else if (brightness == 255 || (brightness > 125 && brightness < 255)) {
            brightnessIcon.setImageResource(R.drawable.fx);
        } else if (brightness == 0) {
            brightnessIcon.setImageResource(R.drawable.fz);
            isAuto = false;
        }

        brightnessCheck.setChecked(isAuto);
        return brightness;
    }

    /**
     * Only WIFI_STATE_ENABLED checks the box; enabling and disabling show the off icon, and an
     * unknown state keeps the current icon while unchecking.
     */
    protected void updateWifiState() {
        int wifiState = wifiManager.getWifiState();
        boolean enable = false;
        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            wifiIcon.setImageResource(R.drawable.hd);
        } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            wifiIcon.setImageResource(R.drawable.he);
            enable = true;
        } else if (wifiState == WifiManager.WIFI_STATE_DISABLING || wifiState == WifiManager.WIFI_STATE_ENABLING) {
            wifiIcon.setImageResource(R.drawable.hd);
        }
        wifiCheck.setChecked(enable);
    }

    /**
     * Unlike updateRingerState this leaves the checkbox and the bluetooth row alone, and vibrate
     * keeps the current icon.
     */
    protected void updateRingerIcon() {
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            ringerIcon.setImageResource(R.drawable.fo);
        }
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            ringerIcon.setImageResource(R.drawable.fp);
        }
    }

    /**
     * Maps brightness to the next level: below 25 (including 0) goes to 25, 26 to 124 goes to 125,
     * 126 to 254 goes to 255, exactly 25 goes to 125, 125 goes to 255, 255 goes to 0. For example
     * 80 becomes 125 and 200 becomes 255. A value above 255 is returned unchanged.
     */
    private int nextBrightnessLevel(int brightness, int... levels) {
        if (brightness < 25) {
            brightness = 25;
        } else if (25 < brightness && brightness < 125) {
            brightness = 125;
        } else if (125 < brightness && brightness < 255) {
            brightness = 255;
        } else if (brightness == 25) {
            brightness = 125;
        } else if (brightness == 125) {
            brightness = 255;
        } else if (brightness == 255) {
            brightness = 0;
        } else if (brightness == 0) {
            brightness = 25;
        }
        return brightness;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Airplane mode, mobile data and rotation are re-read on every resume, since they may have
        // changed in system settings while the fragment was paused.
        updateAirplaneState(DeviceStateUtils.isAirplaneOn());
        refreshNetworkState();
        updateRotationState(settings.isRotationOn());
    }

    private void refreshNetworkState() {
        boolean mobiledata = NetworkUtils.isMobileDataEnabled(connectivityManager);
        // mobileDataCheck is null until initView has run, and then the row is not touched.
        if (mobileDataCheck != null) {
            mobileDataCheck.setChecked(mobiledata);
        }
    }
}
