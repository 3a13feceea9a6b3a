/*
 * Robolectric harness that serves both as a text console for playing the game and as the helper
 * set the other tests import. launch() prepares the shadowed package, builds MainUI and waits for
 * its init progress to close; the 800x450 dp landscape qualifiers fix the layout that tap
 * coordinates refer to. Input is simulated by dispatching MotionEvents straight to panelView, and
 * time moves by idling the main looper. Each input helper ends with pass(), so a frame is drawn as
 * on a device. session() reads one command per line, applies it, lets 50 ms pass, and prints
 * errors instead of stopping.
 */
package com.lemon.play.doudizhu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;

import net.telvinia.play.doudizhu.uc.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The start: does the host's part (the package's certificate, the runtime permissions granted, a
 * landscape screen), starts MainUI, then takes a user's commands on standard input. The tests
 * start MainUI through launch() and touch it through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /**
     * Printed once at the start and again for any unknown command, including an empty line.
     */
    static final String HELP = "commands: tap X Y | drag X1 Y1 X2 Y2 | new | menu begin|settings|quit"
            + " | dialog positive|negative|neutral | pref KEY VALUE | done | back | wait MS | png FILE | show | quit";

    public static void main(String[] args) {
        // Running the class through JUnitCore puts session() under the Robolectric runner. Failure
        // traces go to standard error, and the exit code is 0 only when every test passed.
        Result result = new JUnitCore().run(AppRunner.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts MainUI as a device would and waits until its init progress has closed. A later
     * start in the same JVM finds the library's state of the first (IsFirstUsed is false), so it
     * loads the images and sounds as the init progress does.
     */
    public static MainUI launch() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The signature and permissions are set before the activity is built, so they are in place
        // when MainUI starts.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
        if (ui.progressDialog == null) {
            ui.panelView.board.reloadAssets();
            ui.gameEngine.loadSounds();
        }
        // The cap is 60 s of wall-clock time, and each round moves app time by 50 ms. If the
        // dialog never closes, launch returns anyway once the cap is reached.
        long end = System.currentTimeMillis() + 60000;
        while (ui.progressDialog != null && ui.progressDialog.isShowing() && System.currentTimeMillis() < end) {
            idle(50);
        }
        // Runs any work left after init and draws the first frame.
        pass(100);
        return ui;
    }

    /**
     * Lets ms of the app's time go by, and the other threads run.
     */
    static void idle(int ms) {
        try {
            // The real sleep is capped at 20 ms while the looper clock moves the full amount.
            // idle(1000) sleeps 20 ms but advances the app by 1000 ms, which gives background
            // threads a short real slice in each call.
            Thread.sleep(Math.min(ms, 20));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * idle, then a frame of the screen drawn, as a device draws after each change.
     */
    public static void pass(int ms) {
        idle(ms);
        frame(MainUI.instance);
    }

    static Bitmap frame(MainUI ui) {
        View root = ui.getWindow().getDecorView();
        // Bitmap.createBitmap throws when the decor view has width or height 0, so this works only
        // after layout, which launch's setup provides.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void touch(MainUI ui, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta keys. PanelView reads only the
        // coordinates during dispatch, so the event is recycled right after.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ui.panelView.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(MainUI ui, float x, float y) {
        touch(ui, MotionEvent.ACTION_DOWN, x, y);
        touch(ui, MotionEvent.ACTION_UP, x, y);
        pass(50);
    }

    public static void drag(MainUI ui, float x1, float y1, float x2, float y2) {
        touch(ui, MotionEvent.ACTION_DOWN, x1, y1);
        // Twenty even moves end exactly at the target. From x 100 to 300, the moves go to 110,
        // 120, and so on to 300, and touchCards sees every card crossed.
        for (int i = 1; i <= 20; i++) {
            touch(ui, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 20, y1 + (y2 - y1) * i / 20);
        }
        touch(ui, MotionEvent.ACTION_UP, x2, y2);
        pass(50);
    }

    /**
     * The middle of the primary (0) or secondary (1) button slot.
     */
    public static float[] button(MainUI ui, int slot) {
        PokerTable b = ui.panelView.board;
        // Any slot other than 0 takes the secondary x, and both slots use the primary y. Example:
        // position (500, 300) and size (120, 60) give (560, 330).
        int x = slot == 0 ? b.primaryButtonPos.x : b.secondaryButtonPos.x;
        return new float[] {x + b.buttonSize.x / 2f, b.primaryButtonPos.y + b.buttonSize.y / 2f};
    }

    public static String cardName(int code) {
        if (code == 53 || code == 54) {
            return code == 53 ? "小王" : "大王";
        }
        // Codes 1 to 52 run four suits per rank from rank 3 upward. Code 1 gives order 3 and suit
        // index 0, so "♠3". Code 45 gives 44/4+3 = 14, "JQKA2".substring(3, 4) = "A" and 44%4 = 0,
        // so "♠A". Code 52 gives order 15, "2" and suit 3, so "♦2".
        int order = (code - 1) / 4 + 3;
        String rank = order <= 10 ? Integer.toString(order) : "JQKA2".substring(order - 11, order - 10);
        return "♠♥♣♦".charAt((code - 1) % 4) + rank;
    }

    static String cards(byte[] codes, int count) {
        StringBuilder text = new StringBuilder();
        // Stops at count or at the first 0 code, whichever comes first.
        for (int i = 0; i < count && codes[i] != 0; i++) {
            text.append(i > 0 ? " " : "").append(cardName(codes[i]));
        }
        return text.toString();
    }

    static String screen(MainUI ui) {
        PokerTable b = ui.panelView.board;
        // One buffer is reused for every library call below: hands, played cards and bottom cards.
        byte[] arr = new byte[64];
        StringBuilder text = new StringBuilder();
        text.append("state ").append(ui.GetState()).append("  turn ").append(ui.GetWantChutIndex())
                .append("  waiting ").append(ui.IsWaiting()).append("  landlord ").append(ui.GetDiZhuIndex())
                .append("  multiplier ").append(ui.GetBeiShu()).append("  score ").append(ui.scoreStore.score)
                .append("  新游戏 ").append(ui.newGameButton.getVisibility() == View.VISIBLE ? "shown" : "hidden");
        for (int seat = 0; seat < 3; seat++) {
            ui.GetCards(seat, arr);
            text.append("\nseat ").append(seat).append(" (").append(ui.GetCardCount(seat)).append(" cards)")
                    .append(seat == 0 ? ": " + cards(arr, 64) + "  selected " + b.selectedIndices : "");
            int played = ui.GetChuCards(seat, arr);
            // A seat appears with played cards when it has some, or with "不出" when GetChuCheck is
            // true and nothing was played.
            if (played > 0 || ui.GetChuCheck(seat)) {
                text.append("  played: ").append(played > 0 ? cards(arr, played) : "不出");
            }
        }
        ui.GetDiCards(arr);
        text.append("\nbottom cards: ").append(cards(arr, 3));
        text.append("\nbuttons at ").append(b.primaryButtonPos).append(" and ").append(b.secondaryButtonPos)
                .append(", size ").append(b.buttonSize).append("; hand row from x ").append(b.leftMargin + b.bottomHandOffset)
                .append(" every ").append(b.bottomCardSpacing).append(" px at y ").append(b.bottomHandY)
                .append(", card ").append(b.cardWidth).append("x").append(b.cardHeight);
        // Only the latest AlertDialog is shown, and only while it is on screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\ndialog: ").append(shadowOf(dialog).getTitle()).append(" / ").append(shadowOf(dialog).getMessage());
        }
        return text.toString();
    }

    public static void png(MainUI ui, String file) throws Exception {
        Bitmap bitmap = frame(ui);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Changes one setting on the settings screen as a user would: its listener first, then the
     * stored value.
     */
    public static void setPreference(TestPreferenctScreenActivity settings, String key, String value) {
        Preference preference = settings.findPreference(key);
        boolean check = preference instanceof CheckBoxPreference;
        // A CheckBoxPreference gets a Boolean and any other preference a String. The value is
        // stored only when the listener returns true, as in a real change. A key that is not on
        // the screen, or a preference that is neither a checkbox nor a ListPreference, throws.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference,
                check ? (Object) Boolean.valueOf(value) : value)) {
            if (check) {
                ((CheckBoxPreference) preference).setChecked(Boolean.parseBoolean(value));
            } else {
                ((ListPreference) preference).setValue(value);
            }
        }
    }

    public static TestPreferenctScreenActivity openSettings(MainUI ui) {
        shadowOf(ui).clickMenuItem(R.id.action_settings);
        // The intent MainUI started for result is taken from the shadow and used to build the
        // settings activity, so the screen opens as MainUI asked.
        Intent intent = shadowOf(ui).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TestPreferenctScreenActivity.class, intent).setup().get();
    }

    @Test
    public void session() throws Exception {
        MainUI ui = launch();
        TestPreferenctScreenActivity settings = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println(screen(ui) + "\n" + HELP);
        // The loop ends at the end of input or on quit.
        for (String line; (line = in.readLine()) != null; ) {
            // A missing argument or a bad number throws a RuntimeException. The catch below prints
            // it, and the session goes on.
            String[] a = line.trim().split("\\s+");
            try {
                switch (a[0]) {
                    case "tap":
                        tap(ui, Float.parseFloat(a[1]), Float.parseFloat(a[2]));
                        break;
                    case "drag":
                        drag(ui, Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4]));
                        break;
                    case "new":
                        ui.newGameButton.performClick();
                        break;
                    case "menu":
                        if (a[1].equals("settings")) {
                            settings = openSettings(ui);
                            System.out.println("settings screen open");
                        } else {
                            // Any word other than settings or begin clicks the quit item.
                            shadowOf(ui).clickMenuItem(a[1].equals("begin") ? R.id.begin : R.id.quit);
                        }
                        break;
                    case "dialog":
                        // Any word other than positive or negative presses the neutral button.
                        // With no dialog, the NullPointerException is printed as an error.
                        ShadowAlertDialog.getLatestAlertDialog().getButton(a[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                                : a[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
                        break;
                    case "pref":
                        // The first pref command opens the settings screen when it is not open
                        // yet.
                        settings = settings != null ? settings : openSettings(ui);
                        setPreference(settings, a[1], a[2]);
                        System.out.println(a[1] + ": " + settings.findPreference(a[1]).getSummary());
                        break;
                    case "done":
                        // Finishes the settings screen and calls MainUI's onActivityResult
                        // directly as the return. Using done with no settings screen open throws,
                        // and the error is printed.
                        settings.finish();
                        settings = null;
                        ui.onActivityResult(0, 0, null);
                        break;
                    case "back":
                        ui.onBackPressed();
                        System.out.println(ui.isFinishing() ? "MainUI finished" : "MainUI still open");
                        break;
                    case "wait":
                        // Time passes in slices of up to 100 ms, each drawing a frame. wait 250
                        // runs 100, 100 and 50.
                        for (int ms = Integer.parseInt(a[1]); ms > 0; ms -= 100) {
                            pass(Math.min(ms, 100));
                        }
                        break;
                    case "png":
                        png(ui, a[1]);
                        System.out.println("wrote " + a[1]);
                        break;
                    case "show":
                        System.out.println(screen(ui));
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println(HELP);
                }
                // Every command, including show and png, is followed by 50 ms and a frame.
                pass(50);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }
}
