/*
 * Receives thumbnails in the Intent extra "data" and shows them through a ThumbnailRowAdapter in
 * select mode, with this activity as the click listener. A HorizontalListView shows
 * Project.getInstance().entries. Each pick or unpick changes that same list and then notifies the
 * strip's adapter. The next and photo buttons go to OpenEffectListener and OpenAlbumListener. The
 * ThumbImageLoader cache is flushed on pause and cleared on destroy.
 */
package com.xiao.ffmpeg.imagescan;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.xiao.ffmpeg.HorizontalAdapter;
import com.xiao.ffmpeg.HorizontalListView;
import com.xiao.ffmpeg.Project;
import com.xiao.ffmpeg.R;
import com.xiao.ffmpeg.StickerData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows the thumbnails that were passed in, and adds each tapped image to the shared entry list of
 * the Project, up to Project.maxPhotos entries.
 */
public class PhotoListActivity extends Activity implements ThumbClickListener {
    ArrayList<ThumbImageItem> thumbItems = new ArrayList();
    String[] columns = new String[]{"_data", "_id", "bucket_id", "bucket_display_name", "datetaken", "date_modified", "orientation", "latitude", "longitude", "date_added"};

    String dateLabel = "";
    ThumbImageLoader loader = null;
    ListView listView;
    Button photoButton;
    private Button nextButton;
    HorizontalListView horizontalList;
    HorizontalAdapter horizontalAdapter;
    /**
     * Replaced in setupHorizontalList by project.entries itself, so adds and removes here change
     * the Project's entries directly.
     */
    ArrayList<StickerData> selectedItems = new ArrayList();
    private FrameLayout deleteBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list made at the field declaration is replaced by the one from the Intent.
        this.thumbItems = getIntent().getParcelableArrayListExtra("data");

        setContentView(R.layout.photobox_list_new);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        this.listView = findViewById(R.id.lists);

        this.photoButton = findViewById(R.id.photo);
        this.nextButton = findViewById(R.id.next);

        this.nextButton.setOnClickListener(new OpenEffectListener(this));
        this.photoButton.setOnClickListener(new OpenAlbumListener(this));

        setupHorizontalList();

        this.loader = new ThumbImageLoader(this);
        ThumbnailRowAdapter rowAdapter = new ThumbnailRowAdapter(this, this.thumbItems, this.loader);
        rowAdapter.setSelectMode(true);
        rowAdapter.setListener(this);
        this.listView.setAdapter(rowAdapter);
        this.listView.setEmptyView(findViewById(R.id.emptys));
    }

    private void setupHorizontalList() {
        Project project = Project.getInstance();
        this.selectedItems = project.entries;

        horizontalList = findViewById(R.id.hs_listview);

        horizontalAdapter = new HorizontalAdapter(this, 0, horizontalList);

        horizontalList.setBarHeight(30);

        horizontalList.setVisibility(View.VISIBLE);

        horizontalList.setOnItemClickListener(new PhotoGridClickListener(this));
        horizontalList.setDeleteListener(new PhotoListListener(this));
        horizontalList.setSelectionMoveListener(new HorizontalSelectListener(this));

        this.deleteBar = findViewById(R.id.ed_fm_delete);
        horizontalList.setTrashView(this.deleteBar, false);
        // The adapter is given the same entries list, so notifyDataSetChanged after each add or
        // remove redraws the strip from it.
        horizontalAdapter.setItems(project.entries);
        horizontalList.setAdapter(horizontalAdapter);
    }

    protected void onPause() {
        super.onPause();
        if (this.loader != null)
            this.loader.flushCache();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.loader != null) {
            this.loader.clearCache();
            // The thumbnail list is emptied only when a loader exists; the field is set to null
            // either way.
            this.thumbItems.clear();
            this.loader = null;
        }
        this.thumbItems = null;
        if (this.listView != null)
            this.listView = null;
        if (this.horizontalList != null)
            this.horizontalList = null;
        if (this.horizontalAdapter != null) {
            this.horizontalAdapter.release();
            this.horizontalAdapter = null;
        }

    }


    public void onItemClick(View view, ThumbImageItem item) {
        // The view passed in is cast to ThumbnailImageView.
        ThumbnailImageView thumbnailView = (ThumbnailImageView) view;
        // isPicked decides between adding an entry and removing one.
        if (!item.isPicked()) {
            // Once the shared list holds Project.maxPhotos entries, a further pick only shows the
            // toast and leaves the item unmarked.
            if (this.selectedItems.size() >= Project.maxPhotos) {
                Toast.makeText(this, "limit " + Project.maxPhotos + " !", 2000).show();
                return;
            }
            thumbnailView.setSelectMode(true);
            // The item is marked before the file is read, and unmarked at the catch so a failed
            // read does not leave it marked.
            item.setSelected(true);
            // read only the image bounds
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated; if the data cannot be decoded they are -1.
            options.inJustDecodeBounds = true;
            File file = new File(item.getPath());
            try {
                InputStream in = new FileInputStream(file);

                // A file that cannot be opened is not added.
                BitmapFactory.decodeStream(in, null, options);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                item.setSelected(false);
                return;
            }
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // Source type 1 and the file path as label; the label is what a later unpick matches
            // against.
            StickerData data = new StickerData();
            data.setSourceType(1);
            data.setLabel(item.getPath());
            data.setWidth(outWidth);
            data.setHeight(outHeight);
            this.selectedItems.add(data);
            horizontalAdapter.notifyDataSetChanged();
        } else {
            // Deselecting clears the item flag and removes its entry from selectedItems.
            thumbnailView.setSelectMode(true);
            item.setSelected(false);
            // Only the first entry with a matching label is removed, and the loop breaks straight
            // after remove so the iterator is not advanced over the changed list.
            for (StickerData data : this.selectedItems) {
                if (item.getPath().equals(data.getLabel())) {
                    this.selectedItems.remove(data);
                    break;
                }
            }
            horizontalAdapter.notifyDataSetChanged();
            thumbnailView.invalidate();
        }
    }

    /**
     * Long clicks are ignored.
     */
    public void onItemLongClick(View view, ThumbImageItem item) {
    }
}
