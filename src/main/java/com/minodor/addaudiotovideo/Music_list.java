/*
 * Lets the user pick an audio track from the device's external MediaStore audio collection and
 * hands the choice back to the activity that started it. onCreate resets the static audioList and,
 * on API 23 and above, loads it only once READ_EXTERNAL_STORAGE is granted, either at once or
 * through onRequestPermissionsResult; denial closes the screen. loadAudioList fills the list from
 * a cursor and attaches AudioAdapter, which reads the same list to show the title, formatted size
 * and duration. A tap returns RESULT_OK with the title and list position, and a result code 20
 * from a child activity is forwarded as result 2.
 */
package com.minodor.addaudiotovideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Music_list extends Activity {

    ListView listView;
    /**
     * Static, so it outlives an activity instance and other classes in the package can read it;
     * onCreate replaces it with a new empty list each time.
     */
    static ArrayList<MovieInfo> audioList;
    Cursor cursor;
    Toolbar toolbar;

    /**
     * Picks the largest power of 1024 not above size by flooring the base-1024 logarithm, then
     * prints the scaled value with at most one decimal. Example: 1536 gives a ratio near 1.06, so
     * group 1, and 1536/1024 = 1.5 gives "1.5 KB"; 500 gives group 0 and "500 B". Zero or negative
     * sizes return "0" before the logarithm, which is undefined there.
     */
    public static String formatFileSize(long size) {
        String hrSize;

        if (size<=0) return "0";

        String[] units = new String[] { " B"," KB", " MB", " GB", " TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        hrSize = new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + units[digitGroups];
        return hrSize;
    }

    @SuppressWarnings("deprecation")
    private void loadAudioList() {

        System.gc();
        // retrieve song info
        final String[] projection = new String[]{

                MediaStore.Audio.Media._ID,// 0
                MediaStore.Audio.Media.DATA,// 1
                MediaStore.Video.Media.DISPLAY_NAME, // 2
                MediaStore.Video.Media.MIME_TYPE, // 3
                MediaStore.Audio.Media.SIZE, // 4
                MediaStore.Audio.Media.DURATION, // 5
        };

        // With no selection or sort order, every row in the external audio collection is listed,
        // in whatever order the provider returns.
        cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Each entry is built from the cursor at its current row, so it must be
                    // created before moveToNext advances.
                    MovieInfo mi = new MovieInfo(cursor, this);
                    audioList.add(mi);

                } while (cursor.moveToNext());
            }
            // Closed once all rows have been turned into list entries.
            cursor.close();
        }
        // The adapter is attached even when the query returned null, in which case the list is
        // empty.
        listView = findViewById(R.id.PhoneMusicList);
        listView.setAdapter(new AudioAdapter(getApplicationContext()));
        listView.setOnItemClickListener(itemClickListener);
    }

    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String formatDuration(long millis) {
        // Splits the milliseconds into hours, minutes and seconds and zero-pads each to two
        // digits; hours are taken modulo 24, so whole days are dropped. Example: 3,725,000 ms
        // gives 1 h, 62 min mod 60 = 2 and 3725 s mod 60 = 5, so the result is "01:02:05".
        Integer hour = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
        Integer min = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        Integer sec = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.gc();
            // position indexes audioList in query order, the same order the adapter shows, so the
            // returned title and position refer to the same entry.
            String tittlename = audioList.get(position).getTitle();
            Intent dataIntent = new Intent(Music_list.this, Trim_video.class);
            dataIntent.putExtra("tittlename", tittlename);
            dataIntent.putExtra("position", position);
            // The result must be set before finish so that the calling activity receives it.
            setResult(RESULT_OK, dataIntent);
            finish();
        }
    };

    /************************* Toolbar ***************/
    public void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar);
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setTitle(getResources().getString(R.string.select_audio));
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /*****************************
     * Audio List Adapter Class
     *********************************/
    public class AudioAdapter extends BaseAdapter {

        private Context context;
        /**
         * Taken from the enclosing activity's system service, not from the context passed to the
         * constructor.
         */
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public AudioAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return audioList.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the entry; row data is read from audioList
            // by index.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row is inflated and its views are looked up once, then cached in the tag; a
            // recycled row gets its holder back instead.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.listviewaudio, null);
                holder.thumbnail = convertView.findViewById(R.id.imageView1);
                holder.titleView = convertView.findViewById(R.id.textView1);
                holder.durationView = convertView.findViewById(R.id.textView2);
                holder.sizeView = convertView.findViewById(R.id.size1);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            String title = audioList.get(position).getTitle();
            String size = formatFileSize(audioList.get(position).getSize());
            int duration = (int) audioList.get(position).getDuration();
            String time = formatDuration(duration);

            holder.titleView.setText(title);
            holder.sizeView.setText(size);
            holder.durationView.setText(time);
            holder.position = position;

            return convertView;
        }

        class ViewHolder {
            ImageView thumbnail;
            TextView titleView;
            TextView durationView;
            TextView sizeView;
            int position;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 20 with aud_path is passed on to this activity's caller as result 2
        // under path_of_aud; any other code, or a null intent, is ignored.
        if (resultCode == 20) {
            if (data != null) {
                ArrayList<String> temp_list = data.getStringArrayListExtra("aud_path");
                Intent dataIntent = new Intent();
                dataIntent.putStringArrayListExtra("path_of_aud", temp_list);
                setResult(2, dataIntent);
                finish();
            }
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_list);
        initToolbar();

        audioList = new ArrayList<>();

        // Runtime permissions exist only above API 22; older versions grant them at install, so
        // the list loads straight away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            int permissionCheck = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // no explanation is shown before requesting
                }

                // Request code 11 must match the case in onRequestPermissionsResult for loading to
                // continue.
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        11);
            } else {
                loadAudioList();
            }

        } else {
            loadAudioList();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns false even after handling home.
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11: {

                // An empty grantResults, as for an interrupted request, counts as denial and
                // closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadAudioList();

                } else {
                    finish();
                }
                return;
            }
        }
    }


}
