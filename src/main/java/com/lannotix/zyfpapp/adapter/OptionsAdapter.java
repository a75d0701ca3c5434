package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;

import java.util.List;
import java.util.Map;

/**
 * Picker rows showing T_DQ_NAME. The caller's list is kept as it is, not copied: the
 * popups clear and refill it and then call notifyDataSetChanged.
 */
public class OptionsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;
    private String key;

    public OptionsAdapter(Context context, List<Map<String, Object>> Data) {
        this(context, Data, "T_DQ_NAME");
    }

    /** Rows showing another key of the maps. */
    protected OptionsAdapter(Context context, List<Map<String, Object>> Data, String key) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = Data;
        this.key = key;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_options, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.textView1);
        Object value = mData.get(position).get(key);
        name.setText(value == null ? "" : value.toString());
        return convertView;
    }
}
