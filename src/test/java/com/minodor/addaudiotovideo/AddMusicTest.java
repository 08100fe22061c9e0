/*
 * Robolectric tests of choosing music and saving a video with it, run against real media files
 * made by the host's ffmpeg. setUp puts two videos in the Trips album and one 2-second tone under
 * Music. trim and chooseMusic walk the screens as a user would, passing results by hand between
 * activities. probe reads the saved file back with ffprobe to check its streams and length.
 */
package com.minodor.addaudiotovideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddMusicTest {

    File addMusic;

    @Before
    public void setUp() throws Exception {
        Host.setUp(true);
        // Four seconds, longer than the 2-second tone, so the saved length shows that -shortest
        // cut it.
        Host.video("Movies/Trips/beach.mp4", 4);
        Host.tone("Music/tone.mp3", 2);
        // A working file at first; the failure test deletes it so that ffmpeg has no input.
        Host.video("Movies/Trips/broken.mp4", 1);
        // The folder SaveTask writes into; it doesn't exist until the first save.
        addMusic = new File(Environment.getExternalStorageDirectory(), "add music");
    }

    /** From the album "Trips", taps the video of that title and opens Trim_video for it. */
    private static Trim_video trim(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumWiseVideos.class).putExtra("Bucket name", "Trips");
        AlbumWiseVideos videos = Robolectric.buildActivity(AlbumWiseVideos.class, intent).setup().get();
        for (int i = 0; i < AlbumWiseVideos.videoList.size(); i++) {
            if (AlbumWiseVideos.videoList.get(i).getTitle().equals(title)) {
                // Every row whose title matches is clicked, and Host.next then opens the last
                // activity requested.
                videos.videoAdapter.getView(i, null, null).performClick();
            }
        }
        return Host.next(videos, Trim_video.class);
    }

    /** Opens Music_list from Trim_video, taps the first piece and hands its result back. */
    private static void chooseMusic(Trim_video trim) {
        trim.findViewById(R.id.select_audio_button).performClick();
        IntentForResult started = shadowOf(trim).getNextStartedActivityForResult();
        Music_list music = Robolectric.buildActivity(Music_list.class, started.intent).setup().get();
        ListView list = music.findViewById(R.id.PhoneMusicList);
        list.performItemClick(null, 0, 0);
        assertTrue(music.isFinishing());
        // Passes Music_list's result code and intent to Trim_video's onActivityResult, as the
        // system would.
        shadowOf(trim).receiveResult(started.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
    }

    private static String probe(File file) throws Exception {
        // Prints each stream's codec type and then the format duration, one per line without keys;
        // the lines are joined by spaces, for example "video audio 2.000000".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "csv=p=0", file.getPath()).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void musicListShowsAudioAndReturnsTheChoice() {
        Music_list music = Robolectric.buildActivity(Music_list.class).setup().get();
        ListView list = music.findViewById(R.id.PhoneMusicList);
        // Only tone.mp3 is listed; the video files are not audio.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        long size = new File(Environment.getExternalStorageDirectory(), "Music/tone.mp3").length();
        assertEquals("tone.mp3", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals(Music_list.formatFileSize(size), ((TextView) row.findViewById(R.id.size1)).getText().toString());
        // The 2-second tone is shown as hours, minutes and seconds.
        assertEquals("00:00:02", ((TextView) row.findViewById(R.id.textView2)).getText().toString());

        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertEquals("tone.mp3", shadowOf(music).getResultIntent().getStringExtra("tittlename"));
        assertEquals(0, shadowOf(music).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void refusedPermissionClosesMusicList() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Music_list music = Robolectric.buildActivity(Music_list.class).setup().get();
        // Calling the callback directly stands for the system's answer to the request code 11.
        music.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(music.isFinishing());
    }

    @Test
    public void fileSizes() {
        // Zero gets no unit, 1023 stays in bytes with a grouping comma, and 1536 / 1024 = 1.5 KB.
        assertEquals("0", Music_list.formatFileSize(0));
        assertEquals("1,023 B", Music_list.formatFileSize(1023));
        assertEquals("1.5 KB", Music_list.formatFileSize(1536));
    }

    @Test
    public void savingWritesTheVideoWithTheMusic() throws Exception {
        Trim_video trim = trim("beach");
        chooseMusic(trim);
        assertEquals("tone.mp3", ((TextView) trim.findViewById(R.id.audio_title)).getText().toString());
        trim.findViewById(R.id.save_button).performClick();
        // The executor ran doInBackground inside execute; idling runs the posted onPostExecute.
        Host.idle();

        assertTrue(trim.isFinishing());
        assertEquals(10, shadowOf(trim).getResultCode());
        ArrayList<String> paths = shadowOf(trim).getResultIntent().getStringArrayListExtra("path");
        File made = new File(paths.get(0));
        // Exactly one file, the one returned, is in the folder.
        assertArrayEquals(new File[]{made}, addMusic.listFiles());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(made.getPath()));
        String[] probed = probe(made).split(" ");
        assertEquals("video audio", probed[0] + " " + probed[1]);
        // The 4-second video was cut to the 2-second tone, within 0.2 seconds.
        assertEquals(2.0, Double.parseDouble(probed[2]), 0.2);
    }

    @Test
    public void saveWithoutMusicOrWhenFfmpegFailsWritesNothing() throws Exception {
        Trim_video trim = trim("beach");
        // No music chosen yet, so the click only shows a toast and no folder is made.
        trim.findViewById(R.id.save_button).performClick();
        Host.idle();
        assertEquals(trim.getString(R.string.no_audio), ShadowToast.getTextOfLatestToast());
        assertFalse(trim.isFinishing());
        assertFalse(addMusic.exists());

        Trim_video broken = trim("broken");
        // Without its input ffmpeg exits nonzero, so SaveTask deletes the output and returns null.
        new File(broken.videoPath).delete();
        chooseMusic(broken);
        broken.findViewById(R.id.save_button).performClick();
        Host.idle();
        assertEquals(broken.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(broken.isFinishing());
        // mkdirs ran, so the folder now exists, but it stays empty.
        assertEquals(0, addMusic.listFiles().length);
        assertNull(shadowOf(broken).getResultIntent());
    }
}
