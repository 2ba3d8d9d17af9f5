/*
 * Runs an animated scan of installed apps for the battery check screen. After a 500 ms pause, a
 * worker thread walks the installed packages and posts each non-system app to the handler, which
 * appends it to the RecyclerView and updates the running count. A final message shows the rescan
 * button, the status text and a time estimate from BatteryCache's level. Pressing that button
 * counts the list down: another thread posts one message per app, each removing the last row, and
 * then a finish message notifies the OnScanFinishListener. The worker threads only send messages
 * and never touch views.
 */
package com.ixvera.ws.cn.saver.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.BaseFragment;
import com.ixvera.ws.cn.saver.model.AppInfoModel;
import com.ixvera.ws.cn.saver.utils.BatteryUtils;
import com.ixvera.ws.cn.saver.utils.BitmapUtils;
import com.ixvera.ws.cn.saver.wedgets.AppListAdapter;
import com.ixvera.ws.cn.saver.wedgets.WaterWaveView;
import com.yyhd.batterysaver.AppItemAnimator;
import com.yyhd.batterysaver.BatteryCache;
import com.yyhd.batterysaver.ListItemAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatteryCheckFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView countText;
    private TextView rescanButton;
    private TextView scanningText;
    private TextView statusText;
    private TextView batteryLevelText;
    private TextView hintText;
    private View backButton;
    private WaterWaveView waveView;
    private RecyclerView appList;
    private List<AppInfoModel> apps = new ArrayList<>();
    private AppListAdapter adapter;
    /**
     * Message codes, in order: an app was found (obj holds the model), the scan is done, one
     * countdown step, and the countdown is finished.
     */
    private final int msgAppFound = 200;
    private final int msgScanDone = 300;
    private int msgUpdateCount = 400;
    private int msgFinish = 500;
    private boolean destroyed;
    private OnScanFinishListener listener;
    private ImageView doneIcon;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == msgAppFound) {
                AppInfoModel appInfo = (AppInfoModel) msg.obj;
                if (appInfo != null) {

                    addApp(appInfo);
                }
            } else if (msg.what == msgScanDone) {
                rescanButton.setEnabled(true);
                rescanButton.setVisibility(View.VISIBLE);
                statusText.setText(R.string.by);
                batteryLevelText.setText(BatteryUtils.timeLeftFromLevel(BatteryCache.getLevel()));
                scanningText.setVisibility(View.GONE);
                doneIcon.setVisibility(View.VISIBLE);
            } else if (msg.what == msgUpdateCount) {
                // Each countdown step drops the last row. The count shown is read from apps after
                // the removal, and the adapter was built over apps.
                adapter.removeItem(apps.size() - 1);
                String countString = apps.size() + "";
                countText.setText(countString);
            } else if (msg.what == msgFinish) {
                if (listener != null) {
                    listener.onScanFinished();
                }
            }
        }
    };

    public BatteryCheckFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.bo;
    }

    @Override
    public void bindViews(View view) {
        titleText = (TextView) findView(R.id.e7);
        waveView = (WaterWaveView) findView(R.id.g3);
        appList = (RecyclerView) findView(R.id.hq);
        backButton = findView(R.id.hj);
        countText = (TextView) findView(R.id.hp);
        rescanButton = (TextView) findView(R.id.ep);
        scanningText = (TextView) findView(R.id.hm);
        statusText = (TextView) findView(R.id.hn);
        batteryLevelText = (TextView) findView(R.id.ho);
        doneIcon = (ImageView) findView(R.id.ee);
        hintText = (TextView) findView(R.id.hy);
    }

    @Override
    public void initViews() {
        titleText.setText("耗电检测");

        initWave();
        adapter = new AppListAdapter(context, apps);
        appList.setLayoutManager(new LinearLayoutManager(context));
        appList.setAdapter(adapter);
        appList.setItemAnimator(new ListItemAnimator());
        // Replaces the animator set on the line above, so the durations below configure the
        // AppItemAnimator.
        appList.setItemAnimator(new AppItemAnimator());
        appList.getItemAnimator().setAddDuration(200);
        appList.getItemAnimator().setRemoveDuration(200);
        appList.getItemAnimator().setMoveDuration(200);
        // A zero change duration makes item changes appear without animation.
        appList.getItemAnimator().setChangeDuration(0);
        // Scanning starts as soon as the views are set up.
        startScan();
    }

    /**
     * Runs on the handler's thread. Appends at the end and reports only that index, so the add
     * animation plays for the new row alone. The count goes to both countText and scanningText,
     * and the rescan button stays hidden while apps arrive.
     */
    private void addApp(AppInfoModel appInfo) {
        rescanButton.setVisibility(View.GONE);
        int index = apps.size();
        if (appInfo != null)
            apps.add(index, appInfo);
        String countString = apps.size() + "";
        countText.setText(countString);
        scanningText.setText(countString);
        adapter.notifyItemInserted(index);
    }

    private void startScan() {
        // Stays disabled until msgScanDone enables and shows it again.
        rescanButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A short pause before scanning; an interrupt only cuts the wait short.
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                scanInstalledApps();
                handler.sendEmptyMessage(msgScanDone);
            }
        }).start();
    }

    /**
     * Runs on the worker thread. batteryList only counts the user apps found, for the throttle
     * below; it is not returned.
     */
    private void scanInstalledApps() {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

        List<AppInfoModel> batteryList = new ArrayList<AppInfoModel>();

        for (PackageInfo packageInfo : installedPackages) {

            AppInfoModel appInfo = new AppInfoModel();
            ApplicationInfo packageAppInfo = packageInfo.applicationInfo;
            String processName = packageAppInfo.processName;
            // Skips any package whose process name matches this app's package name, ignoring case.
            if (!context.getPackageName().equalsIgnoreCase(processName)) {

                try {
                    appInfo.setIcon(BitmapUtils.toBitmap(packageAppInfo.loadIcon(pm)));
                    appInfo.setAppName(packageAppInfo.loadLabel(pm).toString());
                    appInfo.setPackage(packageAppInfo.packageName);
                    appInfo.setAppid(packageAppInfo.uid + "");
                    // Looks the package up again by its name. If that fails, the catch only sets a
                    // fallback name and icon, and the app is not listed.
                    ApplicationInfo applicationInfo = pm.getPackageInfo(packageAppInfo.packageName, 0).applicationInfo;
                    // Only apps without FLAG_SYSTEM are posted; system apps get userApp false and
                    // are dropped.
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        //come from download
                        appInfo.setUserApp(true);
                        batteryList.add(appInfo);

                        // Message.obtain reuses a pooled message; obj carries the model to addApp
                        // on the handler's thread.
                        Message message = Message.obtain();
                        message.what = msgAppFound;
                        message.obj = appInfo;
                        handler.sendMessage(message);

                        // Only the first four user apps (list sizes 1 to 4) get a random pause of
                        // 0 to 99 ms, so the first rows trickle in and the rest arrive together.
                        if (batteryList.size() < 5) {
                            Thread.sleep(new Random().nextInt(100));
                        }
                    } else {
                        //come from system
                        appInfo.setUserApp(false);
                    }
                } catch (Exception e) {
                    appInfo.setAppName(processName);
                    appInfo.setIcon(BitmapUtils.toBitmap(context.getResources().getDrawable(android.R.mipmap.sym_def_app_icon)));
                }

            }

        }
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this);
        rescanButton.setOnClickListener(this);
    }

    /**
     * Sets the wave's parameters and radius, then leaves it hidden.
     */
    private void initWave() {
        waveView.setWaveParams(27, 1, 50, 10, Color.parseColor("#883c3f"));
        waveView.setSourceRadius(120);
        waveView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hj:
                getActivity().finish();
                break;
            case R.id.ep:
                // The rescan button starts the countdown, not a new scan.
                animateCount();
                break;
        }
    }

    /**
     * Disables the button so a second countdown is not started, and scrolls to the last row, which
     * is removed first. n is read once, so one step is posted per app present at the start. With 3
     * apps, three steps arrive 100 to 199 ms apart, about 0.3 to 0.6 s in all, followed by
     * msgFinish.
     */
    private void animateCount() {
        rescanButton.setEnabled(false);
        appList.smoothScrollToPosition(apps.size() - 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int n = apps.size();
                    for (int i = 0; i < n; i++) {
                        Thread.sleep(100 + new Random().nextInt(100));
                        handler.sendEmptyMessage(msgUpdateCount);
                    }
                    handler.sendEmptyMessage(msgFinish);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Called on the handler's thread when the countdown ends; with no listener set, msgFinish does
     * nothing.
     */
    public void setListener(OnScanFinishListener listener) {
        this.listener = listener;
    }

    public interface OnScanFinishListener {
        public void onScanFinished();
    }
}
