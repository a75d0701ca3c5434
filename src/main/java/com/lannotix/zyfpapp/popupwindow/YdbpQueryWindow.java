/*
 * Builds a popup with two text fields and a search button that passes query conditions to the
 * YiDiBanQianQueryMyActivity that created it. It reuses the window_pkh_querytiaojian layout. On
 * click, it writes the fields into the activity's huname and XX_address, posts SET_NEWSLIST to the
 * activity's handler and dismisses the window held in the activity's pkhquerywindow field. Because
 * the fields are set before the message is queued, the handler of that message sees the new
 * values.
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
import com.lannotix.zyfpapp.activity.YiDiBanQianQueryMyActivity;
import com.lannotix.zyfpapp.adapter.MsjdJdzLbAdapter;

import java.util.List;
import java.util.Map;

/**  
 * @Description: YDBQ 查询条件窗口
 */

public class YdbpQueryWindow<T> extends PopupWindow {
	private LayoutInflater inflater;
	private ListView mListView;

	private MsjdJdzLbAdapter mAdapter;

	private List<Map<String, Object>> list;
    private YiDiBanQianQueryMyActivity context;
    
	private EditText huzhuname;
	private EditText xx_address;
	private Button sousuo;
	/**
	 * The concrete activity type is needed because the click handler writes its public fields and
	 * uses its handler and window field.
	 */
	public YdbpQueryWindow(YiDiBanQianQueryMyActivity context) {
		super(context);
		inflater = LayoutInflater.from(context);
	    this.context=context;
		init();
	}
	private void init() {
		View view = inflater.inflate(R.layout.window_pkh_querytiaojian, null);
		setContentView(view);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable so the text fields can receive keyboard input.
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
					
					// An empty field stores an empty string and overwrites any earlier condition.
					context.huname=huzhuname.getText().toString();
				}
				if(xx_address.getText()!=null)
				{
					
					context.XX_address=xx_address.getText().toString();
				}
				System.out.println("***********************************");
				System.out.println("context.huname："+context.huname);
				System.out.println("context.XX_address："+context.XX_address);
				// Queued only after both conditions are written, so the receiver reads a
				// consistent pair.
				context.handler.obtainMessage(YiDiBanQianQueryMyActivity.SET_NEWSLIST).sendToTarget();
				
				context.pkhquerywindow.dismiss();
			}
		});
	}

}
