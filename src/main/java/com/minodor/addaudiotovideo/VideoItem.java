/*
 * Holds one video's id, title, path and duration from a MediaStore row, plus a thumbnail that may
 * be filled later. It reads the thumbnail from the first row of a separate thumbnail cursor when
 * one exists. The caller positions and closes both cursors.
 */
package com.minodor.addaudiotovideo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * One video of AlbumWiseVideos, read from the rows its cursors sit on.
 */
public class VideoItem {

    private final int id;
    private final String title;
    private final String path;
    private final long duration;
    /**
     * Not final, because setThumbnail replaces it after construction when none was found.
     */
    private Bitmap thumbnail;

    public VideoItem(Cursor cursor, Cursor thumbCursor, Context context) {
        // getColumnIndex returns -1 for a column missing from the query's projection, so the
        // caller's projection must include these four.
        id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        // A thumbnail the media store already keeps; otherwise ThumbnailTask fills it in.
        if (thumbCursor.moveToFirst()) {
            thumbnail = BitmapFactory.decodeFile(thumbCursor.getString(0));
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
