package com.ixvera.ws.cn.lock.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.FragmentListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LockActivity extends FragmentActivity {


    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LockActivity", "onCreate()");
        // Must run before setContentView. Requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.av);
        initViews();
        initPager();
        initPageListener();
    }

    private void initPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // swiping to the empty first page closes the lock screen
                if (position == 0) {
                    finish();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Page 0 is a blank placeholder and the pager opens on page 1. Swiping back to the blank page
     * ends the activity through the page listener.
     */
    private void initPager() {
        BatteryLockFragment fragment = new BatteryLockFragment();
        fragments.add(new Fragment());
        fragments.add(fragment);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.e5);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleKey decides on event.getKeyCode(), which is the same value as keyCode for this
        // event.
        return handleKey(keyCode, event);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("homecode", "" + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    // swallows the home, back and volume keys on the lock screen
    private boolean handleKey(int keyCode, KeyEvent event) {
        int code = event.getKeyCode();
        Log.e("keycode", "" + code);
        switch (code) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Returning true consumes the key, so neither the system nor super sees it. Every
                // other key falls through to the default handling.
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("LockActivity", "onDestroy()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("LockActivity", "onResume()");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
