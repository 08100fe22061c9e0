/*
 * Shows the distinct video bucket names from MediaStore and starts AlbumWiseVideos for the tapped
 * one. On Android 6 and later the list loads only after storage read permission is granted; a
 * refusal closes the screen. When a finished video comes back as result 1, it returns to
 * MainActivity with the EXIT extra and finishes itself.
 */
package com.minodor.addaudiotovideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toolbar;

import java.util.ArrayList;

/**
 * Lists each MediaStore video bucket once. A tap opens AlbumWiseVideos for that bucket; the video
 * made there comes back as result 1 and sends the user on to the saved videos.
 */
public class VideoAlbumList extends Activity {

    ListView albumList;
    /**
     * Distinct bucket names in query order; the tap listener uses the row position to index this
     * list.
     */
    ArrayList<String> bucketNames;
    Toolbar toolbar;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_album_list);

        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.select_video));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        albumList = findViewById(R.id.albums);

        // AlbumWiseVideos asks for no permission, so it is asked here, as Music_list does.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 11 is the one onRequestPermissionsResult acts on.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        } else {
            loadAlbums();
        }
    }

    private void loadAlbums() {
        bucketNames = new ArrayList<>();
        // Sorting by bucket name gives an alphabetical list, for example Camera before Trips.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Each row is checked against all names kept so far, so rows Camera, Trips, Trips
                // give two entries whatever their order.
                if (!bucketNames.contains(name)) {
                    bucketNames.add(name);
                }
            }
            cursor.close();
        }
        albumList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, bucketNames));
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoAlbumList.this, AlbumWiseVideos.class);
                // The extra key "Bucket name", space included, is the one AlbumWiseVideos reads.
                intent.putExtra("Bucket name", bucketNames.get(position));
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Result 1 carries "path_of_vid": the home screen comes back on top of a cleared stack and,
     * with "EXIT", opens the saved videos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; request code 1 is the only one started here.
        if (resultCode == 1 && data != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("EXIT", true);
            // CLEAR_TOP removes the screens above an existing home screen in the task, which then
            // gets this intent with EXIT and opens Created_videos.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            // An empty result array, as on a cancelled request, counts as a refusal and closes the
            // screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadAlbums();
            } else {
                finish();
            }
        }
    }
}
