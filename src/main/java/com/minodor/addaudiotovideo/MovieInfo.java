/*
 * Holds the path, name, size and duration of one audio row, copied from the cursor's current row
 * at construction. Later cursor moves don't change it, so the caller must position the cursor
 * before constructing.
 */
package com.minodor.addaudiotovideo;

import android.content.Context;
import android.database.Cursor;

/**
 * One audio file of Music_list, read from the row its cursor sits on.
 */
public class MovieInfo {

    /**
     * Trim_video passes this path to ffmpeg as the audio input.
     */
    private final String path;
    private final String title;
    private final long size;
    private final long duration;

    public MovieInfo(Cursor cursor, Context context) {
        // Music_list's projection order: 0 _ID, 1 DATA, 2 DISPLAY_NAME, 3 MIME_TYPE, 4 SIZE, 5 DURATION
        path = cursor.getString(1);
        title = cursor.getString(2);
        size = cursor.getLong(4);
        // The MediaStore duration is in milliseconds.
        duration = cursor.getLong(5);
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }
}
