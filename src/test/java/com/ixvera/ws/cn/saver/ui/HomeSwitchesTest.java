/*
 * Robolectric tests of the home page's switch rows. setUp sets brightness to 25, turns
 * auto-rotation and airplane mode off and gives BatteryCache an empty app list before building
 * MainActivity, so each row starts from a known state. A test either clicks a row and checks the
 * system setting it changed plus the icon and check box it redraws, or sends the broadcast a row
 * listens for and checks the redraw. Every click and broadcast is followed by idling the main
 * looper, so receivers, observers and posted updates have run before the asserts.
 */
package com.ixvera.ws.cn.saver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.saver.model.AppInfoModel;
import com.ixvera.ws.cn.saver.utils.SettingsManager;
import com.ixvera.ws.cn.saver.utils.ToggleUtils;
import com.yyhd.batterysaver.BatteryCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.util.ArrayList;

/** The home page's switch rows, clicked and updated as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class HomeSwitchesTest {
    private Context app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BatteryCache.setAppList(new ArrayList<AppInfoModel>());
        ContentResolver cr = app.getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 25);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the whole row, not its check box, then drains the main looper so the handler's UI
     * update can be seen.
     */
    private void click(int rowId) {
        activity.findViewById(rowId).performClick();
        idle();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    /**
     * Identifies the icon by the drawable resource it was created from.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean checked(int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /**
     * Returns -1 when the setting is unset.
     */
    private static int brightness() {
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    @Test
    public void wifiRowTogglesWifiAndStateBroadcastUpdatesRow() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Reads the starting state, so the test holds whichever way the shadow starts.
        boolean was = wifi.isWifiEnabled();
        click(R.id.ga);
        assertEquals(!was, wifi.isWifiEnabled());

        // The state broadcast, sent here with no extras, redraws the row to match WifiManager:
        // icon he and a checked box when Wi-Fi is now on, hd when it is off.
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(was ? R.drawable.hd : R.drawable.he, icon(R.id.gb));
        assertEquals(!was, checked(R.id.gc));
    }

    @Test
    public void cacheRowDeletesCachedFiles() throws Exception {
        // A file in getCacheDir must be gone after one click on gd.
        File file = new File(app.getCacheDir(), "junk.tmp");
        assertTrue(file.createNewFile());
        click(R.id.gd);
        assertFalse(file.exists());
    }

    @Test
    public void brightnessRowCyclesLevelsAndSnapsBetweenValuesUp() {
        // From the preset 25, each click moves to the next level in 25 → 125 → 255 → 0 → 25, with
        // a matching icon; the box is unchecked only at 0.
        int[] levels = {125, 255, 0, 25};
        int[] icons = {R.drawable.fy, R.drawable.fx, R.drawable.fz, R.drawable.fw};
        for (int i = 0; i < levels.length; i++) {
            click(R.id.gg);
            assertEquals(levels[i], brightness());
            assertEquals(icons[i], icon(R.id.gh));
            assertEquals(levels[i] != 0, checked(R.id.gi));
        }
        // From 80, which lies between two levels, the click goes up to the next level, 125.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 80);
        click(R.id.gg);
        assertEquals(125, brightness());
        assertEquals(R.drawable.fy, icon(R.id.gh));
    }

    @Test
    public void ringerRowSwitchesBetweenNormalAndSilent() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starts from normal, so the first click goes to silent (icon fp) and the second back to
        // normal (icon fo).
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        click(R.id.gj);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.fp, icon(R.id.gk));
        click(R.id.gj);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(R.drawable.fo, icon(R.id.gk));
    }

    @Test
    public void mobileDataRowFlipsDataStateAndShowsItOnResume() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Makes the manager for the default data subscription resolve to this same shadowed
        // instance, so calls made for that subscription reach it.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        ContentResolver.setMasterSyncAutomatically(false);
        phone.setDataEnabled(false);
        SettingsManager settings = SettingsManager.getInstance();
        // One click turns data on (state 1). After pause and resume, h0 shows it checked and gf
        // stays unchecked with master sync off; a second click returns the state to 0.
        click(R.id.gm);
        assertEquals(1, settings.getMobileDataState());
        controller.pause().resume();
        assertTrue(checked(R.id.h0));
        assertFalse(checked(R.id.gf));
        click(R.id.gm);
        assertEquals(0, settings.getMobileDataState());
    }

    @Test
    public void timeoutRowStepsFromTheNearestTimeout() {
        // From 20000 ms, one click sets 30000 ms and icon g3.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 20000);
        click(R.id.gy);
        assertEquals(30000, SettingsManager.getInstance().getScreenTimeout());
        assertEquals(R.drawable.g3, icon(R.id.gz));
    }

    @Test
    public void rotationRowFlipsSettingAndObserverUpdatesRow() {
        // Each click flips ACCELEROMETER_ROTATION, starting from the preset 0. The row shows gc
        // and a checked box at 1, gb and an unchecked box at 0.
        click(R.id.gp);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.gc, icon(R.id.gq));
        assertTrue(checked(R.id.gr));

        click(R.id.gp);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.gb, icon(R.id.gq));
        assertFalse(checked(R.id.gr));
    }

    @Test
    public void flashlightRowTurnsTorchOn() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Registers camera 0 with a flash unit so its torch can be switched.
        shadowOf(cameras).addCamera("0", flash);
        if (ToggleUtils.isTorchOn()) {
            click(R.id.gs); // the static survived an earlier test: switch it off first
        }
        assertFalse(ToggleUtils.isTorchOn());

        // One click must set the shadow's torch mode for camera 0 and redraw the row with icon e9
        // and a checked box.
        click(R.id.gs);
        assertTrue(ToggleUtils.isTorchOn());
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.e9, icon(R.id.gt));
        assertTrue(checked(R.id.gu));
    }

    @Test
    public void syncRowFlipsMasterSync() {
        // Whatever the starting value, one click flips master sync.
        boolean was = ContentResolver.getMasterSyncAutomatically();
        click(R.id.gv);
        assertEquals(!was, ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void airplaneBroadcastUpdatesRow() {
        // The airplane setting is still 0 from setUp, so the row takes its state from the intent's
        // state extra: true shows icon ga and a checked box.
        broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        assertEquals(R.drawable.ga, icon(R.id.gw));
        assertTrue(checked(R.id.gx));
    }

    @Test
    public void ringerBroadcastShowsSilentAndNormal() {
        // The row follows EXTRA_RINGER_MODE: silent shows fp with gl checked, and normal shows fo
        // with gl unchecked.
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
        assertEquals(R.drawable.fp, icon(R.id.gk));
        assertTrue(checked(R.id.gl));

        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
        assertEquals(R.drawable.fo, icon(R.id.gk));
        assertFalse(checked(R.id.gl));
    }
}
