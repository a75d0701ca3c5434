/*
 * Lets the user pick device images in a grid. onCreate reads every image path from MediaStore once
 * into allPaths, newest first. PhotoWallAdapter draws allPaths and ticks each cell whose path is
 * in selectPaths. A tap toggles that path in selectPaths and redraws. queding passes selectPaths
 * to back and closes the picker, and fanhui closes it without returning anything. back is
 * protected so a subclass can send the same list to a different screen.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.tool.Options;

import java.util.ArrayList;

/**
 * Picks pictures from the device's images, newest first, and hands the chosen paths back to the
 * PhotoMainActivity already on the stack as "code" = 100 and "paths".
 */
public class PhotoWallActivity extends Activity implements View.OnClickListener {
    private TextView fanhui;
    private TextView queding;
    private GridView photo_wall_grid;
    /** 手机里所有图片的路径 */
    ArrayList<String> allPaths = new ArrayList<String>();
    /** 选中的图片路径 */
    ArrayList<String> selectPaths = new ArrayList<String>();
    PhotoWallAdapter adapter;
    /**
     * Shared loader instance; it is set up here only if nothing has initialised it yet.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_wall);
        fanhui = (TextView) findViewById(R.id.fanhui);
        queding = (TextView) findViewById(R.id.queding);
        photo_wall_grid = (GridView) findViewById(R.id.photo_wall_grid);
        fanhui.setOnClickListener(this);
        queding.setOnClickListener(this);
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        // Options used for every grid cell's image.
        options = Options.getListOptions();
        // Runs before the adapter is made, so the grid starts filled; the paths are not reloaded
        // while the screen stays open.
        getImages();
        adapter = new PhotoWallAdapter();
        photo_wall_grid.setAdapter(adapter);
        photo_wall_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = allPaths.get(position);
                // Toggle on the path itself, and additions append, so selectPaths keeps tap order,
                // for example taps on A, B, A leave [B].
                if (selectPaths.contains(path)) {
                    selectPaths.remove(path);
                } else {
                    selectPaths.add(path);
                }
                // Redraws all cells so the checkboxes follow selectPaths.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 查询手机里的图片，最新的在前
     */
    private void getImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        // A null cursor leaves allPaths empty and the grid blank.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 0 is DATA, the only column in the projection, holding the file path.
            allPaths.add(cursor.getString(0));
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fanhui:
            finish();
            break;
        case R.id.queding:
            back(selectPaths);
            // The picker closes after back has started the target screen.
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * CLEAR_TOP|SINGLE_TOP delivers the paths to the existing screen's onNewIntent, so the extras
     * it was started with are kept.
     */
    protected void back(ArrayList<String> paths) {
        Intent intent = new Intent(this, PhotoMainActivity.class);
        intent.putExtra("code", 100);
        intent.putStringArrayListExtra("paths", paths);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Cells are bound only from allPaths and selectPaths, so a recycled cell always shows the
     * right picture and tick.
     */
    class PhotoWallAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return allPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoWallActivity.this).inflate(R.layout.photo_wall_item, parent, false);
            }
            ImageView photo = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
            String path = allPaths.get(position);
            imageLoader.displayImage("file://" + path, photo, options);
            cb.setChecked(selectPaths.contains(path));
            return convertView;
        }
    }
}
