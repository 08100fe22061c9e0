/*
 * Helpers that all Robolectric tests share: they register the media provider, grant storage
 * permissions, run AsyncTasks inline and follow started activities. setUp must run before any
 * activity is built. The media helpers call the host's ffmpeg to make real files under the
 * emulated external storage, where the media provider finds them.
 */
package com.minodor.addaudiotovideo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.MediaProvider;

/** The host's part of running the app here, shared by the start and the tests. */
class Host {

    /** Registers the media store stand-in; AsyncTasks run at once, their results on the next idle. */
    static void setUp(boolean grantStorage) {
        // The authority "media" makes MediaStore URIs resolve to stubs.MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        if (grantStorage) {
            // Tests that call denyPermissions later undo this grant for that one test.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // doInBackground then finishes inside execute(); onPostExecute is still posted to the main
        // looper and runs on idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one asked for last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the next started intent is checked, so starts must be followed in the order they
        // happened.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Makes a media file under the external storage with ffmpeg; args are its inputs and options. */
    static File media(String path, String... args) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Uses the ffmpeg found on the host's PATH; -y overwrites a file left from an earlier run.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        command.add(file.getPath());
        // inheritIO shows ffmpeg's errors in the test output when making a file fails.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new AssertionError("ffmpeg failed: " + command);
        }
        return file;
    }

    static File video(String path, int seconds) throws Exception {
        // A synthetic 64x48 test pattern at 10 frames per second, so a 3-second clip has 30
        // frames.
        return media(path, "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=" + seconds, "-c:v", "mpeg4");
    }

    static File tone(String path, int seconds) throws Exception {
        // A 440 Hz sine; the encoder follows from the file extension, such as .mp3.
        return media(path, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }
}
