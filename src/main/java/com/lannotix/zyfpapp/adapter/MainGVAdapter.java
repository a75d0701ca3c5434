package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.SDCardImageLoader;
import com.lannotix.zyfpapp.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Grid of the local pictures chosen on PhotoMainActivity. Each map holds "path" (a local file)
 * and "text", the upload state: 1 when added, "3" waiting, "2" uploading, "4" failed. Every cell
 * has the progress bar R.id.jindutiao; PhotoMainActivity takes the one of cell 0.
 */
public class MainGVAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<Map<String, Object>> mData;
    private SDCardImageLoader loader;

    public MainGVAdapter(Context context, ArrayList<Map<String, Object>> Data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = Data;
        // Decoded images are bounded by the screen size that PhotoMainActivity stored.
        loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
    }

    public final class ViewHolder {
        public ImageView photo;
        public ProgressBar progressbar;
        public TextView state;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_gridview_item, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.main_gridView_item_photo);
            holder.progressbar = (ProgressBar) convertView.findViewById(R.id.jindutiao);
            holder.state = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = mData.get(position);
        String path = map.get("path") == null ? null : map.get("path").toString();
        // The tag is replaced even with null, so a recycled cell stops taking the previous path.
        holder.photo.setTag(path);
        holder.photo.setImageDrawable(null);
        if (path != null) {
            loader.loadImage(4, path, holder.photo);
        }
        String text = map.get("text") == null ? "" : map.get("text").toString();
        String state;
        if ("3".equals(text)) {
            state = "待上传";
        } else if ("2".equals(text)) {
            state = "上传中";
        } else if ("4".equals(text)) {
            state = "上传失败";
        } else {
            state = "已选";
        }
        holder.state.setText(state);
        holder.progressbar.setVisibility("2".equals(text) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
