/*
 * Robolectric tests that run without a launched round. They cover the content provider for
 * download records, the splash template and the AdConfig text, the per-seat scores and voices in
 * GamePrefs, and the day checks in SoundManager.
 */
package com.lemon.play.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.publish.GamePrefs;
import com.lemon.publish.SoundManager;

import net.telvinia.play.doudizhu.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download records provider, and the library calls, without a round.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void downloadProviderKeepsRowsOnlyUnderItsUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Both URIs share the authority; only the path that repeats the authority keeps rows.
        Uri uri = Uri.parse("content://net.telvinia.play.doudizhu.uc.tqjddoudizhu/net.telvinia.play.doudizhu.uc.tqjddoudizhu");
        Uri other = Uri.parse("content://net.telvinia.play.doudizhu.uc.tqjddoudizhu/other");
        ContentValues row = new ContentValues();
        row.put("path", "http://update.example/a.apk");
        row.put("threadid", 1);
        row.put("downloadlength", 10);
        resolver.insert(uri, row);
        // Insert, update and delete on the other path leave the real rows alone, and querying that
        // path returns null.
        resolver.insert(other, row);
        row.put("downloadlength", 99);
        // Updating where threadid is 1 turns downloadlength from 10 into 99. The query then finds
        // one row, so the insert on the other path added none.
        resolver.update(uri, row, "threadid = ?", new String[] {"1"});
        resolver.update(other, new ContentValues(), null, null);
        resolver.delete(other, null, null);
        assertNull(resolver.query(other, null, null, null, null));
        try (Cursor cursor = resolver.query(uri, new String[] {"path", "downloadlength"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(99, cursor.getInt(1));
        }
        // Deleting by path removes the row, and the table is empty again.
        resolver.delete(uri, "path = ?", new String[] {"http://update.example/a.apk"});
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void splashTemplateShowsTheAppsLabelAndIcon() {
        Context context = RuntimeEnvironment.getApplication();
        SplashAdView splash = new SplashAdView(context);
        assertEquals("斗地主", ((TextView) splash.getAdView().findViewById(R.id.tv_game_name)).getText().toString());
        assertNotNull(((ImageView) splash.getAdView().findViewById(R.id.tv_game_icon)).getBackground());
        assertEquals(R.id.adp_splash_container, splash.getContainer().getId());
        // Each entry in AdConfig.describe() is written as key:value and ends with a newline.
        assertTrue(AdConfig.describe().contains("bannerPosId:" + AdConfig.bannerPosId + "\n"));
    }

    @Test
    public void scoresAndVoicesAreKeptPerSeat() {
        GamePrefs prefs = new GamePrefs(RuntimeEnvironment.getApplication());
        // The three scores are kept apart: 7, 5 and -3 come back each for its own seat.
        prefs.addScore(7);
        prefs.addLeftScore(5);
        prefs.addRightScore(-3);
        assertEquals(5, prefs.getLeftScore());
        assertEquals(-3, prefs.getRightScore());
        assertEquals(7, prefs.getScore());
        // Voices are stored as the strings "1" and "0" and read back as ints.
        prefs.setSelfSound("1");
        prefs.setLeftSound("0");
        prefs.setRightSound("1");
        assertEquals(1, prefs.getSelfSound());
        assertEquals(0, prefs.getLeftSound());
        assertEquals(1, prefs.getRightSound());
    }

    @Test
    public void dayChecksHoldOnlyOnTheStoredDay() {
        // SoundManager reads MainUI.instance, so an activity is built first, without any lifecycle
        // calls.
        MainUI.instance = Robolectric.buildActivity(MainUI.class).get();
        SoundManager sound = new SoundManager();
        // With no stored year, the first-day and first-GG-day checks hold and isNewDay does not.
        assertTrue(sound.isFirstDayToday());
        assertFalse(sound.isNewDay());
        assertTrue(sound.isFirstGGDayToday());
        // Storing an earlier year under FirstYear and FirstGGYear flips all three checks.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.packageName, Context.MODE_PRIVATE).edit()
                .putInt("FirstYear", 2000).putInt("FirstGGYear", 2000).commit();
        assertFalse(sound.isFirstDayToday());
        assertTrue(sound.isNewDay());
        assertFalse(sound.isFirstGGDayToday());
    }
}
