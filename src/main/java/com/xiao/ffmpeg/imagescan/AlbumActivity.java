/*
 * Shows image folders in a grid. When external storage is mounted, a progress dialog is shown and
 * AlbumLoadTask runs on a new thread; otherwise a toast is shown and nothing loads. On a message
 * with what 1, MainHandler turns groupedImages into one ImageGroup per folder, sets an
 * ImageGroupAdapter on the grid and dismisses the dialog. Taps on the grid go to
 * AlbumItemClickListener.
 */
package com.xiao.ffmpeg.imagescan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.Toast;

import com.xiao.ffmpeg.R;
import com.xiao.util.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends Activity {
    private GridView gridView;
    HashMap<String, List<ThumbImageItem>> groupedImages = new HashMap();
    List<ImageGroup> albums = new ArrayList();
    ArrayList<ThumbImageItem> images = new ArrayList();
    private ImageGroupAdapter adapter;
    String[] columns = new String[]{"_data", "_id", "bucket_id", "bucket_display_name", "datetaken", "date_modified", "orientation", "latitude", "longitude", "date_added"};

    private ProgressDialog loadingDialog;
    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * UI thread, where the grid may be touched.
     */
    Handler handler = new MainHandler(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        this.gridView = findViewById(R.id.main_grid);

        loadAlbums();

        this.gridView.setOnItemClickListener(new AlbumItemClickListener(this));
    }

    private void loadAlbums() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; in any other storage state no
        // dialog is created.
        if (!Environment.getExternalStorageState().equals("mounted"))
            Toast.makeText(this, "No external storage", Toast.LENGTH_SHORT).show();
        else {
            this.loadingDialog = ProgressDialog.show(this, null, "loading...");
            new Thread(new AlbumLoadTask(this)).start();
        }
    }

    private List<ImageGroup> buildAlbumList(HashMap<String, List<ThumbImageItem>> map) {
        List<ImageGroup> list = null;
        // An empty map gives an empty list, which goes to the adapter and to albums.
        if (map.size() == 0) {
            list = new ArrayList();
            return list;

        }
        list = new ArrayList();

        // Each map key becomes a group name, the list size becomes its count, and the first
        // image's path becomes its cover, e.g. a key with 12 items gives a group with count 12.
        for (Map.Entry<String, List<ThumbImageItem>> entry : map.entrySet()) {
            ImageGroup group = new ImageGroup();
            String name = entry.getKey();
            List<ThumbImageItem> groupImages = entry.getValue();
            group.setName(name);
            group.setCount(groupImages.size());
            group.setPath(groupImages.get(0).getPath());
            list.add(group);
        }
        return list;
    }

    protected void onDestroy() {
        super.onDestroy();
        // onDestroy sets the fields to null; the scan keeps its own reference to the map, and a
        // message handled after this finds groupedImages null and is dropped.
        this.groupedImages.clear();
        this.groupedImages = null;
        if (this.gridView != null) {
            BitmapUtil.releaseView(this.gridView);
        }
        this.gridView = null;

        this.albums.clear();
        this.albums = null;

        if (this.adapter != null) {
            this.adapter.clearGroups();
        }
        this.adapter = null;
    }

    private class MainHandler extends Handler {
        /**
         * handleMessage reads the activity through this reference and does nothing once it has
         * been cleared or groupedImages is null.
         */
        private final WeakReference<AlbumActivity> activityRef;

        public MainHandler(AlbumActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message message) {
            AlbumActivity activity = this.activityRef.get();
            if (activity != null && activity.groupedImages != null)
                switch (message.what) {
                    default:
                        break;
                    case 1:
                        List<ImageGroup> list = buildAlbumList(activity.groupedImages);
                        activity.albums = list;

                        AlbumActivity.this.adapter = new ImageGroupAdapter(activity, list, activity.gridView);

                        activity.gridView.setAdapter(AlbumActivity.this.adapter);
                        // loadingDialog exists here because it is created in loadAlbums before the
                        // loading thread starts.
                        activity.loadingDialog.dismiss();
                }
        }
    }
}
