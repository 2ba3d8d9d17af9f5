package com.ixvera.ws.cn.saver.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.BaseFragmentActivity;
import com.yyhd.batterysaver.BatteryCache;

public class WasteCheckActivity extends BaseFragmentActivity implements BatteryCheckFragment.OnScanFinishListener {

    private TextView titleView;
    private FragmentTransaction transaction;
    private BatteryCheckFragment checkFragment;
    private BatteryInfoFragment resultFragment;
    private View closeButton;

    @Override
    public int getLayoutId() {
        return R.layout.bn;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.e7);
        closeButton = findViewById(R.id.hj);
    }

    @Override
    public void initLoader() {
        titleView.setText(R.string.bz);
        transaction = fragmentManager.beginTransaction();
        checkFragment = new BatteryCheckFragment();
        checkFragment.setListener(this);
        // The check fragment is shown first, with this activity as its scan-finish listener.
        transaction.replace(R.id.hk, checkFragment).commit();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {


    }

    @Override
    public void onScanFinished() {
        // Records the check as finished before swapping in the result view.
        BatteryCache.setCheckDone(true);
        if (checkFragment != null) {
            transaction.hide(checkFragment);
        }
        // Created once and reused if this runs again.
        if (resultFragment == null) {
            resultFragment = new BatteryInfoFragment();
        }
        // replace removes whatever fragment occupies the container, the check fragment included.
        fragmentManager.beginTransaction().replace(R.id.hk, resultFragment).commit();
    }

}
