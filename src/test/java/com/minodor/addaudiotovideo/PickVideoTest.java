/*
 * Robolectric tests of picking a video: the album list, an album's videos, and the result passing
 * from Trim_video back to the home screen. setUp makes two videos in Trips with different
 * modification times, one in Camera and one audio file. open taps an album and builds
 * AlbumWiseVideos from the intent that was started. The result chain checks that 10 "path" becomes
 * 1 "path_of_vid", and that this leads home with EXIT.
 */
package com.minodor.addaudiotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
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

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickVideoTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp(true);
        // Hills gets the later modification time, so it is the newer video and is listed first.
        Host.video("Movies/Trips/beach.mp4", 3).setLastModified(1_000_000);
        Host.video("Movies/Trips/hills.mp4", 2).setLastModified(2_000_000);
        Host.video("DCIM/Camera/cat.mp4", 1);
        // The audio file must not add a bucket to the video albums.
        Host.tone("Music/song.mp3", 1);
    }

    private static VideoAlbumList albums() {
        return Robolectric.buildActivity(VideoAlbumList.class).setup().get();
    }

    /** Taps the album of that name and opens AlbumWiseVideos as the system would. */
    private static AlbumWiseVideos open(VideoAlbumList albums, String name) {
        ListView list = albums.findViewById(R.id.albums);
        // The position is taken from bucketNames, so it matches the adapter's order.
        list.performItemClick(null, albums.bucketNames.indexOf(name), 0);
        IntentForResult started = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(name, started.intent.getStringExtra("Bucket name"));
        AlbumWiseVideos videos = Robolectric.buildActivity(AlbumWiseVideos.class, started.intent).setup().get();
        // Idling delivers the thumbnail task's result to the main thread.
        Host.idle();
        return videos;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsListEachVideoFolderOnce() {
        VideoAlbumList albums = albums();
        // Sorted and without duplicates: Trips has two videos but appears once.
        assertEquals(Arrays.asList("Camera", "Trips"), albums.bucketNames);
        assertEquals(2, ((ListView) albums.findViewById(R.id.albums)).getAdapter().getCount());
        open(albums, "Camera");
    }

    @Test
    public void albumListsItsVideosNewestFirstAndOpensTrimVideo() {
        AlbumWiseVideos videos = open(albums(), "Trips");
        ListView list = videos.findViewById(R.id.album_wise_images_gridview);
        assertEquals(2, videos.videoAdapter.getCount());
        assertEquals(AsyncTask.Status.FINISHED, videos.thumbnailTask.getStatus());
        View first = list.getChildAt(0);
        assertEquals("hills", text(first, R.id.title));
        assertEquals("00:00:02", text(first, R.id.durations));
        View second = list.getChildAt(1);
        assertEquals("beach", text(second, R.id.title));
        assertEquals("00:00:03", text(second, R.id.durations));

        second.performClick();
        IntentForResult started = shadowOf(videos).getNextStartedActivityForResult();
        assertEquals(Trim_video.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);
        // Beach is the second row, so its position is 1.
        assertEquals(1, started.intent.getIntExtra("position", -1));
        assertTrue(AlbumWiseVideos.selectedVideoPath.endsWith("Movies/Trips/beach.mp4"));
    }

    @Test
    public void newVideoReturnsHomeToTheSavedVideos() {
        VideoAlbumList albums = albums();
        AlbumWiseVideos videos = open(albums, "Trips");
        videos.videoAdapter.getView(0, null, null).performClick();
        Intent trim = shadowOf(videos).getNextStartedActivityForResult().intent;
        ArrayList<String> path = new ArrayList<>(Arrays.asList("/sdcard/add music/new.mp4"));
        // Gives AlbumWiseVideos the answer Trim_video sends after a save: code 10 with a "path"
        // list.
        shadowOf(videos).receiveResult(trim, 10, new Intent().putStringArrayListExtra("path", path));
        assertTrue(videos.isFinishing());
        assertEquals(1, shadowOf(videos).getResultCode());
        Intent up = shadowOf(videos).getResultIntent();
        assertEquals(path, up.getStringArrayListExtra("path_of_vid"));

        // Hands AlbumWiseVideos's result 1 to the album list, as the system would.
        shadowOf(albums).receiveResult(shadowOf(albums).peekNextStartedActivity(), 1, up);
        assertTrue(albums.isFinishing());
        Intent home = shadowOf(albums).peekNextStartedActivity();
        assertTrue(home.getBooleanExtra("EXIT", false));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The album list starts MainActivity, and MainActivity, given EXIT, starts Created_videos.
        Host.next(Host.next(albums, MainActivity.class), Created_videos.class);
    }

    @Test
    public void refusedPermissionClosesTheAlbums() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoAlbumList albums = albums();
        // The permission is requested while the screen is created, before any list loads.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(albums).getLastRequestedPermission().requestedPermissions[0]);
        albums.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(albums.isFinishing());
    }

    @Test
    public void durationHoursWrapAtADay() {
        AlbumWiseVideos videos = open(albums(), "Camera");
        // 3 725 000 ms is 1 h 2 min 5 s.
        assertEquals("01:02:05", videos.formatDuration(3_725_000));
        // 90 061 000 ms is 25 h 1 min 1 s; the hours wrap at 24, so 25 shows as 01.
        assertEquals("01:01:01", videos.formatDuration(90_061_000));
    }
}
