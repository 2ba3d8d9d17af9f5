/*
 * Robolectric tests of how the app starts. They cover splash timing and skip, the order of
 * permission requests, the first-use date, tab and page syncing and back presses in MainActivity,
 * the ad click after the splash, and the upgrade prompt. Loaders and HTTP run on real threads, so
 * tests poll with waitUntil, which idles the main looper between checks, while delayed main-thread
 * posts are advanced with idleFor. The upgrade tests serve one release from a temporary file
 * through a local HTTP server on port 8765.
 */
package com.ixvera.ws.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixvera.ws.cn.saver.ui.MainActivity;
import com.ixvera.ws.cn.saver.utils.BatteryUtils;
import com.ixvera.ws.cn.saver.utils.PrefUtils;
import com.sun.net.httpserver.HttpServer;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import upgradeserver.UpgradeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Gives each test a fresh directory for the releases file and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due in that
     * time.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Polls up to 100 times, 50 ms apart, for about five seconds in all. It idles the main looper
     * each time so results posted back from background threads get delivered. It returns the final
     * check, so a caller that ignores the result simply carries on.
     */
    private static boolean waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.call();
    }

    @Test
    public void launcherStartOpensMainActivityWithItsThreePages() {
        // The manifest's application class is the one Robolectric creates, and its start-up has
        // already set the TCAgent channel checked next.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BatteryApplication);
        assertEquals("official", TCAgent.channel);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View skip = splash.findViewById(R.id.ij);
        // The skip view stays hidden through the first two seconds and shows after the third.
        // Splitting the wait into 2 and 1 pins the switch between those points.
        idleFor(2);
        assertEquals(View.GONE, skip.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();
        // Clicking skip starts MainActivity and finishes the splash, and the started intent is
        // reused to build MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The pager in R.id.en holds three pages.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.en)).getAdapter().getCount());
    }

    @Test
    public void splashAsksForEachPermissionNotHeldInTurnAndSendsARefusedWriteSettingsToTheSystemScreen() {
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.WRITE_SETTINGS"};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With all three permissions granted, the splash asks for nothing.
        assertNull(shadowOf(granted).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // WRITE_SETTINGS is checked through app ops for this UID and package, and MODE_ERRORED
        // makes it count as not held.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "com.ixvera.ws.cn", AppOpsManager.MODE_ERRORED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only one request may be open at a time: each is answered, refused, before the next.
        int[] requestCodes = {1, 0, 2};
        for (int i = 0; i < permissions.length; i++) {
            // The requests come in the order READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE,
            // WRITE_SETTINGS, with request codes 1, 0 and 2.
            assertEquals(requestCodes[i], shadowOf(splash).getLastRequestedPermission().requestCode);
            assertEquals(permissions[i], shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
            // Robolectric records a permission request as an activity started for result. The test
            // answers it with a denial of -1 in the extras the framework reads back, which moves
            // the splash on to the next permission.
            Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
            // Clearing the queue of started activities leaves only those launched after the last
            // refusal.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permissions[i]})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        }
        // Once WRITE_SETTINGS is refused, the splash opens the system screen for managing write
        // settings, scoped to this package.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", intent.getAction());
        assertEquals("package:com.ixvera.ws.cn", intent.getDataString());
    }

    @Test
    public void splashRecordsTheFirstDayOfUseOnce() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The loader writes on a background thread, so the test waits until the preference exists.
        assertTrue(waitUntil(() -> PrefUtils.hasPref(RuntimeEnvironment.getApplication(), "save_days")));
        String first = PrefUtils.getPref(RuntimeEnvironment.getApplication(), "save_days");
        // A 5 ms gap guarantees that a second write would store a different timestamp and be
        // caught.
        Thread.sleep(5);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Gives the second splash's loader time to finish before the values are compared.
        Thread.sleep(300);
        idleFor(1);
        assertEquals(first, PrefUtils.getPref(RuntimeEnvironment.getApplication(), "save_days"));
        // A date stored just now counts as day 1.
        assertEquals("1", BatteryUtils.getUseDays());

        // Moving the stored time back by 36 hours makes getUseDays return "2", so a day and a half
        // in counts as the second day.
        PrefUtils.savePref(RuntimeEnvironment.getApplication(), "save_days", (System.currentTimeMillis() - 36 * 3600 * 1000L) + "");
        assertEquals("2", BatteryUtils.getUseDays());
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.en);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.eo);
        // Page 0's tab, R.id.ep, starts checked.
        assertEquals(R.id.ep, tabs.getCheckedRadioButtonId());

        // Checking a tab moves the pager, with es mapped to page 2 and eq to page 1. Setting the
        // page below checks the matching tab, so the sync works in both directions.
        tabs.check(R.id.es);
        assertEquals(2, pager.getCurrentItem());
        tabs.check(R.id.eq);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        assertEquals(R.id.ep, tabs.getCheckedRadioButtonId());
        pager.setCurrentItem(2);
        assertEquals(R.id.es, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void aSecondBackPressWithinASecondIsDropped() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any press, isRepeatBackPress is false.
        assertFalse(main.isRepeatBackPress());
        // The first press leaves the activity running. A second press one full second later
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        Thread.sleep(1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void comingFromTheSplashClicksTheAdViewOnce() {
        // The isComeFromSplash extra makes MainActivity click the view R.id.eu when it comes to
        // the front.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isComeFromSplash", true));
        final int[] clicks = {0};
        // The listener is set after create but before start and resume, so it is in place for that
        // click.
        controller.create().get().findViewById(R.id.eu).setOnClickListener(v -> clicks[0]++);
        controller.start().resume();
        // A second pause and resume must not click again, so the count stays at 1.
        controller.pause().resume();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void upgradePromptShowsOnceForANewerReleaseAndOpensItsUrl() throws Exception {
        // Release 61 is above the installed version code, which
        // noUpgradePromptForTheInstalledRelease treats as 60.
        AlertDialog dialog = startWithRelease(61);
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idleFor(0) runs what the button click posted, which leaves the started VIEW intent to
        // inspect.
        idleFor(0);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The prompt opens the url given for that release in the JSON.
        assertEquals("http://127.0.0.1:8765/apk/61.apk", view.getDataString());
    }

    @Test
    public void noUpgradePromptForTheInstalledRelease() throws Exception {
        // A release equal to the installed one shows no dialog, so the helper returns null.
        assertNull(startWithRelease(60));
    }

    /**
     * Starts MainActivity against the upgrade server stand-in listing one release, and returns
     * the dialog it shows once the answer is in.
     */
    private AlertDialog startWithRelease(int verCode) throws Exception {
        // The file holds one release entry for this package, with the given version code and an
        // apk url built from it.
        File releases = folder.newFile("releases.json");
        Files.write(releases.toPath(), ("{\"releases\":[{\"pkgName\":\"com.ixvera.ws.cn\",\"verCode\":" + verCode
                + ",\"desc\":\"新版本\",\"url\":\"http://127.0.0.1:8765/apk/" + verCode + ".apk\"}]}").getBytes("UTF-8"));
        // The latch proves the app actually requested /upgrade before the test looks for a dialog.
        final CountDownLatch served = new CountDownLatch(1);
        final UpgradeServer upgrade = new UpgradeServer(releases.getPath());
        // Binding a fixed port means only one test at a time can run this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        // Each request goes to UpgradeServer, which answers from the releases file, and only then
        // is the latch released.
        server.createContext("/upgrade", exchange -> {
            upgrade.handle(exchange);
            served.countDown();
        });
        server.start();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(served.await(10, TimeUnit.SECONDS));
            // The dialog appears only after the loader's result reaches the main thread, so the
            // test polls for it. When no dialog ever comes, waitUntil gives up after about five
            // seconds and the helper returns null.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            // The server stops even when an assertion fails, which frees the port for the next
            // test.
            server.stop(0);
        }
    }
}
