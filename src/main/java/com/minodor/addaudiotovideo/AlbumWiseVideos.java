/*
 * Shows the videos of one MediaStore bucket as a list with title, duration and thumbnail, and
 * passes a selection back to the caller. The bucket is named by the "Bucket name" intent extra.
 * onCreate starts VideoLoadTask, which queries the bucket off the main thread into the static
 * videoList. Its onPostExecute attaches a VideoAdapter and only then starts the single
 * ThumbnailTask, which fills each item's bitmap and refreshes the list after each one. Tapping a
 * row records the path and index and opens Trim_video for a result; a result code of 10 carrying a
 * "path" list is relayed to this screen's own caller.
 */
package com.minodor.addaudiotovideo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AlbumWiseVideos extends Activity {

    Toolbar toolbar;
/**
 * Static reference to the live instance, set in onCreate and cleared in onDestroy.
 */
public static Activity activityInstance;
    int selectedPosition;
    String bucketName;
    VideoAdapter videoAdapter;
    ListView gridView;
    /**
     * Created once in onCreate and started from VideoLoadTask.onPostExecute. An AsyncTask can be
     * executed only once, so it runs once per instance.
     */
    ThumbnailTask thumbnailTask;           // Background thread

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds, with hours taken modulo 24.
     * Example: 3,725,000 ms gives 1 hour, 62 minutes mod 60 = 2 and 3725 seconds mod 60 = 5, so
     * "01:02:05".
     */
    public String formatDuration(long videoDurationLong){
        int hours = (int) TimeUnit.MILLISECONDS.toHours(videoDurationLong) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(videoDurationLong) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(videoDurationLong) % 60;
        String videoDuration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return videoDuration;
    }

    /**
     * Cached child views of one row, stored as the row view's tag so that recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder{
        TextView titleView, durationView;
        ImageView thumbImage;
        RelativeLayout container;
    }

    /**
     * Only the result code is checked, not the request code. When the started screen returns 10
     * with data, its "path" list is repackaged as "path_of_vid" and returned with result code 1,
     * and this screen closes. Any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // send path to caller activity
        if(resultCode==10){

            if(data!=null){
                ArrayList<String> pathOfVid=data.getStringArrayListExtra("path");
                Intent intent=new Intent();
                intent.putStringArrayListExtra("path_of_vid",pathOfVid);
                setResult(1,intent);
                finish();
            }


        }


    }

    /**
     * Binds VideoItem entries to list rows, and item ids are the positions. It keeps the list it
     * was given, so bitmaps that ThumbnailTask later stores on those same items appear after
     * notifyDataSetChanged.
     */
    public class VideoAdapter extends BaseAdapter{

        private final Context context;
        private final ArrayList<VideoItem> items;
        RelativeLayout clickedLayout;

        public VideoAdapter(Context context,ArrayList<VideoItem> items){
            super();
            this.context=context;
            this.items=items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder vh;

            // A null convertView means there is no recycled row, so a new one is inflated and its
            // children are cached in a ViewHolder tag. Otherwise the cached holder is reused.
            if(convertView==null){
                vh=new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.album_wise_video_single, null);
                vh.titleView = convertView.findViewById(R.id.title);
                vh.durationView = convertView.findViewById(R.id.durations);
                vh.thumbImage= convertView.findViewById(R.id.thumbimage);
                vh.container= convertView.findViewById(R.id.ll1);
                convertView.setTag(vh);
            }else{
                vh= (ViewHolder) convertView.getTag();
            }


            final VideoItem vi= (VideoItem) getItem(position);

            // The listener is set on every bind because rows are recycled, so it must capture this
            // bind's position rather than that of the row the view showed before.
            vh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                        clickedLayout = (RelativeLayout) v;

                        // Only the index travels in the intent. The path stays in the static
                        // selectedVideoPath, and request code 10 is used for this launch.
                        selectedVideoPath = items.get(position).getPath();
                        selectedPosition = position;

                        Intent intent=new Intent(AlbumWiseVideos.this,Trim_video.class);
                        intent.putExtra("position",position);
                        startActivityForResult(intent,10);

                }
            });


            // load Thumbnail
            if (vi.getPath() != null) {
                // Shows any bitmap already stored on the item first. The Glide request below then
                // loads from the file Uri at 200x200, center-cropped, showing the folder
                // placeholder until it finishes.
                vh.thumbImage.setImageBitmap(vi.getThumbnail());


              Uri videoUri=  Uri.fromFile(new File(vi.getPath()));


                Glide
                        .with(AlbumWiseVideos.this)
                        .load(videoUri)
                        .override(200,200)
                        .centerCrop()
                        .placeholder(getResources().getDrawable(R.drawable.folderplaceholder))
                        .into(vh.thumbImage);

                }

            vh.titleView.setText(vi.getTitle());


            // formatDuration treats the item's duration as milliseconds.
            String duration=formatDuration(vi.getDuration());

            vh.durationView.setText(duration);




            return convertView;
        }
    }

    /**
     * Loads the bucket's videos into the static videoList off the main thread, with a blocking
     * progress dialog before and the adapter hookup after.
     */
    public class VideoLoadTask extends AsyncTask<String,String,String>{

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            try {


                // Selection on the bucket display name column. The bucketName read in onCreate
                // fills the placeholder, so it must be set before this task starts.
                String bucketNameQueryParam="bucket_display_name"+" = ?";



                // Replaces the list created in onCreate, so the adapter built in onPostExecute
                // gets exactly the rows from this query, newest DATE_TAKEN first.
                videoList=new ArrayList<>();
                Cursor cursor;

                final String[] projection = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.TITLE,MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION,
                        MediaStore.Images.ImageColumns.DATA
                };
                final String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};

                cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, bucketNameQueryParam, new String[]{bucketName}, MediaStore.Video.Media.DATE_TAKEN +" DESC");

                // A null cursor or an empty result leaves videoList empty. Any exception is
                // printed and the rows read so far are kept.
                if(cursor!=null)
                {
                    if(cursor.moveToFirst()){
                        do{
                            // For each video id, a second query reads its row from the video
                            // thumbnails table. VideoItem is built from both cursors before the
                            // thumbnail cursor is closed.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                            // thumb image load
                            Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                    thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(id)}, null );
                            VideoItem vi=new VideoItem(cursor,thumbCursor,AlbumWiseVideos.this);
                            videoList.add(vi);
                            thumbCursor.close();
                        }while (cursor.moveToNext());
                    }
                    cursor.close();

                }

            }catch (Exception e){e.printStackTrace();}

            return null;
        }

        @Override
        protected void onPreExecute() {
            try {


                // The dialog is not cancelable, so the list can't be used until onPostExecute
                // cancels it.
                progressDialog = new ProgressDialog(AlbumWiseVideos.this);
                progressDialog.setMessage(getResources().getString(R.string.loading_videos));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                progressDialog.cancel();
                // Runs on the main thread after doInBackground, so the adapter sees the complete
                // list, and thumbnails are fetched only after the rows are shown.
                videoAdapter=new VideoAdapter(AlbumWiseVideos.this,videoList);
                gridView.setAdapter(videoAdapter);
                gridView.invalidateViews();
                thumbnailTask.execute();


            }catch (Exception e){e.printStackTrace();}
        }
    }


    /**
     * Static, so the loaded list is shared with ThumbnailTask, which updates its items in place.
     */
    static ArrayList<VideoItem> videoList;
    static String selectedVideoPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_wise_videos);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        activityInstance = this;
        gridView = findViewById(R.id.album_wise_images_gridview);

        toolbar = findViewById(R.id.tool_bar);
        setActionBar(toolbar);
        toolbar.setTitle(R.string.select_video);
        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setTitle(getResources().getString(R.string.select_video));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        gridView.setItemsCanFocus(true);

        thumbnailTask = new ThumbnailTask();
        // getExtras returns null when the intent carries no extras, so callers must supply the
        // bucket name under the key "Bucket name".
        bucketName =getIntent().getExtras().getString("Bucket name");


        videoList=new ArrayList<VideoItem>();
        new VideoLoadTask().execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an older instance from clearing the reference after a newer one has replaced it.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added here; the up arrow is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resonse = false;

        switch (item.getItemId()){
            // The up arrow behaves like the back button.
            case android.R.id.home:{
                onBackPressed();
                resonse = true;
            }
            break;
            default:
                resonse =  super.onOptionsItemSelected(item);
        }

        return resonse;
    }


    /**
     * Fetches each video's MediaStore thumbnail by id, in list order, on a background thread. It
     * stores each bitmap on its VideoItem and publishes progress after each one, so the list
     * redraws with it.
     */
    class ThumbnailTask extends AsyncTask<Void, Void, Void> {

        Bitmap thumbnail;

        @Override
        protected void onProgressUpdate(Void... values) {
            refreshAdapter(values);
        }

        /**
         * Refreshes the list each time another thumbnail is available.
         */
        protected void refreshAdapter(Void... values) {

            super.onProgressUpdate(values);
            // notifyDataSetChanged rebinds the visible rows, picking up the bitmap just stored.
            videoAdapter.notifyDataSetChanged();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Items are updated in place; none are added or removed here.
            for(int i=0;i<videoList.size();i++){
                int id=videoList.get(i).getId();
                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND &MediaStore.Images.Thumbnails.MINI_KIND, null);
                videoList.get(i).setThumbnail(thumbnail);
                publishProgress();

            }

            return null;
        }
    }
}
