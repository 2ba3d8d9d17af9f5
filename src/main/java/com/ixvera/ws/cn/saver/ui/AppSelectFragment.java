/*
 * Lists installed apps so the user can uninstall them. A background thread takes the app list from
 * BatteryCache, loading and caching it through AppListHelper when the cache is empty, and splits
 * it into user apps and system apps. Message 100 then puts the user apps on screen on the
 * handler's thread. The check box switches the shown list between all apps without system apps and
 * every app. Tapping a row starts the uninstall and records the APK path and the row, and onResume
 * removes that row once the file is gone.
 */
package com.ixvera.ws.cn.saver.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.LazyFragment;
import com.ixvera.ws.cn.saver.model.AppInfoModel;
import com.ixvera.ws.cn.saver.utils.AppListHelper;
import com.ixvera.ws.cn.saver.wedgets.AppSelectAdapter;
import com.yyhd.batterysaver.BatteryCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppSelectFragment extends LazyFragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView titleText;
    private ListView appListView;
    /**
     * The adapter is built over this list, so it is edited in place and notifyDataSetChanged sees
     * every change.
     */
    private List<AppInfoModel> shownApps = new ArrayList<>();
    private List<AppInfoModel> userApps = new ArrayList<>();
    private List<AppInfoModel> systemApps = new ArrayList<>();
    private List<AppInfoModel> allApps = new ArrayList<>();
    private AppSelectAdapter adapter;
    private CheckBox filterCheckBox;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment; the loader thread uses it to hand off the adapter update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent once by the loader thread after userApps and systemApps are filled, so the list
            // first shows user apps only.
            if (msg.what == 100) {
                shownApps.addAll(userApps);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Flips to false the first time a non-empty list is scrolled to its last row.
     */
    private boolean firstLoad = true;
    /**
     * pendingPath and selectedPosition hold the path and row of the app whose uninstall was last
     * started; -1 means no row is pending.
     */
    private String pendingPath;
    private int  selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.br;
    }

    @Override
    public void initView(View view) {
        titleText = (TextView) findViewById(view, R.id.e7);
        appListView = (ListView) findViewById(view, R.id.ia);
        filterCheckBox = (CheckBox) findViewById(view, R.id.i_);
    }

    /**
     * Needs appListView from initView. The adapter is attached before loading, so the list stays
     * empty until message 100 arrives.
     */
    private void initFragment () {
        adapter = new AppSelectAdapter(shownApps, context);
        appListView.setAdapter(adapter);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Until this line, allApps is the empty list made at construction, and it can be
                // null for a moment between the two reads; onCheckedChanged checks for null for
                // that reason.
                allApps = BatteryCache.getAppList();
                if (allApps == null) {
                    BatteryCache.setAppList(AppListHelper.loadApps(context));
                    allApps = BatteryCache.getAppList();
                }

                // Each app goes into exactly one of the two lists, chosen by isUserApp.
                for (AppInfoModel appInfo: allApps) {
                    if (appInfo.isUserApp()) userApps.add(appInfo);
                    else systemApps.add(appInfo);
                }
                handler.sendEmptyMessage(100);
            }
        }).start();
    }



    @Override
    public void initData() {
        initFragment();
        titleText.setText(R.string.bv);
    }

    @Override
    public void initListener() {
        filterCheckBox.setOnCheckedChangeListener(this);
        appListView.setOnItemClickListener(this);
        appListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == adapter.getCount() && firstLoad && appListView.getCount() != 0) {
                    firstLoad = false;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked removes every system app from the shown list and keeps the current order.
        // Unchecked rebuilds the shown list from the full list, system apps included.
        if (isChecked) {
            if (systemApps != null) shownApps.removeAll(systemApps);
        } else {
            if (allApps != null) {
                shownApps.clear();
                shownApps.addAll(allApps);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The model comes from the tag on the row's R.id.b9 view, not from position; a row with no
        // tag does nothing.
        final View textView = view.findViewById(R.id.b9);
        AppInfoModel appInfo = (AppInfoModel) textView.getTag();
        if (appInfo != null) {
            AppListHelper.uninstall(context, appInfo.getPackage());
            // The APK's path. Its existence is checked now and again in onResume after the uninstall
            // screen returns.
            pendingPath = appInfo.getSourceDir();
            try {
                File file = new File(pendingPath);
                // Stored before the check so onResume can return to this row; set back to -1 if
                // the row is removed at once.
                selectedPosition = position;

                // If the APK is already gone when the uninstall call returns, the row is removed
                // now.
                if (!file.exists()) {
                    adapter.removeItem(position);
                    selectedPosition = -1;
                }
            } catch (Exception e) {
               
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the file is gone, the row is removed. The row's app goes from the cache too, but only
        // if it holds the same path. Errors such as a bad index are swallowed.
        if (pendingPath != null && selectedPosition != -1) {
            try {
                File file = new File(pendingPath);
                if (!file.exists()) {
                    AppInfoModel removed = (AppInfoModel) adapter.getItem(selectedPosition);
                    adapter.removeItem(selectedPosition);
                    if (BatteryCache.getAppList() != null && removed.getSourceDir().equals(pendingPath)) {
                        BatteryCache.getAppList().remove(removed);
                    }
                }
            } catch (Exception e) {

            }
        }
        // Cleared on every resume, so a pending row is checked at most once.
        pendingPath = null;
        selectedPosition = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
