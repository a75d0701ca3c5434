/*
 * Sends the text typed in nr as a message through zhiling/addSave_Magage.do, together with the
 * user id. The intent's state extra chooses the field: when it is "1", the id extra is sent as
 * jsr, and otherwise as fsr. A reply code of "200" shows the server msg and closes the screen. Any
 * other code, or a failed request, only shows a toast and leaves the text in place for another
 * try.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.DiaoDuMyAdapter;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

public class DiaoDuWzActivity extends Activity implements View.OnClickListener {

	 public static final int SET_NEWSLIST = 0x0000;
	 public static final int query_dq = 0x0001;
	private DiaoDuMyAdapter adt;
	private Button fanhui;
	private PullToRefreshListView lv;
	private EditText nr;
	private Button submit;

	private SpinerPopWindow<String> mSpinerPopWindow;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {


			}
			super.handleMessage(msg);
		}
	};
	String T_CREATE_DATE = "";
	String jsr="";
	String fsr="";
	String state="";
	Context content = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diaodu_wz);
		
		// state is read once; both here and in submit, any value other than "1", null included,
		// takes the fsr path.
		state=getIntent().getStringExtra("state");
		if("1".equals(state)){
			jsr=getIntent().getStringExtra("id");
		}else{
			fsr=getIntent().getStringExtra("id");
		}
		initView();
	}

	private void initView()
	{
		fanhui = (Button) findViewById(R.id.fanhui);
		submit= (Button) findViewById(R.id.submit);
		nr=(EditText) findViewById(R.id.nr);
		addevent();
	}

	private void addevent() {
		fanhui.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	public void submit()
	{
		RequestParams param = new RequestParams();
		// An empty field still yields non-null text, so nr is then sent as an empty string.
		if(nr.getText()!=null)
		{
			param.put("nr", nr.getText().toString());
		}
		if("1".equals(state)){
			param.put("jsr",jsr);
		}else{
			param.put("fsr",fsr);
		}
		param.put("usid", App.userid);
		RequstClient.post(HttpUrl.httpurl + "zhiling/addSave_Magage.do", param,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						System.out.println(data);
						JSONObject jsonObject = JSON.parseObject(data);
						// fastjson's getString turns a numeric code into its text, so both 200 and
						// "200" count as success.
						if ("200".equals(jsonObject.getString("code"))) {
							Toast.makeText(content, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(content, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						}

					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// On failure the screen stays open with the typed text kept, so the user
						// can press submit again.
						Toast.makeText(content, message, Toast.LENGTH_SHORT).show();
					}
				}));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.fanhui:
			finish();
			break;
			case R.id.submit:
				submit();

				break;
		default:
			break;

		}
	}
}
