/*
 * Checks the saved-videos screen, Created_videos, against three videos under "add music" and one
 * under Movies that must never appear. Each test builds a fresh activity through saved(), which
 * idles after setup so the list is filled before rows() reads it. rows() and row() produce the
 * same "name | date" text, so expected and shown lists compare as plain strings. choose() taps a
 * row and picks an item from the newest alert dialog; deleting then raises a second, confirming
 * dialog.
 */
package com.minodor.addaudiotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    File one, two, three;

    @Before
    public void setUp() throws Exception {
        Host.setUp(true);
        one = Host.video("add music/one.mp4", 1);
        // The times are 100,000,000,000 ms apart, so newest first gives three, two, one, an order
        // that differs from name order and so proves the list sorts by date.
        one.setLastModified(1_000_000_000_000L);
        two = Host.video("add music/two.mp4", 1);
        two.setLastModified(1_100_000_000_000L);
        three = Host.video("add music/three.mp4", 1);
        three.setLastModified(1_200_000_000_000L);
        // Lies outside "add music", so listsOnlyTheVideosUnderAddMusic fails if the screen picks
        // it up.
        Host.video("Movies/other.mp4", 1);
    }

    private static Created_videos saved() {
        Created_videos saved = Robolectric.buildActivity(Created_videos.class).setup().get();
        Host.idle();
        return saved;
    }

    /** Each row's "name | date" as the list shows it. */
    private static List<String> rows(Created_videos saved) {
        ListView list = saved.findViewById(R.id.list_trim);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows laid out, so the count equals the number of videos
        // only while every row fits on the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " | " + ((TextView) row.findViewById(R.id.date)).getText());
        }
        return rows;
    }

    private static String row(File file) {
        // Formats with the default locale and time zone, so the expected text depends on the
        // machine running the test.
        return file.getName() + " | " + new SimpleDateFormat("MMM d, yyyy HH:mm").format(new Date(file.lastModified()));
    }

    /** Taps a row and chooses an option: 0 open, 1 delete, 2 share. */
    private static void choose(Created_videos saved, int position, int option) {
        ListView list = saved.findViewById(R.id.list_trim);
        // A null view is passed, so this works only while the item click listener ignores its view
        // argument.
        list.performItemClick(null, position, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        Host.idle();
    }

    @Test
    public void listsOnlyTheVideosUnderAddMusic() {
        assertEquals(Arrays.asList(row(three), row(two), row(one)), rows(saved()));
    }

    @Test
    public void openAndShareTheTappedVideo() {
        Created_videos saved = saved();
        // Position 1 is two, the second newest; position 2 further down is one.
        choose(saved, 1, 0);
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(two), open.getData());
        assertEquals("video/*", open.getType());

        choose(saved, 2, 2);
        Intent share = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(one), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() {
        Created_videos saved = saved();
        // Option 1 is delete, which must ask first: the negative button has to leave the file and
        // all three rows in place.
        choose(saved, 1, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(two.exists());
        assertEquals(3, rows(saved).size());

        choose(saved, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(two.exists());
        assertEquals(Arrays.asList(row(three), row(one)), rows(saved));
        // videoPaths, the list behind the rows, must drop the path at the same time as the row.
        assertEquals(Arrays.asList(three.getPath(), one.getPath()), saved.videoPaths);
        // A screen built after the delete must show the same two rows, so the file is gone from
        // storage and not only from the open list.
        assertEquals(Arrays.asList(row(three), row(one)), rows(saved()));
    }

    @Test
    public void refusedPermissionClosesTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Created_videos saved = saved();
        // Calls the permission callback directly with request code 11 and a denied result, then
        // expects the activity to be finishing.
        saved.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(saved.isFinishing());
    }
}
