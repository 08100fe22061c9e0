/*
 * Copies the ffmpeg executable from the app's assets into its private files folder and runs it as
 * a separate process. The constructor must run first, because addAudio launches the copied file by
 * its absolute path. Every new instance copies the asset again and overwrites the earlier file.
 * addAudio reads ffmpeg's combined output until the stream ends and only then waits for the exit
 * code.
 */
package com.minodor.addaudiotovideo;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Installs the ffmpeg executable from the assets into the app's files folder and runs it.
 */
public class FfmpegController {

    private final File ffmpeg;

    public FfmpegController(Context context) throws FileNotFoundException, IOException {
        ffmpeg = new File(context.getFilesDir(), "ffmpeg");
        InputStream in = context.getAssets().open("ffmpeg");
        OutputStream out = new FileOutputStream(ffmpeg);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
        // Without the execute bit the copied file cannot be started, and ProcessBuilder.start
        // would throw IOException.
        ffmpeg.setExecutable(true);
    }

    /**
     * Writes outputPath with the picture of videoPath and the sound of audioPath, cut to the
     * shorter of the two. Returns whether ffmpeg succeeded.
     */
    public boolean addAudio(String videoPath, String audioPath, String outputPath) throws IOException, InterruptedException {
        // The first video stream of the first input and the first audio stream of the second input
        // are mapped. Video is copied without re-encoding and audio is encoded to AAC. With
        // -shortest, a 4-second video and a 2-second tone give a file of about 2 seconds.
        Process process = new ProcessBuilder(ffmpeg.getAbsolutePath(), "-nostdin", "-v", "error", "-y",
                "-i", videoPath, "-i", audioPath, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-shortest", outputPath).redirectErrorStream(true).start();
        BufferedReader log = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // The output is drained before waitFor, so ffmpeg cannot block on a full pipe; stderr
        // arrives here because of redirectErrorStream.
        for (String line; (line = log.readLine()) != null; ) {
            Log.e("ffmpeg", line);
        }
        return process.waitFor() == 0;
    }
}
