package com.bridazo.test.boost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.cpucooler.CpuExternalContentAlertActivity;
import com.bridazo.test.module.cpucooler.CpuScanActivity;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.widget.CoolerBoostCleanWidgetProvider;
import com.bridazo.test.module.onetapboost.OneTapBoostActivity;
import com.drabevik.max.core.BatteryStateMonitor;
import com.drabevik.max.core.OneTapBoostShortcut;
import com.drabevik.max.core.TemperatureMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The joins that open this part's screens: the splash's jumps, the widget buttons, the shortcut and the CPU alert. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class BoostRoutesTest {

    /** MainActivity hands a jump to the splash screen this way; returns the screen the splash opens. */
    private static String jump(Intent fromMain) throws InterruptedException {
        Intent intent = new Intent(BoostTestSupport.context(), EnterAppActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", fromMain.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        Robolectric.buildActivity(EnterAppActivity.class, intent).setup();
        return BoostTestSupport.awaitNextStarted().getComponent().getClassName();
    }

    private static String jump(String functionName) throws InterruptedException {
        return jump(new Intent().putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", functionName));
    }

    @Test
    public void splashJumpsOpenTheFeatures() throws InterruptedException {
        BoostTestSupport.runApps("com.example.music");
        assertEquals(JunkScanResultActivity.class.getName(), jump("EXTRA_VALUE_JUNK"));
        assertEquals(NormalBoostActivity.class.getName(), jump("EXTRA_VALUE_MEMORY"));
        assertEquals(BatterySaverScanActivity.class.getName(), jump("EXTRA_VALUE_BATTERY_SAVE"));
    }

    @Test
    public void widgetButtonsOpenCoolerBoostAndClean() throws InterruptedException {
        BoostTestSupport.runApps("com.example.music");
        CoolerBoostCleanWidgetProvider widget = new CoolerBoostCleanWidgetProvider();
        Context context = BoostTestSupport.context();
        // The intents the widget's three buttons carry (Robolectric's widget host does not click them).
        Intent boost = shadowOf(widget.createPendingIntent(context, "EXTRA_VALUE_BOOST_FROM_WIDGET", 727)).getSavedIntent();
        assertEquals(MainActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals(NormalBoostActivity.class.getName(), jump(boost));
        assertEquals(JunkScanResultActivity.class.getName(),
                jump(shadowOf(widget.createPendingIntent(context, "EXTRA_VALUE_CLEAN_FROM_WIDGET", 726)).getSavedIntent()));
        assertEquals(CpuScanActivity.class.getName(),
                jump(shadowOf(widget.createPendingIntent(context, "EXTRA_VALUE_CPU_FROM_WIDGET", 728)).getSavedIntent()));
    }

    @Test
    public void oneTapShortcutIsPinnedOnceAndOpensTheBoost() throws InterruptedException {
        OneTapBoostShortcut.addOneTapBoostShortcut();
        OneTapBoostShortcut.addOneTapBoostShortcut();
        ShortcutManager shortcuts = BoostTestSupport.context().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());

        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(OneTapBoostActivity.class.getName(), shortcut.getComponent().getClassName());
        Robolectric.buildActivity(OneTapBoostActivity.class, shortcut).setup();
        Intent main = BoostTestSupport.awaitNextStarted();
        assertEquals("EXTRA_VALUE_MEMORY", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals(NormalBoostActivity.class.getName(), jump(main));
    }

    @Test
    public void cpuAlertShowsTheTemperatureAndCoolOpensTheCooler() throws InterruptedException {
        Context context = BoostTestSupport.context();
        // The battery monitor is process-wide: an earlier test may have left it listening to its own app.
        com.drabevik.max.core.BatteryStateMonitor.getInstance().registered = false;
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 452));
        // The monitor is a singleton: a receiver left registered on an earlier test's application
        // hears nothing here, so it registers again on this one.
        BatteryStateMonitor.getInstance().registered = false;
        TemperatureMonitor.getInstance().getCurrentTemperature();
        shadowOf(Looper.getMainLooper()).idle();
        BoostTestSupport.runApps("com.example.music", "com.example.game");
        Robolectric.buildActivity(CpuExternalContentAlertActivity.class,
                new Intent(context, CpuExternalContentAlertActivity.class).putExtra("EXTRA_PLACEMENT_NAME", "Alert")).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("CPU temperature is 45°C. Cool it down now?",
                ((TextView) dialog.findViewById(R.id.cpu_external_content_title)).getText().toString());

        dialog.findViewById(R.id.cool_button).performClick();
        Intent main = BoostTestSupport.awaitNextStarted();
        assertEquals("EXTRA_VALUE_CPU", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals(CpuScanActivity.class.getName(), jump(main));
    }
}
