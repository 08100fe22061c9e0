/*
 * Lists the videos whose MediaStore path contains the "add music" folder on external storage,
 * newest first, and lets the user open, delete or share each one. On API 23 and above, onCreate
 * first requests storage read permission. FileLoadTask runs once that permission is present or
 * granted, and a denial closes the screen. FileLoadTask fills parallel lists of paths, names,
 * dates, sizes and thumbnails on a background thread and attaches FileAdapter only when it is
 * done. A row tap opens an options dialog; its delete path removes the file and the entry at that
 * index from the lists the adapter reads.
 */
package com.minodor.addaudiotovideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Created_videos extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Parallel lists in which entry i of videoPaths, names, dates and thumbnails describes the
     * same video. They are appended together in FileLoadTask and removed together on delete.
     */
    ArrayList<String> videoPaths;
    ArrayList<String> sizes;
    ArrayList<Bitmap> thumbnails;
    ArrayList<String> names;
    ArrayList<String> dates;
    FileAdapter fileAdapter;
    ListView fileList;
    String folderPath;
    /**
     * Holds the thumbnail of the row currently being loaded.
     */
    Bitmap currentThumbnail;
    String currentPath=null;
    /**
     * Dialog labels read from resources in onCreate. Their order in showOptionsDialog decides
     * which index means open, delete or share.
     */
    String openLabel, shareLabel, deleteLabel;


    static class ItemHolder {
        ImageView thumbView;
        TextView nameView, dateView;
    }

    /**
     * Reads straight from the activity's parallel lists, so it is attached only after FileLoadTask
     * has filled them. Every item id is 0.
     */
    public class FileAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;

        public FileAdapter(Context c) {
            context = c;// context of the activity

            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return videoPaths.size();// number of videos
        }

        @Override
        public Object getItem(int position) {
            return videoPaths.get(position);// the item, here it is a string
        }

        @Override
        public long getItemId(int position) {
            return 0;// just return 0 if your list items do not have an Id
            // variable.
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both branches bind the same data. A recycled view reuses its tag holder, while a
            // null convertView inflates created_item and stores a new holder. A null thumbnail
            // skips setImageBitmap, and exceptions are printed.
            View view = convertView;

            try {

                if (view != null) {
                    try {
                        ItemHolder holder = (ItemHolder) view.getTag();

                        try {
                            if (thumbnails.get(position) != null) {
                                holder.thumbView.setImageBitmap(thumbnails
                                        .get(position));
                            }
                            holder.nameView.setText(names.get(position));
                            holder.dateView.setText(dates.get(position));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        view = inflater.inflate(R.layout.created_item, null);

                        try {
                            ItemHolder holder = new ItemHolder();

                            holder.thumbView = view
                                    .findViewById(R.id.vi);
                            holder.nameView = view
                                    .findViewById(R.id.name);
                            holder.dateView = view
                                    .findViewById(R.id.date);
                            try {
                                view.setTag(holder);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (thumbnails.get(position) != null) {
                                    holder.thumbView.setImageBitmap(thumbnails
                                            .get(position));
                                }
                                holder.nameView.setText(names.get(position));
                                holder.dateView.setText(dates.get(position));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
        }catch (Exception e){e.printStackTrace();}
            return view;
        }

}


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.created_videos);

        // The lists start empty and the background task appends to them. The adapter is built now
        // but set on the ListView only in onPostExecute.
        videoPaths = new ArrayList<String>();
        sizes = new ArrayList<String>();
        thumbnails = new ArrayList<Bitmap>();
        names = new ArrayList<String>();
        dates = new ArrayList<String>();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar=findViewById(R.id.toolbar);
        fileList=findViewById(R.id.list_trim);
        openLabel=getResources().getString(R.string.Open);
        shareLabel=getResources().getString(R.string.Share);
        deleteLabel=getResources().getString(R.string.delete);

        fileAdapter=new FileAdapter(this);

        if(toolbar!=null)
        {
            toolbar.setTitle(getResources().getString(R.string.output_file));
            setActionBar(toolbar);
        getActionBar().setDisplayHomeAsUpEnabled(true);// set back button
        }

        // Matched as a substring of each video's DATA path, so any path containing this text is
        // listed, including paths in subfolders.
        folderPath = Environment.getExternalStorageDirectory() + "/add music";


        // Runtime permission applies above API 22. Request code 11 is matched in
        // onRequestPermissionsResult, which starts the load or finishes. On lower versions the
        // install-time grant is enough and loading starts at once.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
            {
                if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
                {

                }
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},11);
            }else
            new FileLoadTask().execute();
        }else
        {
            new FileLoadTask().execute();
        }


        // The listener is set before the adapter exists; taps arrive only once rows are shown.
        fileList.setOnItemClickListener(this);

    }

    /**
     * Queries MediaStore and fills the parallel lists on a background thread, with a progress
     * dialog spanning the whole load.
     */
    public class FileLoadTask extends AsyncTask<Void, Bitmap, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            Uri uri;
            Cursor cursor;
            int column_index_data, column_index_display_name;

            int column_id;
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Wrapped in % wildcards for the LIKE selection below.
            String query_param = "%" + folderPath + "%";
            String[] projection = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DISPLAY_NAME}; // .DATA is the full path to the file

            // The list order follows this cursor: newest DATE_TAKEN first.
            cursor = getContentResolver().query(uri, projection,
                    MediaStore.Video.Media.DATA + " like?", new String[]{query_param},
                    MediaStore.Video.Media.DATE_TAKEN+ " DESC");
            column_index_display_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            column_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

            if(cursor!=null)
            {
                ContentResolver contentResolver=getApplicationContext().getContentResolver();
                while (cursor.moveToNext()) {

                    String dis_name = cursor.getString(column_index_display_name);

                    String absolutePathOfVideo = cursor.getString(column_index_data);

                    // The shown date is the file's last-modified time, not DATE_TAKEN. It is
                    // formatted as abbreviated month, day, year and 24-hour time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm");
                    String formatedDate = simpleDateFormat.format( new Date(new File(absolutePathOfVideo).lastModified()));
                    dates.add(formatedDate);

                    String sizeinString = "";

                    File file = null;

                    file = new File(absolutePathOfVideo);
                    // Bytes are divided into whole KB; MB and GB are then computed as doubles and
                    // cut at the decimal point, not rounded. Example: 1,536,000 bytes gives 1500
                    // KB, which is over 1024, so 1500 / 1024.0 = 1.46 and the label is "1MB".
                    // 500,000 bytes gives 488 KB and "488KB".
                    long size = file.length() / 1024; // Get size in KB
                    if (size > 1024) {
                        double sizeMB = size / 1024.0;
                        if (sizeMB > 1024) {
                            String str = String.valueOf(sizeMB / 1024);

                            String[] gb = str.split("\\.");

                            sizeinString = gb[0] + "GB";

                        } else {

                            String str = String.valueOf(sizeMB);
                            String[] mb = str.split("\\.");
                            sizeinString = mb[0] + "MB";

                        }

                    } else {

                        // size is a long, so its text has no decimal point and the split returns
                        // it whole.
                        String str = String.valueOf(size);
                        String[] kb = str.split("\\.");
                        sizeinString = kb[0] + "KB";

                    }

                    sizes.add(sizeinString);

                    

                    videoPaths.add(absolutePathOfVideo);

                    names.add(dis_name);

                    int videoId = cursor.getInt(column_id);
                    // Asks MediaStore for a MICRO_KIND thumbnail by id. If it returns none, one is
                    // decoded from the file itself.
                    currentThumbnail =MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

                    if(currentThumbnail==null)
                        currentThumbnail = ThumbnailUtils.createVideoThumbnail(absolutePathOfVideo, MediaStore.Images.Thumbnails.MICRO_KIND);
                    if(currentThumbnail!=null){
                        thumbnails.add(currentThumbnail);

                    }
                    else
                    {
                        // A null entry keeps thumbnails aligned with the other lists, and the
                        // adapter skips setting a bitmap for it.
                        thumbnails.add(null);
                    }



                }
                cursor.close();
            }



            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closes the dialog from onPreExecute and attaches the adapter only now, after every
            // row has been read.
            progressDialog.dismiss();
            fileList.setAdapter(fileAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Created_videos.this);
            progressDialog.setMessage(getResources().getString(R.string.loading_videos));
            progressDialog.show();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        showOptionsDialog(position);
    }

    /**
     * The option index follows the array order: 0 opens, 1 asks to delete and 2 shares.
     */
    public void showOptionsDialog(final int position) {
        String options[] = { openLabel, deleteLabel,
                shareLabel };

        AlertDialog.Builder builder = new AlertDialog.Builder(Created_videos.this);

        builder.setTitle(R.string.SelectOption);

        builder.setCancelable(true);
        builder.setItems(options, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) { // open video
                    String videoPath = videoPaths.get(position);
                    File videoFile=new File(videoPath);
                    Uri uri = Uri.fromFile(videoFile);

                    // Opens the file Uri with any app that views video, as a new task.
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(uri, "video/*");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } else if (which == 1) { // Delete video
                    createDeleteDialog(position).show();
                } else if (which == 2) {

                    String videoPath = videoPaths.get(position);
                    File videoFile=new File(videoPath);
                    Uri uri = Uri.fromFile(videoFile);

                    // Sends the file Uri as EXTRA_STREAM directly, without a chooser.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(shareIntent);

                }

            }
        });
        // This later setCancelable(false) overrides the earlier true, so the dialog closes only
        // through an option or the Cancel button.
        builder.setCancelable(false).setNegativeButton(
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * Builds the confirm dialog without showing it. position is captured when the dialog is built
     * and used when Yes is pressed.
     */
    private AlertDialog createDeleteDialog(final int position) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Created_videos.this);
        alertBuilder.setTitle(getResources().getString(R.string.delete));
        alertBuilder.setMessage(getResources().getString(R.string.delete));
        alertBuilder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // If the file exists and can't be deleted, nothing changes. Otherwise,
                        // including when the file is already gone, the path is rescanned, the
                        // entry is removed from the four lists the adapter reads, and the list is
                        // redrawn.
                        String videoPath=videoPaths.get(position);
                        File videoFile=new File(videoPath);
                        String fileName = videoPath.substring(videoPath.lastIndexOf("/")+ 1);
                        String name = fileName.substring(0,fileName.lastIndexOf('.'));


                        // A file that could not be deleted keeps its row.
                        if (videoFile.exists() && !videoFile.delete()) {
                            return;
                        }
                        // Scanning the removed path lets MediaStore update its record; the
                        // completion callback does nothing.
                        MediaScannerConnection.scanFile(Created_videos.this,
                                new String[]{videoFile.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path,
                                                                Uri uri) {
                                    }
                                });
                        // Removing the same index from each list keeps the remaining rows aligned.
                        videoPaths.remove(position);
                        thumbnails.remove(position);
                        names.remove(position);
                        dates.remove(position);
                        fileAdapter.notifyDataSetChanged();


                        dialog.dismiss();

                    }
                });

        alertBuilder.setNegativeButton(
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return alertBuilder.create();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, and false is returned in every case.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case 11:
                // An empty or denied result finishes the screen instead of loading.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED)
                {
                    new FileLoadTask().execute();
                }else
                {
                    finish();
                }

                break;
        }
    }
}
