/*
 * Shows a full-width popup list of strings. Picking an item copies it into an optional TextView,
 * closes the window and, if a Handler was given, sends the chosen string as a message with what 0.
 * The field list and the adapter must hold the same list, because the click handler looks up the
 * chosen string by position in the field; changelist keeps them in step by updating both.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.ListStringAdapter;
import com.lannotix.zyfpapp.util.App;

import java.util.List;

/**
 * 字符串列表选择的popwindow
 * 
 */
public class StudentEditListNoTitlePopWindow extends PopupWindow {

	private LayoutInflater inflater;
	private ListView mListView;

	private ListStringAdapter mAdapter;
	private List<String> list;

	private TextView textContent;
	private Handler handler;

	/**
	 * textContent and handler may each be null, since the click handler checks both before using
	 * them.
	 */
	public StudentEditListNoTitlePopWindow(Context context,
			TextView textContent, List<String> list, Handler handler) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.textContent = textContent;
		this.handler = handler;
		this.list = list;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = inflater.inflate(R.layout.spiner_window_layout, null);

		setContentView(view);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		// The adapter is built with the application instance from App rather than with the context
		// passed in.
		mAdapter = new ListStringAdapter(App.getInstance(), list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (textContent != null) {
					// Appending "" makes a null element show as the text "null" instead of passing
					// null to setText.
					textContent.setText(list.get(position) + "");
				}
				// The window closes before the message is sent, and sendToTarget only queues the
				// message, so the receiver runs after this click returns.
				dismiss();
				// 将选中项发送给handler
				if (handler != null) {
					// For example, choosing the third row sends what 0 with obj equal to
					// list.get(2) as a string.
					handler.obtainMessage(0, list.get(position) + "").sendToTarget();
				}
			}

		});
	}

	public void changelist(List<String> myList) {
		// Updating the field keeps list.get(position) in the click handler aligned with what the
		// adapter now shows.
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

}
