/*
 * Search bar popup: shows a caller-given title and hint over one text field. When the search
 * button is pressed, it sends the trimmed text to the caller's Handler with the caller's tag as
 * the message code. Blank input shows a reused warning toast instead. The popup stays open after a
 * search, and clear empties the field for reuse.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.zyfpapp.R;

/**
 * 
 * @explain 直接搜索框
 */
public class OtherSportPopWindow extends PopupWindow {

	private LayoutInflater inflater;

	private Handler handler; // 接收搜索条件用

	private Context context; // 上下文

	private EditText editName; // 输入框

	private Button serchButton; // 确定搜索

	private Toast toast;

	private TextView searchTitle;// 搜索主题

	/**
	 * Message code for the search text; -100 only until the constructor sets it.
	 */
	private int tag = -100; // 自定义Handler的标志

	@SuppressLint("InflateParams")
	public OtherSportPopWindow(Context context, Handler handler, int tag, String title, String hint) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.context = context;
		this.tag = tag;
		init(title, hint);
	}

	@SuppressLint("InflateParams")
	private void init(String title, String hint) {
		View view = inflater.inflate(R.layout.spiner_other_sport, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		editName = (EditText) view.findViewById(R.id.sp_other_name);
		searchTitle=(TextView) view.findViewById(R.id.searchTitle);
		// Joining an empty string shows a null title or hint as the text null instead of passing
		// null.
		searchTitle.setText(title+"");
		editName.setHint(hint+"");
		editName.requestFocus();
		serchButton = (Button) view.findViewById(R.id.sp_other_serarch);
		serchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input made only of spaces counts as empty because of the trim.
				if (!TextUtils.isEmpty(editName.getText().toString().trim())) {
					// obj holds the trimmed text; arg1 and arg2 are left at 0.
					handler.obtainMessage(tag, editName.getText().toString().trim()).sendToTarget();// 将搜索条件发送给Handler
				} else {
					getToast().show();
				}
			}
		});
	}

	public void clear() {
		if (editName != null) {
			editName.setText("");
		}
	}

	public Toast getToast() {
		// Created once on first use and then reused, so repeated blank searches show the same
		// Toast.
		if (toast == null) {
			toast = Toast.makeText(context, "请输入搜索条件", Toast.LENGTH_SHORT);
		}
		return toast;
	}

}
