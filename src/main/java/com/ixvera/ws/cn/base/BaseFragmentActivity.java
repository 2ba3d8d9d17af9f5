/*
 * Activity base that fixes the creation order: the beforeCreate hook, the subclass layout, the
 * cached context, fragment and loader managers and resources, the afterCreate hook, then
 * initViews, initLoader and initData. Each activity is then added to the application's activity
 * list and removed again in onDestroy.
 */
package com.ixvera.ws.cn.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;

import com.ixvera.ws.cn.BatteryApplication;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected FragmentManager fragmentManager;
    protected Resources resources;
    protected Context context;
    protected LoaderManager loaderManager;

    public BaseFragmentActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set and the protected fields are filled, so overrides must not
        // use them.
        this.beforeCreate();
        this.setContentView(this.getLayoutId());
        this.context = this;
        this.fragmentManager = this.getSupportFragmentManager();
        this.loaderManager = this.getSupportLoaderManager();
        this.resources = this.getResources();
        this.afterCreate();
        this.initBase();
    }

    public void afterCreate() {
    }

    private void initBase() {
        this.initViews();
        this.initLoader();
        this.initData();
        // getInstance is BaseApplication's static method, reached through the subclass name.
        BatteryApplication.getInstance().addActivity(this);
    }

    public void beforeCreate() {
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initLoader();

    public abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BatteryApplication.getInstance().removeActivity(this);
    }

}
