/*
 * Robolectric tests of the app lists. setUp installs one system package, Settings, and four user
 * packages through the shadow package manager, each with an empty temp file as its sourceDir, so
 * deleting a file makes that app drop out on the next reload. The tests cover the home rows, list
 * filtering and uninstall, the waste check, AppListHelper.loadApps and BitmapUtils.toBitmap.
 * Background loading is awaited with waitFor. BatteryCache's app list and check flag are cleared
 * first because they are static.
 */
package com.ixvera.ws.cn.saver.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.saver.model.AppInfoModel;
import com.ixvera.ws.cn.saver.utils.AppListHelper;
import com.ixvera.ws.cn.saver.utils.BitmapUtils;
import com.yyhd.batterysaver.BatteryCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppListsTest {
    /**
     * Order matters: the lists are expected to keep this install order.
     */
    private static final List<String> USER = Arrays.asList("Alpha", "Beta", "Gamma", "Delta");
    private static final String SYSTEM = "Settings";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Temp files in install order: index 0 is Settings and index i is USER.get(i - 1), so Beta's
     * file is index 2.
     */
    private final List<File> files = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        BatteryCache.setAppList(null);
        BatteryCache.setCheckDone(false);
        context = RuntimeEnvironment.getApplication();
        install(SYSTEM, ApplicationInfo.FLAG_SYSTEM);
        for (String name : USER) install(name, 0);
    }

    /**
     * The package name is com.demo. plus the lower-cased label, so Beta becomes com.demo.beta, as
     * the uninstall test expects.
     */
    private void install(String label, int flags) throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.demo." + label.toLowerCase();
        ApplicationInfo a = new ApplicationInfo();
        a.packageName = p.packageName;
        a.processName = p.packageName;
        a.nonLocalizedLabel = label;
        a.flags = flags;
        File apk = tmp.newFile(label + ".apk");
        files.add(apk);
        a.sourceDir = apk.getAbsolutePath();
        p.applicationInfo = a;
        shadowOf(context.getPackageManager()).installPackage(p);
    }

    /**
     * Polls up to 200 times. Each round sleeps 50 ms of real time for worker threads, then
     * advances the main looper 50 ms so their posted results run. That is about 10 s in all before
     * the final assert fails.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("condition not reached in time", cond.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((AppInfoModel) list.getAdapter().getItem(i)).getAppName());
        }
        return out;
    }

    /**
     * Collects b9 texts depth first, which yields the RecyclerView rows in layout order.
     */
    private static void rowNames(View v, List<String> out) {
        if (v.getId() == R.id.b9) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rowNames(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void homeRowsShowThreeUserAppsWithPercent() throws Exception {
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.g2);
        int[] nameIds = {R.id.h6, R.id.h9, R.id.hb};
        int[] percentIds = {R.id.h7, R.id.h_, R.id.hc};
        // The third row showing Gamma means loading has finished.
        waitFor(() -> text(home, R.id.hb).equals(USER.get(2)));
        for (int i = 0; i < 3; i++) {
            assertEquals(USER.get(i), text(home, nameIds[i]));
            String percent = text(home, percentIds[i]);
            // Each row's percent must fall in its own band: 30–34% for the first, 20–24% for the
            // second and 10–14% for the third.
            assertTrue(percent, percent.matches((3 - i) + "[0-4]%"));
        }
    }

    @Test
    public void appListFiltersSystemAppsAndRemovesUninstalledRow() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((RadioGroup) main.findViewById(R.id.eo)).check(R.id.es);
        ListView list = (ListView) main.findViewById(R.id.ia);
        CheckBox hideSystem = (CheckBox) main.findViewById(R.id.i_);
        assertTrue(hideSystem.isChecked());
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == USER.size());
        assertEquals(USER, names(list));

        // Unchecking shows all five packages, Settings included; checking again restores the four
        // user apps.
        hideSystem.performClick();
        assertEquals(USER.size() + 1, list.getAdapter().getCount());
        assertTrue(names(list).contains(SYSTEM));
        hideSystem.performClick();
        assertEquals(USER, names(list));

        // Clicking Beta's row asks the system to uninstall com.demo.beta, but the list keeps four
        // rows until the app is really gone.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.demo.beta", uninstall.getDataString());
        assertEquals(USER.size(), list.getAdapter().getCount());

        // Deleting Beta's apk and cycling pause and resume makes the activity reload, and Beta
        // must vanish from both the list and BatteryCache.
        assertTrue(files.get(2).delete());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Alpha", "Gamma", "Delta"), names(list));
        for (AppInfoModel app : BatteryCache.getAppList()) assertNotEquals("Beta", app.getAppName());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void wasteCheckScansClearsRowsAndShowsResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.g4).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WasteCheckActivity.class.getName(), intent.getComponent().getClassName());
        WasteCheckActivity waste = Robolectric.buildActivity(WasteCheckActivity.class, intent).setup().get();

        String done = waste.getString(R.string.by);
        // The scan has finished once fragment hk shows string by as its hn text.
        waitFor(() -> done.equals(text(waste.findViewById(R.id.hk), R.id.hn)));
        RecyclerView rows = (RecyclerView) waste.findViewById(R.id.hq);
        assertEquals(USER.size(), rows.getAdapter().getItemCount());
        assertEquals(String.valueOf(USER.size()), text(waste.findViewById(R.id.hk), R.id.hp));
        List<String> shown = new ArrayList<>();
        rowNames(rows, shown);
        assertEquals(USER, shown);

        TextView count = (TextView) waste.findViewById(R.id.hp);
        // Clicking ep clears the rows. Each distinct count text is recorded until
        // BatteryInfoFragment replaces the fragment in hk.
        waste.findViewById(R.id.ep).performClick();
        List<String> seen = new ArrayList<>();
        waitFor(() -> {
            String c = count.getText().toString();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(c)) seen.add(c);
            return waste.getSupportFragmentManager().findFragmentById(R.id.hk) instanceof BatteryInfoFragment;
        });
        assertEquals(0, rows.getAdapter().getItemCount());
        // The recorded counts must fall strictly, e.g. 4, 3, 2, 1, 0. Needing more than two values
        // rules out all rows going in one step.
        for (int i = 1; i < seen.size(); i++) {
            assertTrue(seen.toString(), Integer.parseInt(seen.get(i)) < Integer.parseInt(seen.get(i - 1)));
        }
        assertTrue("rows should go one at a time: " + seen, seen.size() > 2);
        assertNotNull(waste.findViewById(R.id.hr));
        assertTrue(BatteryCache.isCheckDone());
    }

    @Test
    public void loadAppsSkipsSelfAndSplitsUserAndSystemApps() {
        // The full list holds all five packages and leaves out the test app's own package. Only
        // Settings is marked as not a user app, and install order is kept, as the matching
        // sourceDir paths show.
        List<AppInfoModel> all = AppListHelper.loadApps(context);
        assertEquals(USER.size() + 1, all.size());
        for (int i = 0; i < all.size(); i++) {
            AppInfoModel app = all.get(i);
            assertNotEquals(context.getPackageName(), app.getPackage());
            assertEquals(!SYSTEM.equals(app.getAppName()), app.isUserApp());
            assertEquals(files.get(i).getAbsolutePath(), app.getSourceDir());
        }
        // With a limit of 2 the result is Alpha and Beta, not Settings, even though Settings is
        // first in the full list.
        List<AppInfoModel> two = AppListHelper.loadApps(context, 2);
        assertEquals(2, two.size());
        assertEquals("Alpha", two.get(0).getAppName());
        assertEquals("Beta", two.get(1).getAppName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toBitmapDrawsOtherDrawablesAtTheirSize() {
        // setSize gives the shape an intrinsic 8 × 6 size, which toBitmap uses as the bitmap size;
        // NATIVE graphics makes the centre pixel readable as real red.
        GradientDrawable shape = new GradientDrawable();
        shape.setSize(8, 6);
        shape.setColor(Color.RED);
        Bitmap bitmap = BitmapUtils.toBitmap(shape);
        assertEquals(8, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(4, 3));
    }
}
