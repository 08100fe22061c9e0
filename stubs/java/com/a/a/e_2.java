// Stand-in for the image-loading library under its shortened name: it loads a frame of a video
// file with the framework's ThumbnailUtils off the main thread, centre-cropped to the asked size,
// and shows the placeholder until then.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

public class e_2 {

    private Uri uri;
    private int width, height;
    private Drawable placeholder;

    public static e_2 a(Context context) {
        return new e_2();
    }

    /** The file to load. */
    public e_2 a(Uri uri) {
        this.uri = uri;
        return this;
    }

    /** The size to crop to. */
    public e_2 a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Centre crop: extractThumbnail below always crops from the centre. */
    public e_2 a() {
        return this;
    }

    public e_2 a(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public void a(final ImageView view) {
        view.setImageDrawable(placeholder);
        new Thread(new Runnable() {
            public void run() {
                Bitmap frame = ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                if (frame == null) return;
                final Bitmap cropped = ThumbnailUtils.extractThumbnail(frame, width, height);
                view.post(new Runnable() {
                    public void run() {
                        view.setImageBitmap(cropped);
                    }
                });
            }
        }).start();
    }
}
