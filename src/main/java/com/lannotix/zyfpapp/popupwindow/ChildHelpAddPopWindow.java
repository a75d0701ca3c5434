/*
 * Collects a new visit record for one named person and posts it to the server. The form shows the
 * name and may prefill bfcsn and bfqk from map. On submit both fields must be non-blank; then
 * zjid, bfcsn and bfqk go to addJdbfcs_app.do through RequstClient, with a LoadDatahandler wrapped
 * in LoadCacheResponseLoginouthandler. The popup closes after any response: success shows the
 * server's msg and may notify the caller's handler, and failure shows the error message.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.BasePopupWindow;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.Map;

/**
 * @ClassName: ChildHelpAddPopWindow
 * @Description: 增加走访PopWindow
 */
public class ChildHelpAddPopWindow extends BasePopupWindow {

	private LayoutInflater inflater;

	private Handler handler;
	private Map<String, Object> map;
	private Context context;
	// 姓名
	private TextView sp_help_name;
	// 第几次备访
	private EditText sp_help_step;
	// 备访情况
	private EditText sp_help_content;
	// 确定按钮
	private Button sp_help_submit;
	// 取消按钮
	private Button sp_help_cancle;
	private String name = "";

	/**
	 * handler may be null, and map may be null for display, but a submit needs map non-null with a
	 * zjid entry.
	 */
	public ChildHelpAddPopWindow(Context context, Handler handler,
			Map<String, Object> map, String name) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.map = map;
		this.context = context;
		this.name = name;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = inflater.inflate(R.layout.spiner_child_help, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		sp_help_name = (TextView) view.findViewById(R.id.sp_help_name);
		sp_help_step = (EditText) view.findViewById(R.id.sp_help_step);
		sp_help_content = (EditText) view.findViewById(R.id.sp_help_content);
		sp_help_name.setText(name + "");
		// Prefill is optional: a null map or a missing key leaves the field empty.
		if (map != null) {
			if (map.get("bfcsn") != null) {
				sp_help_step.setText(map.get("bfcsn").toString() + "");
			}
			if (map.get("bfqk") != null) {
				sp_help_content.setText(map.get("bfqk").toString() + "");
			}
		}

		sp_help_submit = (Button) view.findViewById(R.id.sp_help_submit);
		sp_help_cancle = (Button) view.findViewById(R.id.sp_help_cancle);
		sp_help_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed before the check, so input of only spaces counts as
				// empty and nothing is sent.
				if (TextUtils.isEmpty(sp_help_content.getText().toString()
						.trim())
						|| TextUtils.isEmpty(sp_help_step.getText().toString()
								.trim())) {
					getToast().show();
					return;
				}
				RequestParams params = new RequestParams();
				params.put("zjid", map.get("zjid").toString() + "");
				params.put("bfcsn", sp_help_step.getText().toString().trim());
				params.put("bfqk", sp_help_content.getText().toString().trim());
				RequstClient.post(HttpUrl.httpurl + "addJdbfcs_app.do", params,new LoadCacheResponseLoginouthandler(context, new LoadDatahandler(){
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// The response must parse as a JSON object with a msg entry, since its
						// toString is called directly.
						JSONObject json = JSON.parseObject(response);
						Toast.makeText(context, json.get("msg").toString(),
								Toast.LENGTH_SHORT).show();
						if (handler != null) {
							// The caller is told only when both a handler and a position exist,
							// and message code 3 carries that position as the message object.
							if (map.get("position") != null) {
								handler.obtainMessage(3, map.get("position"))
										.sendToTarget();
							}
						}
						ChildHelpAddPopWindow.this.dismiss();
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						ChildHelpAddPopWindow.this.dismiss();
					}
				}));
			}
		});
		sp_help_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private Toast toast;

	/**
	 * Built lazily and reused, so repeated invalid submits show the same toast again.
	 */
	public Toast getToast() {
		if (toast == null) {
			toast = Toast
					.makeText(context, "请对应输入红色必填项", Toast.LENGTH_SHORT);
		}
		return toast;
	}

}
