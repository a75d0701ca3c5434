/*
 * Adapter that shows each string of list as one spiner_text row. setList swaps the list without
 * redrawing, so callers call notifyDataSetChanged afterwards.
 */
package com.lannotix.zyfpapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;

import java.util.List;

/**
 * One row per string, in list order, since the popups map a clicked position back to
 * list.get(position).
 */
public class ListStringAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> list;

    public ListStringAdapter(Context context, List<String> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before its data does.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; rows are reused when convertView is given.
            convertView = mInflater.inflate(R.layout.spiner_text, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.textView);
        // Adding "" makes a null entry show as the text "null" instead of throwing.
        text.setText(list.get(position) + "");
        return convertView;
    }
}
