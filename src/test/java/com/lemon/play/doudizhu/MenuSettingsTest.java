/*
 * Robolectric tests of the options menu and the settings screen. All but the last run from a
 * launched MainUI. They check that begin deals 17 cards to each seat and leaves the state at 12,
 * and that begin or quit during a round asks for confirmation and costs 100 score. They also check
 * that each setting reaches SoundManager either at once or when MainUI's onActivityResult runs.
 */
package com.lemon.play.doudizhu;

import static com.lemon.play.doudizhu.AppRunner.launch;
import static com.lemon.play.doudizhu.AppRunner.openSettings;
import static com.lemon.play.doudizhu.AppRunner.pass;
import static com.lemon.play.doudizhu.AppRunner.setPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.lemon.publish.SoundManager;

import net.telvinia.play.doudizhu.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The menu and the settings screen, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuSettingsTest {

    static void dealt(MainUI ui) {
        // State 12 with 17 cards in each of the three seats is what a new deal looks like.
        assertEquals(12, ui.GetState());
        for (int seat = 0; seat < 3; seat++) {
            assertEquals(17, ui.GetCardCount(seat));
        }
    }

    /** Confirms the dialog the menu item opens; the round's cost is drawn right after. */
    static void confirm(MainUI ui, int item) {
        // The score is read before the menu click, and pass(0) runs the work the positive button
        // posts before the score is compared.
        int score = ui.scoreStore.score;
        shadowOf(ui).clickMenuItem(item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(0);
        assertEquals(score - 100, ui.scoreStore.score);
    }

    @Test
    public void menuStartsAskingAndChargingWhileARoundRuns() {
        MainUI ui = launch();
        shadowOf(ui).clickMenuItem(R.id.begin);
        // After the first begin, no confirmation is asked, and bgIndex is no longer -1.
        pass(400);
        assertNotEquals(-1, ui.gameEngine.bgIndex);
        dealt(ui);
        byte[] first = new byte[64];
        ui.GetCards(0, first);

        confirm(ui, R.id.begin);
        // pass(1100) lets the delayed new game run; a different hand for seat 0 shows a fresh
        // deal.
        pass(1100);
        dealt(ui);
        byte[] second = new byte[64];
        ui.GetCards(0, second);
        assertFalse(Arrays.equals(first, second));

        // quit during a round is also confirmed and charged 100.
        confirm(ui, R.id.quit);

        // The settings screen is started for result, so MainUI can apply the changes in
        // onActivityResult.
        shadowOf(ui).clickMenuItem(R.id.action_settings);
        assertEquals(TestPreferenctScreenActivity.class.getName(),
                shadowOf(ui).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    static void back(MainUI ui, TestPreferenctScreenActivity settings) {
        // Does what the done command does: finishes the settings screen and calls MainUI's return
        // by hand.
        settings.finish();
        ui.onActivityResult(0, 0, null);
    }

    @Test
    public void settingsReachTheEngineAndApplyOnReturn() {
        // Set before launch, so the background index stays -1 on the first return below.
        MainUI.sBgChangeAllowed = false; // as in a new process: no round started yet
        MainUI ui = launch();
        SoundManager engine = ui.gameEngine;
        TestPreferenctScreenActivity settings = openSettings(ui);
        // For voices, value 1 makes the seat not male and 0 makes it male, so self is false and
        // right is true.
        setPreference(settings, "self", "1");
        assertFalse(engine.selfMale);
        setPreference(settings, "right", "0");
        assertTrue(engine.rightMale);
        setPreference(settings, "left", "1");
        assertFalse(engine.leftMale);
        setPreference(settings, "shengyin", "false");
        assertFalse(engine.soundEnabled);
        setPreference(settings, "chupaitishi", "true");
        assertTrue(engine.showPlayHint);
        setPreference(settings, "hand", "true");
        assertTrue(engine.handMode);
        // The hand setting is also copied into the MainUI.packageName preferences.
        assertTrue(ui.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE).getBoolean("hand", false));
        setPreference(settings, "iViewCardIndex", "2");
        setPreference(settings, "iBgIndex", "4");
        // On return, viewCardIndex takes 2 while bgIndex is still -1.
        back(ui, settings);
        assertEquals(2, engine.viewCardIndex);
        assertEquals(-1, engine.bgIndex);

        // After a tap on the table, the summaries follow the stored values, and iBgIndex 5 reaches
        // the engine on the next return.
        AppRunner.tap(ui, 400, 400);
        settings = openSettings(ui);
        assertEquals("女声", settings.findPreference("self").getSummary());
        assertEquals("男声", settings.findPreference("right").getSummary());
        assertEquals("女声", settings.findPreference("left").getSummary());
        assertEquals("闪亮", settings.findPreference("iViewCardIndex").getSummary());
        assertEquals(ui.getResources().getStringArray(R.array.bg_entries)[engine.bgIndex],
                settings.findPreference("iBgIndex").getSummary());
        setPreference(settings, "iBgIndex", "5");
        back(ui, settings);
        assertEquals(5, engine.bgIndex);
    }

    @Test
    public void settingsOpenAndStoreWithoutTheGame() {
        // The settings screen builds and stores into the default shared preferences with no MainUI
        // at all.
        MainUI.instance = null; // the process restored straight into the settings screen
        TestPreferenctScreenActivity settings = Robolectric.buildActivity(TestPreferenctScreenActivity.class).setup().get();
        setPreference(settings, "self", "1");
        setPreference(settings, "hand", "true");
        assertEquals("女声", settings.findPreference("self").getSummary());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("hand", false));
    }
}
