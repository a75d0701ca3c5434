/*
 * Shows a full-width list of strings in a focusable popup with a transparent background and
 * reports which row the user taps. A tap writes the chosen string into the bound TextView, sends
 * it to the Handler with the caller's tag as the message code and the row index as arg1, stores
 * that index, and closes the popup. changelist swaps in new data later, and getPosition reads back
 * the last pick.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.ListStringAdapter;
import com.lannotix.zyfpapp.util.BasePopupWindow;

import java.util.List;

/**
 * 
 * @explain 输入框弹出列表PopWindow
 */
public class EditListPopWindow extends BasePopupWindow {

	private LayoutInflater inflater;

	private ListView mListView; // 列表

	private ListStringAdapter mAdapter;// 适配器

	private TextView textContent;

	private List<String> list;

	private Handler handler;

	private Context context;

	/**
	 * Message code chosen by the caller, so one Handler can tell apart several list popups that
	 * share it.
	 */
	private int tag = -1;// 自定义tag

	/**
	 * Index of the last tapped row; stays -1 until a row is tapped.
	 */
	private int myPosition = -1;// 自定义position

	public EditListPopWindow(Context context, TextView textContent, List<String> list, Handler handler, int tag) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.textContent = textContent;
		this.handler = handler;
		this.list = list;
		this.tag = tag;
		this.context = context;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = inflater.inflate(R.layout.spiner_window_layout, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new ListStringAdapter(context, list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myPosition = position;
				if (textContent != null) {
					// Joining an empty string turns a null entry into the text null.
					textContent.setText(list.get(position) + "");
				}
				if (handler != null) {
					// what is the tag, arg1 is the row index, arg2 is 0 and obj is the row text.
					// For example, tag 200 and row 3 give what=200 and arg1=3.
					handler.obtainMessage(tag, position, 0, list.get(position) + "").sendToTarget();// 将选中项发送给Handler
				}
				dismiss();
			}
		});
	}

	public void changelist(List<String> myList) {
		// Both the field and the adapter get the new list, so the click handler and getList index
		// the same rows the user sees.
		list = myList;
		mAdapter.setList(myList);
		mAdapter.notifyDataSetChanged();
	}

	public ListStringAdapter getmAdapter() {
		return mAdapter;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public List<String> getList() {
		return list;
	}

	public int getPosition() {
		return myPosition;
	}

}
