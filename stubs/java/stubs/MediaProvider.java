// Stand-in for the device's media store (authority "media"), which the host registers in place of
// its own: on each query it walks the external storage, one row per video or audio file, and
// answers the caller's projection, selection, arguments and order with SQLite over those rows,
// so a file written or deleted shows or goes at the next query, as after a scan on a device.
// The video thumbnails URI answers no rows.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {

    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
    static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, duration INTEGER, datetaken INTEGER, bucket_display_name TEXT,"
                + " video_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Rows are rebuilt on every query, so _id only reflects walk order and may change between
        // queries, unlike the real store's lasting ids.
        db.delete("files", null, null);
        List<String> path = uri.getPathSegments(); // external, video|audio, media|thumbnails
        String kind = path.size() == 3 && path.get(2).equals("media") ? path.get(1) : "";
        List<String> extensions = kind.equals("video") ? VIDEO : kind.equals("audio") ? AUDIO : List.of();
        if (!extensions.isEmpty()) {
            add(Environment.getExternalStorageDirectory(), kind, extensions);
        }
        return db.query("files", projection, selection, args, null, null, order);
    }

    private void add(File dir, String kind, List<String> extensions) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                add(file, kind, extensions);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String ext = name.substring(dot + 1).toLowerCase();
            if (dot < 0 || !extensions.contains(ext)) {
                continue;
            }
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("title", name.substring(0, dot));
            row.put("_display_name", name);
            // Builds the type from the extension, so mp3 gives audio/mp3 and mkv gives video/mkv,
            // where the real store reports audio/mpeg and video/x-matroska.
            row.put("mime_type", kind + "/" + ext);
            row.put("_size", file.length());
            row.put("duration", durationMs(file));
            row.put("datetaken", file.lastModified());
            row.put("bucket_display_name", dir.getName());
            db.insert("files", null, row);
        }
    }

    /** The file's length in ms as ffprobe reads it; 0 when it can't. */
    static long durationMs(File file) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", file.getAbsolutePath()).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            p.waitFor();
            return Math.round(Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert, delete and update change nothing here, unlike the real store; a file removed from
     * disk leaves only at the next query's walk.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
