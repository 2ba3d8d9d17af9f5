/*
 * Splash screen that shows a content layout, walks through runtime permission requests one at a
 * time, starts a SplashLoader, and after three seconds reveals a skip text that opens
 * MainActivity. The permission chain is driven by request codes: requestPermission either asks or,
 * when the permission is already held, moves straight on, and onRequestPermissionsResult moves on
 * whatever the answer was. handleMessage runs on the main thread through the Handler built with
 * this activity as its callback.
 */
package com.ixvera.ws.cn;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvera.ws.cn.base.BaseFragmentActivity;
import com.ixvera.ws.cn.saver.ui.MainActivity;
import com.yyhd.batterysaver.LogUtil;
import com.yyhd.batterysaver.SplashLoader;

public class SplashActivity extends BaseFragmentActivity implements Handler.Callback, View.OnClickListener {

    private TextView skipText;
    private FrameLayout contentContainer;
    private Handler handler = new Handler(this);
    /**
     * The request codes also fix the chain order: phone state, then storage, then write settings,
     * which ends it.
     */
    private final int requestCodeStorage = 0;
    private final int requestCodePhoneState = 1;
    private final int requestCodeWriteSettings = 2;
    /**
     * Builds a SplashLoader; its result and reset are ignored here.
     */
    private final LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new SplashLoader(SplashActivity.this);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    public SplashActivity() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.bw;
    }

    @Override
    public void initViews() {
        this.skipText = (TextView)this.findViewById(R.id.ij);
        this.skipText.setOnClickListener(this);
        View contentView = View.inflate(this.getApplicationContext(), R.layout.bv, null);
        this.contentContainer = (FrameLayout)this.findViewById(R.id.jb);
        this.contentContainer.addView(contentView);
        // Only one request may be open at a time, so storage and write settings follow in turn
        // from requestNextPermission.
        this.requestPermission("android.permission.READ_PHONE_STATE", requestCodePhoneState);
        // Shows the skip text after three seconds
        this.handler.sendEmptyMessageDelayed(5, 3000L);
    }

    @Override
    public void initLoader() {
        // The id is this callbacks object's hash, stable for the activity instance; restartLoader
        // drops any earlier loader under that id and builds a new one.
        this.getSupportLoaderManager().restartLoader(this.loaderCallbacks.hashCode(), null, this.loaderCallbacks);
    }

    private void requestPermission(String permission, int requestCode) {
        // A request goes out only for permissions not yet held.
        if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            this.requestNextPermission(requestCode);
        }

    }

    private void requestNextPermission(int requestCode) {
        // Any other code, including requestCodeWriteSettings, ends the chain.
        if(requestCode == requestCodePhoneState) {
            this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", requestCodeStorage);
        } else if(requestCode == requestCodeStorage) {
            this.requestPermission("android.permission.WRITE_SETTINGS", requestCodeWriteSettings);
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Advancing before looking at the result means a denial does not stop the remaining
        // requests.
        this.requestNextPermission(requestCode);
        switch(requestCode) {
            case requestCodePhoneState:
            default:
                break;
            case requestCodeWriteSettings:
                // When the write-settings result is a refusal and Settings.System.canWrite (API 23
                // and up) is still false, the system page where the user can allow this package to
                // modify settings is opened.
                if(permissions != null && permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && !Settings.System.canWrite(this.context)) {
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    intent.setData(Uri.parse("package:" + this.context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
        }

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // The skip text is the only path to MainActivity in this class.
            case R.id.ij:
                this.openMainActivity();
            default:
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // The extra lets MainActivity tell it was opened from the splash; finish keeps Back from
        // returning here.
        intent.putExtra("isComeFromSplash", true);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public boolean handleMessage(Message message) {
        LogUtil.log("msg:" + message.what);
        switch(message.what) {
            // 5 is the delayed message sent from initViews.
            case 5:
                this.skipText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Returning true marks every message as handled, so the Handler does no further handling.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
