/*
 * Screen that plays the chosen video, asks Music_list for a piece of music, then muxes the two
 * with FfmpegController on a background task. The video path comes from the static
 * AlbumWiseVideos.selectedVideoPath, and the audio from the static Music_list.audioList at the
 * returned position. Both must be filled in before this screen uses them. Saving runs only after
 * music has been chosen; on success the file is scanned and returned to the caller.
 */
package com.minodor.addaudiotovideo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the video chosen in AlbumWiseVideos, takes a piece of music from Music_list and writes a
 * new video with that music into the "add music" folder, returned as result 10 with "path".
 */
public class Trim_video extends Activity {

    Toolbar toolbar;
    VideoView videoView;
    TextView audioTitle;
    String videoPath;
    /**
     * Stays null until Music_list answers, and the save button refuses to start SaveTask while it
     * is null.
     */
    MovieInfo selectedAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trim_video);

        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.app_name));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Read once here, so AlbumWiseVideos must set it before starting this activity.
        videoPath = AlbumWiseVideos.selectedVideoPath;
        videoView = findViewById(R.id.video);
        videoView.setVideoPath(videoPath);
        videoView.start();
        audioTitle = findViewById(R.id.audio_title);

        findViewById(R.id.select_audio_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The request code 2 is not checked in onActivityResult; any RESULT_OK answer is
                // taken as a music choice.
                startActivityForResult(new Intent(Trim_video.this, Music_list.class), 2);
            }
        });
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedAudio == null) {
                    Toast.makeText(Trim_video.this, R.string.no_audio, Toast.LENGTH_SHORT).show();
                } else {
                    new SaveTask().execute();
                }
            }
        });
    }

    /**
     * Music_list answers RESULT_OK with the title and the position in Music_list.audioList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // A missing "position" defaults to 0, which picks the first entry of the list.
            selectedAudio = Music_list.audioList.get(data.getIntExtra("position", 0));
            audioTitle.setText(data.getStringExtra("tittlename"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs ffmpeg off the main thread; the result path is null when it failed.
     */
    public class SaveTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Trim_video.this);
            progressDialog.setMessage(getResources().getString(R.string.saving));
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // mkdirs's result is ignored; if the folder can't be made, ffmpeg fails and the null
            // path below reports it.
            File folder = new File(Environment.getExternalStorageDirectory() + "/add music");
            folder.mkdirs();
            // The millisecond timestamp keeps names distinct between saves, for example
            // video_1700000000000.mp4.
            File output = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
            try {
                // Building a controller copies the ffmpeg asset again on each save, before it
                // runs.
                if (new FfmpegController(Trim_video.this).addAudio(videoPath, selectedAudio.getPath(), output.getPath())) {
                    return output.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a nonzero exit or any exception, so a partial output never stays in the
            // folder; deleting a file that was never made does nothing.
            output.delete();
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            progressDialog.dismiss();
            if (path == null) {
                Toast.makeText(Trim_video.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Adds the new file to the media store so galleries and Created_videos can find it.
            MediaScannerConnection.scanFile(Trim_video.this, new String[]{path}, null, null);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            Intent data = new Intent();
            data.putStringArrayListExtra("path", paths);
            // Code 10 with the "path" list is what AlbumWiseVideos passes on upward as result 1.
            setResult(10, data);
            finish();
        }
    }
}
