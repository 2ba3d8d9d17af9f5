package com.ixvera.ws.cn.saver.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.BaseFragmentActivity;
import com.ixvera.ws.cn.base.FragmentListPagerAdapter;
import com.ixvera.ws.cn.saver.model.UpgradeResponse;
import com.yyhd.ad.view.AdView;
import com.yyhd.batterysaver.AppLaunchChecker;
import com.yyhd.batterysaver.UpgradeLoader;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton tabButton;
    private AdView adView;

    private FragmentListPagerAdapter pagerAdapter;
    private OnPageIndexListener pageListener;
    private HomeFragment homeFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private long lastBackTime;
    private boolean isFromSplash = false;
    /**
     * Shows the upgrade dialog at most once per activity instance, and only when the reported
     * verCode exceeds 60. Exceptions while building it are caught and printed.
     */
    private final LoaderManager.LoaderCallbacks<UpgradeResponse> upgradeLoaderCallbacks = new LoaderManager.LoaderCallbacks<UpgradeResponse>() {
        @Override
        public Loader<UpgradeResponse> onCreateLoader(int i, Bundle bundle) {
            return new UpgradeLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<UpgradeResponse> loader, UpgradeResponse response) {
            if (response != null) {
                try {
                    final UpgradeResponse.UpgradeInfo info = response.getUpgradeInfo();
                    if (info != null && info.getVerCode() > 60) {
                        // The flag is cleared before the dialog shows, so a later load result
                        // cannot stack a second dialog.
                        if (canShowUpgrade) {
                            canShowUpgrade = false;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                    .setMessage(info.getDesc())
                                    .setTitle("提示")
                                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            String url = info.getUrl();
                                            // Without a URL the button only dismisses the dialog.
                                            if (url != null) {
                                                intent.setData(Uri.parse(url));
                                                startActivity(intent);
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            upgradeDialog = builder.create();
                            upgradeDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onLoaderReset(Loader<UpgradeResponse> loader) {

        }
    };
    private boolean canShowUpgrade = true;

    private Dialog upgradeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.ay;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.en);
        tabGroup = (RadioGroup) findViewById(R.id.eo);
        tabButton = (RadioButton) findViewById(R.id.et);
        adView = (AdView) findViewById(R.id.eu);
        adView.setActivity(MainActivity.this);
        Intent intent = getIntent();
        isFromSplash = intent.getBooleanExtra("isComeFromSplash", false);
    }

    @Override
    public void initLoader() {
        initFragments();
        this.getSupportLoaderManager().restartLoader(this.upgradeLoaderCallbacks.hashCode(), null, this.upgradeLoaderCallbacks);
    }

    @Override
    public void initData() {
        viewPager.setOnPageChangeListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        // The tab is checked after the listener is set, so the check reaches onCheckedChanged and
        // shows page 0.
        tabGroup.check(R.id.ep);
        tabButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    /**
     * A press within 1000 ms of the last accepted press counts as a repeat and does not restart
     * the window. For presses at 0, 600 and 1100 ms, the 600 is a repeat and the 1100 is not.
     */
    public boolean isRepeatBackPress() {
        long time = System.currentTimeMillis();
        boolean isRepeat = false;
        if (time - this.lastBackTime < 1000) {
            isRepeat = true;
        } else {
            this.lastBackTime = time;
        }
        return isRepeat;
    }

    /**
     * Only non-repeat presses reach the default back handling. Quick double presses are dropped.
     */
    @Override
    public void onBackPressed() {
        if (!isRepeatBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Arriving from the splash screen triggers the ad view's click once. The flag is cleared
        // so later resumes don't repeat it.
        if (isFromSplash) {
            isFromSplash = false;
            adView.performClick();
        }
        // Apart from the splash case, AppLaunchChecker decides by this activity's class name
        // whether to trigger it.
        if (AppLaunchChecker.shouldShowAd(MainActivity.class.getName()) || isFromSplash) {
            isFromSplash = false;
            adView.performClick();
        }
        super.onResume();
    }

    private void initFragments() {
        // Fragments are created only on the first call. Later calls reuse them with a new adapter.
        if (fragments != null && fragments.size() == 0) {
            homeFragment = new HomeFragment();
            fragments.add(homeFragment);
            fragments.add(new PowerModeFragment());
            fragments.add(new AppSelectFragment());
        }
        pagerAdapter = new FragmentListPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 exceeds the three pages, so all of them stay in memory and keep their
        // state.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        if (pageListener != null) {
            pageListener.onPageIndexChanged(position);
        }
        // Checking a tab calls back into onCheckedChanged, which asks for the page already shown.
        switch (position) {
            case 0:
                tabGroup.check(R.id.ep);
                break;
            case 1:
                tabGroup.check(R.id.er);
                break;
            case 2:
                tabGroup.check(R.id.es);
                break;
            case 3:
                tabGroup.check(R.id.et);
                break;
            case 4:
                tabGroup.check(R.id.et);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Both eq and er lead to page 1.
            case R.id.eq:
                viewPager.setCurrentItem(1);
                break;
            case R.id.er:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ep:
                viewPager.setCurrentItem(0);
                break;
            case R.id.es:
                viewPager.setCurrentItem(2);
                break;
            case R.id.et:
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    /**
     * Holds a single listener. Setting a new one replaces the old, and null stops notifications.
     */
    public void setPageListener(OnPageIndexListener pageListener) {
        this.pageListener = pageListener;
    }

    public interface OnPageIndexListener {
        void onPageIndexChanged(int index);
    }
}
