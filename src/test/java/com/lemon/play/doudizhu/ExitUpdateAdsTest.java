/*
 * Robolectric tests, in the same landscape setup, that start MainUI through AppRunner.launch().
 * They cover how the app exits through the back key and the quit item, the start-up update check
 * against a local HTTP server, the banner and insert ad controllers, and the path for a denied
 * permission. Time is advanced with pass() and await(), which poll a condition while the main
 * looper's clock moves.
 */
package com.lemon.play.doudizhu;

import static com.lemon.play.doudizhu.AppRunner.launch;
import static com.lemon.play.doudizhu.AppRunner.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import net.telvinia.play.doudizhu.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The back key and 退出, the update check at start, and the ads, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitUpdateAdsTest {

    /**
     * An exit counts only when the activity is finishing and it has started the home screen
     * through ACTION_MAIN with CATEGORY_HOME.
     */
    static void wentHome(MainUI ui) {
        assertTrue(ui.isFinishing());
        Intent home = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backKeyAndQuitWithoutARoundExitToHome() {
        MainUI ui = launch();
        // Sent right after launch, before any round has started.
        ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        wentHome(ui);

        // A fresh launch is needed because the first activity is already finishing.
        ui = launch();
        shadowOf(ui).clickMenuItem(R.id.quit);
        wentHome(ui);
    }

    /** App time passes and the other threads run, until done or about rounds * 50 ms. */
    static void await(BooleanSupplier done, int rounds) throws InterruptedException {
        // Each round sleeps 30 ms and idle sleeps up to 20 ms more, while the app clock moves 100
        // ms. So 200 rounds allow up to 20 s of app time.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            pass(100);
        }
    }

    static boolean dialogShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The app's https requests reach the local server, over plain http. */
    static int updatePort;

    @Test
    public void updateCheckedOnceADayAndNewerVersionOfferedOverHttps() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // An array so the handler lambda reads whichever value the test sets later.
        String[] versionCode = {"40"};
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update/up_jddjdoudizhu.xml", exchange -> {
            requests.incrementAndGet();
            byte[] body = ("<update><versionCode>" + versionCode[0] + "</versionCode><versionName>1.4.2</versionName></update>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        updatePort = server.getAddress().getPort();
        // The factory can be set only once per JVM; a second call throws an Error. Returning null
        // for every protocol but https keeps the default handlers for those protocols.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return new URL("http", "localhost", updatePort, u.getFile()).openConnection();
            }
        });
        try {
            MainUI ui = launch();
            // The first wait ends on the first request, and the 20 extra rounds give any second
            // request time to arrive. With versionCode 40, exactly one request is made and no
            // dialog appears.
            await(() -> requests.get() > 0, 200);
            await(() -> false, 20);
            assertEquals(1, requests.get());
            assertFalse(dialogShown());

            // A second start on the same day makes no request.
            ui = launch(); // the same day
            await(() -> false, 20);
            assertEquals(1, requests.get());

            // Storing an earlier day under softupdate makes the next launch check again, and
            // versionCode 41 now brings the dialog.
            ui.getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE).edit()
                    .putString("softupdate", "20000101").commit(); // last checked on another day
            versionCode[0] = "41";
            ui = launch();
            await(ExitUpdateAdsTest::dialogShown, 200);
            assertEquals(2, requests.get());
            assertTrue(dialogShown());
            // The positive button starts an ACTION_VIEW intent for the package download.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            pass(0);
            Intent download = shadowOf(ui).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://update.example/update/jddjdoudizhu.apk", download.getDataString());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Reads a private MainUI field by reflection, for members the test cannot reach directly.
     */
    static Object field(MainUI ui, String name) throws Exception {
        Field field = MainUI.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(ui);
    }

    @Test
    public void bannerAfterPermissionsRetriedAfterErrorInsertAdAfterRound() throws Exception {
        MainUI ui = launch();
        assertNotNull(field(ui, "bannerController"));
        View banner = (View) field(ui, "bannerLayout");
        assertEquals(View.VISIBLE, banner.getVisibility());

        // After an error, the banner is still the same view at 29 s and has been replaced by 30.1
        // s, so the retry falls between those times.
        ui.bannerListener.onErrorAd(1, "x");
        pass(29000);
        assertSame(banner, field(ui, "bannerLayout"));
        pass(1100);
        assertNotSame(banner, field(ui, "bannerLayout"));
        assertEquals(View.VISIBLE, ((View) field(ui, "bannerLayout")).getVisibility());

        // The insert controller is created only once a round is settled.
        assertNull(ui.insertController);
        ui.scoreStore.settleRound(0, 1);
        assertNotNull(ui.insertController);

        // A denial for request 1024 shows the toast and opens this app's details page in the
        // system settings.
        ui.onRequestPermissionsResult(1024, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(ui).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + ui.getPackageName(), settings.getDataString());
    }
}
