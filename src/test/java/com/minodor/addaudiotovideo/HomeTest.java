/*
 * Robolectric tests of the launcher and the home screen's buttons and Back dialogs. Back shows the
 * exit dialog and the rating dialog in turns; the counter is kept in the "ExitCounts" preferences.
 * Each rating button stores the "checks" flag in "checkboxticks". Once that flag is set, only the
 * exit dialog is shown. The helpers idle the main looper after each action so that the dialogs and
 * their results appear.
 */
package com.minodor.addaudiotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Host.setUp(true);
    }

    @Test
    public void launchInstallsFfmpegAndOpensHome() throws Exception {
        Main2 launcher = Robolectric.buildActivity(Main2.class).setup().get();
        File ffmpeg = new File(launcher.getFilesDir(), "ffmpeg");
        assertTrue(ffmpeg.canExecute());
        // Exit code 0 from -version shows that the copied file really runs on this host.
        assertEquals(0, new ProcessBuilder(ffmpeg.getPath(), "-version").start().waitFor());
        Host.next(launcher, MainActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void buttonsAndExitExtraOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating the home screen without EXIT starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.select_video_button).performClick();
        Host.next(home, VideoAlbumList.class);
        home.findViewById(R.id.savebutton).performClick();
        Host.next(home, Created_videos.class);

        Intent exit = new Intent(home, MainActivity.class).putExtra("EXIT", true);
        // With EXIT set, the home screen opens the saved videos as it is created.
        Host.next(Robolectric.buildActivity(MainActivity.class, exit).setup().get(), Created_videos.class);
    }

    private static AlertDialog back(MainActivity home) {
        home.onBackPressed();
        Host.idle();
        // The latest dialog shown, whichever one of the turn this Back press produced.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        Host.idle();
    }

    private static boolean flagStored(MainActivity home) {
        // The stored flag that the rating buttons set; false when nothing has been stored.
        return home.getSharedPreferences("checkboxticks", 0).getBoolean("checks", false);
    }

    @Test
    public void backAlternatesExitAndRatingDialogs() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog exit = back(home);
        assertEquals(home.getString(R.string.ad_message), shadowOf(exit).getMessage());
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        // The negative button of the exit dialog only closes it.
        assertFalse(home.isFinishing());

        AlertDialog rating = back(home);
        assertEquals(home.getString(R.string.rate), shadowOf(rating).getTitle());
        // Submit stays disabled until a rating has been chosen.
        assertFalse(rating.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        click(rating, DialogInterface.BUTTON_NEGATIVE); // later
        assertTrue(home.isFinishing());
        // "Later" closes the app without storing the flag, so the rating dialog can be shown
        // again.
        assertFalse(flagStored(home));

        exit = back(home);
        // The positive button of the exit dialog closes the app.
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    /** A new home screen, with nothing stored, pressed Back twice: its rating dialog. */
    private static AlertDialog rating(MainActivity home) {
        // Clearing both preference files resets the turn, so the first Back shows the exit dialog
        // and the second shows the rating dialog.
        home.getSharedPreferences("ExitCounts", 0).edit().clear().commit();
        home.getSharedPreferences("checkboxticks", 0).edit().clear().commit();
        back(home).dismiss();
        return back(home);
    }

    @Test
    public void ratingButtonsStoreTheFlag() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog rating = rating(home);
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(4);
        // A rating of 4 stores the flag and opens the store page; the app stays open.
        click(rating, DialogInterface.BUTTON_POSITIVE);
        assertTrue(flagStored(home));
        assertFalse(home.isFinishing());
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());
        // with the flag stored, the rating dialog's turn shows the exit dialog
        back(home).dismiss();
        assertEquals(home.getString(R.string.ad_message), shadowOf(back(home)).getMessage());

        MainActivity low = Robolectric.buildActivity(MainActivity.class).setup().get();
        rating = rating(low);
        ((RatingBar) rating.findViewById(R.id.rating)).setRating(2);
        // A rating of 2 stores the flag and closes the app without opening the store page.
        click(rating, DialogInterface.BUTTON_POSITIVE);
        assertTrue(low.isFinishing());
        assertTrue(flagStored(low));
        assertNull(shadowOf(low).getNextStartedActivity());

        MainActivity never = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The neutral "never" button closes the app and also stores the flag.
        click(rating(never), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(never.isFinishing());
        assertTrue(flagStored(never));
    }
}
