/*
 * Menu of data-collection entry points that opens each screen only when the user has permission.
 * Each tap looks up a fixed key in the "user_menu" shared preferences; an empty or null value
 * shows a no-permission toast, and any other value starts the matching activity. The back button
 * simply finishes this activity.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.zyfpapp.R;

public class ZiliaoScActivity extends Activity implements
		View.OnClickListener {
	/** 头部 **/
	private Button fanhui;
	private TextView pkhzlsc;
	private TextView xmsjcj;
	private TextView ydbqsjcj;
	private TextView bfcssjcj;
	
	
    Context content =this;
   
	SharedPreferences  sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zlsc);
		getmyview();
		// Read during onCreate, so it is set before any click can reach onClick.
		sp = getSharedPreferences("user_menu", Activity.MODE_PRIVATE);	
		
		
	}

	public void  getmyview(){
		
		
	
		pkhzlsc=(TextView) findViewById(R.id.pkhzlsc);
		xmsjcj=(TextView) findViewById(R.id.xmsjcj);
		ydbqsjcj=(TextView) findViewById(R.id.ydbqsjcj);
		bfcssjcj=(TextView) findViewById(R.id.bfcssjcj);
		fanhui= (Button) findViewById(R.id.fanhui);
		// Listeners are attached only after every view above has been looked up.
		addevent();
	}
	public void addevent(){
		fanhui.setOnClickListener(this);
		pkhzlsc.setOnClickListener(this);
		ydbqsjcj.setOnClickListener(this);
		bfcssjcj.setOnClickListener(this);
		xmsjcj.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		   System.out.println("************ 控件点击事件实现************");
		 	Intent intent;
			
			switch (v.getId()) {
			case R.id.fanhui:
				finish();
			    break;
			
			case R.id.pkhzlsc:
				// A missing key returns the default "", so users without this entry in "user_menu"
				// get the toast.
				if(sp.getString("t_pkh/pkh.do", "")==null ||"".equals(sp.getString("t_pkh/pkh.do", ""))){
					 Toast.makeText(content, "您没有操作权限！", Toast.LENGTH_SHORT).show();
				}else{
					System.out.println("**"+sp.getString("t_pkh/pkh.do", ""));
			        intent=new Intent(content,PingKuHuQueryMyActivity.class);
				    content.startActivity(intent);
				}
				break;
				
			
			case R.id.xmsjcj:
				if(sp.getString("pagems_itementry.do", "")==null ||"".equals(sp.getString("pagems_itementry.do", ""))){
					 Toast.makeText(content, "您没有操作权限！", Toast.LENGTH_SHORT).show();
				}else{
					System.out.println(sp.getString("pagems_itementry.do", ""));
					intent=new Intent(content,MsjdXmQueryActivity.class);
			        content.startActivity(intent);
				} 
				break;	
				
			case R.id.ydbqsjcj:
				if(sp.getString("t_ydbq/t_ydfp_bqnh.do", "")==null ||"".equals(sp.getString("t_ydbq/t_ydfp_bqnh.do", ""))){
					 Toast.makeText(content, "您没有操作权限！", Toast.LENGTH_SHORT).show();
				}else{
					System.out.println(sp.getString("t_ydbq/t_ydfp_bqnh.do", ""));
					// No T_YPT_LM_WZ_ID extra is added, so the relocation list screen receives
					// null for it.
					intent = new Intent(ZiliaoScActivity.this,
							YiDiBanQianQueryMyActivity.class);
					content.startActivity(intent);
				} 
				 
				break;
				
			case R.id.bfcssjcj:
				if(sp.getString("jdbf/page_jdbf_m.do", "")==null ||"".equals(sp.getString("jdbf/page_jdbf_m.do", ""))){
					 Toast.makeText(content, "您没有操作权限！", Toast.LENGTH_SHORT).show();
				}else{
					System.out.println(sp.getString("jdbf/page_jdbf_m.do", ""));
					intent=new Intent(content,BangFuDuiXiangQueryActivity.class);
			        content.startActivity(intent);  
				} 
				break;
			}
	
	

		
	}
		
	
	private   PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
		}

	};

}
