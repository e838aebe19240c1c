/*
 * Two Robolectric tests of app start-up: one goes from the splash screen to the video intro and
 * then checks that six local database tables each hold at least one row; the other checks that the
 * intro loads its video from a loopback address and that its sign-in and register buttons open
 * their screens.
 */
package com.app.wixstar;

import android.database.Cursor;
import android.widget.VideoView;

import com.app.wixstar.db.MySqlDb;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cold start syncs the catalogue, then the intro screen. */
public class StartTest extends AppTestBase {

    @Test
    public void coldStartSyncsTablesAndOpensIntro() {
        SplashActivity splash = start(SplashActivity.class);
        next(splash, VideoIntroActivity.class);
        MySqlDb db = new MySqlDb(splash);
        for (String table : new String[]{"state", "city", "category", "subcategory", "services", "syncinfo"}) {
            // COUNT(*) always yields exactly one row, so moveToFirst needs no check; a count of
            // zero fails with the table's name.
            Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
            cursor.moveToFirst();
            assertTrue(table + " is empty", cursor.getInt(0) > 0);
            cursor.close();
        }
    }

    @Test
    public void introPlaysSplashVideoAndOpensSigninAndRegister() {
        VideoIntroActivity intro = start(VideoIntroActivity.class);
        VideoView video = (VideoView) intro.findViewById(R.id.videoView);
        waitUntil("the splash video", () -> shadowOf(video).getVideoURIString() != null);
        assertTrue(shadowOf(video).getVideoURIString().startsWith("http://127.0.0.1:"));
        intro.onClickSigninButton(null);
        assertEquals(SigninActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // A fresh intro instance checks the register button apart from the sign-in click made
        // above.
        VideoIntroActivity again = start(VideoIntroActivity.class);
        again.onClickRegisterButton(null);
        next(again, RegisterActivity.class);
    }
}
