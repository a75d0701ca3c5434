/*
 * Builds a popup with two text fields and a search button that passes project query conditions to
 * the MsjdXmQueryActivity that created it. It inflates window_xm_querytiaojian. On click, it
 * stores the first field in the activity's xmnameString and the second in nianduString, posts
 * SET_NEWSLIST to the activity's handler, then dismisses the window through the activity's
 * ziliaoxmquerywindow field.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.MsjdXmQueryActivity;
import com.lannotix.zyfpapp.adapter.MsjdJdzLbAdapter;

import java.util.List;
import java.util.Map;

/**  
 * @Description: 资料报送项目 查询条件窗口
 */

public class ZiliaoXmQueryWindow<T> extends PopupWindow {
	private LayoutInflater inflater;
	private ListView mListView;

	private MsjdJdzLbAdapter mAdapter;

	private List<Map<String, Object>> list;
    private MsjdXmQueryActivity context;
    
	private EditText huzhuname;
	private EditText xx_address;
	private Button sousuo;
	/**
	 * The activity is kept with its concrete type because the click handler writes its public
	 * fields and uses its handler.
	 */
	public ZiliaoXmQueryWindow(MsjdXmQueryActivity context) {
		super(context);
		inflater = LayoutInflater.from(context);
	    this.context=context;
		init();
	}
	private void init() {
		View view = inflater.inflate(R.layout.window_xm_querytiaojian, null);
		setContentView(view);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable so the text fields can take keyboard input.
		setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);
		huzhuname = (EditText) view.findViewById(R.id.huzhuname);
		xx_address = (EditText) view.findViewById(R.id.xx_address);
		sousuo = (Button) view.findViewById(R.id.qitasousuo);
		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(huzhuname.getText()!=null)
				{
					
					// The field named huzhuname feeds xmnameString here, and xx_address feeds
					// nianduString below. An empty field stores an empty string.
					context.xmnameString=huzhuname.getText().toString();
				}
				if(xx_address.getText()!=null)
				{
					
					context.nianduString=xx_address.getText().toString();
				}
				// Sent only after both values are stored, so the handler reads the new conditions.
				context.handler.obtainMessage(MsjdXmQueryActivity.SET_NEWSLIST).sendToTarget();
				context.ziliaoxmquerywindow.dismiss();
			}
		});
	}

}
