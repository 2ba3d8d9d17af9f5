/*
 * Robolectric tests of the battery read-outs. Each test sends a sticky ACTION_BATTERY_CHANGED
 * built by battery(), then builds MainActivity, or LockActivity through a screen-off broadcast,
 * and checks the texts, icons and BatteryCache values derived from it. BatteryCache is static and
 * outlives a test, so resetCache restores a null battery, a save ratio of 0.85 and an unfinished
 * check before each test. The BatteryUtils time formulas are also checked directly at their edges.
 */
package com.ixvera.ws.cn;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvera.ws.cn.lock.ui.LockActivity;
import com.ixvera.ws.cn.saver.model.BatteryModel;
import com.ixvera.ws.cn.saver.ui.MainActivity;
import com.ixvera.ws.cn.saver.utils.BatteryUtils;
import com.ixvera.ws.cn.saver.utils.PrefUtils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.yyhd.batterysaver.BatteryCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryStateTest {

    @Before
    public void resetCache() {
        BatteryCache.cacheBattery(null);
        BatteryCache.setSaveRatio(0.85);
        BatteryCache.setCheckDone(false);
    }

    /**
     * Builds the sticky battery intent on a scale of 100, so level is the percent. Status is 2
     * (charging) when plugged is nonzero and 3 (discharging) otherwise, with fixed voltage 4123
     * and temperature 312.
     */
    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra("status", plugged == 0 ? 3 : 2).putExtra("plugged", plugged)
                .putExtra("voltage", 4123).putExtra("temperature", 312).putExtra("technology", "Li-ion");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homePageShowsTheBatteryBroadcast() {
        // The broadcast is sticky, so the receiver MainActivity registers later still gets it as
        // soon as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(50, 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper four seconds so posted and delayed UI updates have run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Temperature 312 shows as 31.2℃, and voltage 4123 as 4.12V with two decimals.
        assertEquals("50%", text(main, R.id.f5));
        assertEquals("31.2℃", text(main, R.id.g7));
        assertEquals("4.12V", text(main, R.id.g8));
        assertEquals("正在充电", text(main, R.id.g9));
        // While plugged, g5 still shows the on-battery estimate: 50% at the 0.85 ratio gives 612
        // minutes, that is 10 hours 12 minutes.
        assertEquals("10小时12分钟", text(main, R.id.g5));
        assertEquals(50f, ((CircularProgressBar) main.findViewById(R.id.g4)).getProgress(), 0.01f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.g3).getVisibility());
        assertEquals(50, BatteryCache.getLevel());

        // A later broadcast updates the page that is already open, and level 0 still prints as 0%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0%", text(main, R.id.f5));
    }

    @Test
    public void powerModeChoiceIsSavedRestoredAndSetsTheEstimate() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(50, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.eo)).check(R.id.eq);
        shadowOf(Looper.getMainLooper()).idle();
        // With the default 0.85 ratio, f6 shows 720 × 0.85 = 612 minutes at 50%.
        assertEquals("10小时12分钟", text(main, R.id.f6));

        ((RadioButton) main.findViewById(R.id.fa)).setChecked(true);
        // Checking fa stores its view id, as a string, under the pref key matter_share, shows
        // toast ap and switches the f9 icon to f8.
        assertEquals(String.valueOf(R.id.fa), PrefUtils.getPref(main, "matter_share"));
        assertEquals(main.getString(R.string.ap), ShadowToast.getTextOfLatestToast());
        // fa sets the ratio to 0.9: 720 minutes at 50% times 0.9 is 648, shown as 10小时48分钟.
        assertEquals("10小时48分钟", text(main, R.id.f6));
        assertEquals(R.drawable.f8, shadowOf(((ImageView) main.findViewById(R.id.f9)).getDrawable()).getCreatedFromResId());

        // Resets the static ratio, so the 0.9 asserted below can only come from the saved
        // preference being restored into the new activity.
        BatteryCache.setSaveRatio(0.85);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) next.findViewById(R.id.eo)).check(R.id.eq);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) next.findViewById(R.id.fa)).isChecked());
        assertEquals(0.9, BatteryCache.getSaveRatio(), 0.001);
    }

    private LockActivity lockScreenAfterScreenOff() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
        // The screen-off receiver starts LockActivity from a non-activity context, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Builds the lock screen from the very intent that was started, so whatever it carries
        // reaches onCreate.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    @Test
    public void lockScreenWhileChargingShowsTheTierAndItsAnimation() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(80, 1));
        LockActivity lock = lockScreenAfterScreenOff();

        assertEquals("当前电量：80%", text(lock, R.id.ec));
        // Charging time left is (100 − level) × 3 minutes: at 80% that is 60, shown as whole
        // hours.
        assertEquals("剩余时间1小时", text(lock, R.id.ed));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.f3).getVisibility());
        assertEquals(R.drawable.dv, shadowOf(((ImageView) lock.findViewById(R.id.eb)).getDrawable()).getCreatedFromResId());
        assertTrue(((AnimationDrawable) ((ImageView) lock.findViewById(R.id.eg)).getDrawable()).isRunning());

        // onKeyDown returns true for back and volume-up, so these keys are consumed; paging the
        // ViewPager to item 0 is what finishes the activity.
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        ((ViewPager) lock.findViewById(R.id.e5)).setCurrentItem(0);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockScreenOnBatteryShowsTheEstimateAndTheFullIcon() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(100, 0));
        LockActivity lock = lockScreenAfterScreenOff();

        // On battery at 100%: 1440 minutes times 0.85 is 1224, that is 20 hours 24 minutes.
        assertEquals("预计可使用时间20小时24分钟", text(lock, R.id.ed));
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.f3).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.f2).getVisibility());
        assertEquals(R.drawable.dx, shadowOf(((ImageView) lock.findViewById(R.id.eb)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timeTextsAtTheirEdges() {
        // remainingTimeText is the charging text. Full reads as charge complete, 0% gives the full
        // 300 minutes, and 49% gives 51 × 3 = 153 minutes.
        assertEquals("充电完成", BatteryUtils.remainingTimeText(100));
        assertEquals("剩余时间5小时", BatteryUtils.remainingTimeText(0));
        assertEquals("剩余时间2小时33分钟", BatteryUtils.remainingTimeText(49));

        // timeLeftFromLevel scales 240 minutes by the level and drops the fraction: 26% gives
        // 62.4, shown as 1小时2分钟. 0% gives the low-battery message instead of a time.
        assertEquals("电量太低请充电", BatteryUtils.timeLeftFromLevel(0));
        assertEquals("4小时", BatteryUtils.timeLeftFromLevel(100));
        assertEquals("1小时2分钟", BatteryUtils.timeLeftFromLevel(26));

        // timeLeftText scales 660 minutes by level and ratio: 50% at 0.75 gives 247.5, truncated
        // to 4小时7分钟. Level 0 gives the low-battery text whatever the ratio.
        assertEquals("电量太低请充电", BatteryUtils.timeLeftText(0, 0.75));
        assertEquals("11小时", BatteryUtils.timeLeftText(100, 1));
        assertEquals("4小时7分钟", BatteryUtils.timeLeftText(50, 0.75));
    }

    @Test
    public void estimateFollowsTheRatioAndAddsTheSavedTimeOnceChecked() {
        BatteryModel model = new BatteryModel(battery(50, 0));
        // A null model means there is no battery reading yet and gives the calculating
        // placeholder.
        assertEquals("计算中 ...", BatteryUtils.estimateText(null));
        assertEquals("10小时12分钟", BatteryUtils.estimateText(model));
        BatteryCache.setSaveRatio(0.75);
        // estimateText reads the ratio from BatteryCache on every call, so the same model now
        // gives 720 × 0.75 = 540 minutes.
        assertEquals("9小时0分钟", BatteryUtils.estimateText(model));
        BatteryCache.setCheckDone(true);
        // Once the check is marked done, the same model reads two hours longer, at 660 minutes.
        assertEquals("11小时0分钟", BatteryUtils.estimateText(model));
    }
}
