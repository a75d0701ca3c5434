/*
 * Shows a small search-condition popup owned by BangFuDuiXiangQueryActivity and hands results back
 * by writing into that activity's fields. A click on the search button stores the typed household
 * name in the activity's huname, posts SET_NEWSLIST to the activity's handler, and closes the
 * popup through the activity's own bangfuduixiangquerywindow reference, so that field must hold
 * this instance.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.BangFuDuiXiangQueryActivity;
import com.lannotix.zyfpapp.adapter.MsjdJdzLbAdapter;

import java.util.List;
import java.util.Map;

public class BangFuDuiXiangQueryWindow<T> extends PopupWindow {

	private LayoutInflater inflater;
	private ListView mListView;
	private List<Map<String, Object>> list;
	private MsjdJdzLbAdapter mAdapter;
	/**
	 * Typed as the concrete activity rather than Context, so the click handler can reach its
	 * public huname, handler and window fields.
	 */
	private BangFuDuiXiangQueryActivity context;
	// 查询的控件
	private EditText huzhuname;
	private EditText xx_address;
	private Button sousuo;

	public BangFuDuiXiangQueryWindow(BangFuDuiXiangQueryActivity context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		init();
	}

	private void init() {
		View view = inflater.inflate(R.layout.window_bfdx_querytiaojian, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		huzhuname = (EditText) view.findViewById(R.id.huzhuname);
		xx_address = (EditText) view.findViewById(R.id.xx_address);
		sousuo = (Button) view.findViewById(R.id.qitasousuo);
		sousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (huzhuname.getText() != null) {
					context.huname = huzhuname.getText().toString();
				}
				// The message is queued, so the activity handles it after this click returns and
				// sees the huname just written.
				context.handler.obtainMessage(BangFuDuiXiangQueryActivity.SET_NEWSLIST).sendToTarget();
				context.bangfuduixiangquerywindow.dismiss();
			}
		});
	}

}
