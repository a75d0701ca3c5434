/*
 * Shows a single project's detail view, filled from one server request made when the screen opens.
 * onCreate inflates the layout, and initView binds the text views and reads the xmid and xmt_dw_id
 * extras from the launching Intent. addevent then posts SET_NEWSLIST to the handler, which clears
 * listdata and calls listzpzw. listzpzw posts both ids to the ms_projectspeed endpoint. On success
 * it passes the first row of lst_dw to xmjbinfofuzhi for the header fields and appends the
 * listmap1 rows to listdata for MsjdXmJdbgQueryAdapter, which is given the xmjdbg container.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.MsjdXmJdbgQueryAdapter;
import com.lannotix.zyfpapp.popupwindow.SpinerMsjdJdzWindow;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsjdXmInfoQueryActivity extends Activity implements
		View.OnClickListener {

	int page = 1;// 页码
	int rows = 15;// 每页几条
	public Context context = this;
	private EditText xmname;
	private Button sousuo;
	private LinearLayout xmjdbg;
	private TextView T_DQ_NAME;
	private TextView XMNAME; 
	private TextView T_DW_NAME;
	private TextView XMBNUMBER;
	private TextView XMWYBH;
	private TextView XMND;
	private TextView XMZXMZ;
	private TextView XMZJMX;
	private TextView XMFZR;
	private TextView XMWCTIME;
	private TextView XMSTARTTIME;
	private TextView XMSFJG;
	private TextView XMPROGRESS;
	private TextView XMJGTIME;
	private TextView num;
	private TextView XMCZZJ;
	private TextView XMZCZJ;
	private TextView XMZHZJ;
	private TextView XMFGRS;
	private TextView XMFGNHS;
	private TextView XMDXZJ;
	private TextView XMFZPGNHS;
	private TextView XMFZPGRKS;
	private TextView XMCZZJHENR;
	private TextView XMSSDW;
	private TextView XMHPWH;
	private TextView SNAME;
	private TextView SNAME1;
	private TextView SNAME2;
	private TextView SNAME3; 
	
	
	private String xmt_dw_id;
	public String xmid;
	
	String T_HF_DATE = "";
	/**
	 * Holds the listmap1 rows from the latest response; the handler clears it before each request
	 * so rows from an earlier load are not kept.
	 */
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	
	private Intent intent;
	private MsjdXmJdbgQueryAdapter adt;
	
	
	private TextView fanhui; 
	
	private SpinerMsjdJdzWindow<String> mSpinerPopWindow; 
	
	
	/**
	 * Message code that the handler answers by reloading; query_dq is not handled by the switch in
	 * handleMessage.
	 */
	public final static int SET_NEWSLIST = 0;
	public final static int query_dq = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msjd_xminfoqeury);
		System.out.println("************MsjdMainActivity***********");
		initView();
	}

	private void initView() {
		XMNAME = (TextView) findViewById(R.id.XMNAME);
		T_DW_NAME = (TextView) findViewById(R.id.T_DW_NAME);
		T_DQ_NAME = (TextView) findViewById(R.id.T_DQ_NAME);
		XMBNUMBER = (TextView) findViewById(R.id.XMBNUMBER);
		XMWYBH = (TextView) findViewById(R.id.XMWYBH);
		XMND = (TextView) findViewById(R.id.XMND);
		XMZXMZ = (TextView) findViewById(R.id.XMZXMZ);
		XMZJMX = (TextView) findViewById(R.id.XMZJMX);
		XMFZR = (TextView) findViewById(R.id.XMFZR);
		XMWCTIME = (TextView) findViewById(R.id.XMWCTIME);
		XMSTARTTIME = (TextView) findViewById(R.id.XMSTARTTIME);
		XMSFJG = (TextView) findViewById(R.id.XMSFJG);
		XMPROGRESS = (TextView) findViewById(R.id.XMPROGRESS);
		XMJGTIME = (TextView) findViewById(R.id.XMJGTIME);
		num = (TextView) findViewById(R.id.num);
		XMCZZJ = (TextView) findViewById(R.id.XMCZZJ);
		XMZCZJ = (TextView) findViewById(R.id.XMZCZJ);
		XMZHZJ = (TextView) findViewById(R.id.XMZHZJ);
		XMFGRS = (TextView) findViewById(R.id.XMFGRS);
		XMFGNHS = (TextView) findViewById(R.id.XMFGNHS);
		XMDXZJ = (TextView) findViewById(R.id.XMDXZJ);
		XMFZPGNHS = (TextView) findViewById(R.id.XMFZPGNHS);
		XMFZPGRKS = (TextView) findViewById(R.id.XMFZPGRKS);
		XMCZZJHENR = (TextView) findViewById(R.id.XMCZZJHENR);
		XMSSDW = (TextView) findViewById(R.id.XMSSDW);
		XMHPWH = (TextView) findViewById(R.id.XMHPWH);
		SNAME = (TextView) findViewById(R.id.SNAME);
		SNAME1 = (TextView) findViewById(R.id.SNAME1); 
		SNAME2 = (TextView) findViewById(R.id.SNAME2);
		SNAME3 = (TextView) findViewById(R.id.SNAME3); 
		
		// Both extras are read before addevent triggers the request, because listzpzw sends these
		// fields as the request parameters; a missing extra leaves the field null.
		xmt_dw_id = getIntent().getStringExtra("xmt_dw_id");
		xmid = getIntent().getStringExtra("xmid");
		fanhui = (TextView) findViewById(R.id.fanhui);
		xmjdbg = (LinearLayout) findViewById(R.id.xmjdbg);
		addevent();
	}

	private void addevent() {
		fanhui.setOnClickListener(this);
		// The load is queued on the handler rather than called directly, so it runs on the main
		// thread after onCreate returns.
		handler.obtainMessage(SET_NEWSLIST).sendToTarget();
	}
	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so it is
	 * bound to the looper of the thread that constructs the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// Clearing first keeps listdata limited to the rows of the response about to be
				// fetched.
				listdata.clear();
				listzpzw();
				break;
			}
			super.handleMessage(msg);
		}
	};

	
	

	/**
	 * The response handling runs inside the LoadDatahandler callbacks, so any code that needs the
	 * filled views or listdata must run after onSuccess, not after this method returns.
	 */
	public void listzpzw() {
		RequestParams param = new RequestParams();
		param.put("xmid", xmid);
		param.put("xmt_dw_id", xmt_dw_id);   
		RequstClient
				.post(HttpUrl.httpurl + "android_msjd/ms_projectspeed.do", param,
						new LoadCacheResponseLoginouthandler(this,
								new LoadDatahandler() {

									@Override
									public void onSuccess(String data) {
										System.out.println(data);
										JSONObject jsonObject = JSON
												.parseObject(data);
										// Both arrays start empty, so a response without lst_dw or
										// listmap1 gives empty lists instead of a parse of null.
										JSONArray jsonArray = new JSONArray();
										JSONArray jsonArray2 = new JSONArray();
										if (jsonObject.getString("lst_dw") != null) {
											jsonArray = JSON.parseArray(jsonObject
													.getString("lst_dw"));
										}
										if (jsonObject.getString("listmap1") != null) {
											jsonArray2 = JSON.parseArray(jsonObject
													.getString("listmap1"));
										}
										Log.e("", data);
										// JSONHelper.reflect converts each array into a list of
										// maps keyed by the JSON field names that xmjbinfofuzhi
										// and the adapter look up.
										List<Map<String, Object>> dwList = (List<Map<String, Object>>) JSONHelper
												.reflect(jsonArray);
										List<Map<String, Object>> jdbgList = (List<Map<String, Object>>) JSONHelper
												.reflect(jsonArray2);
										
										// Rows are appended in server order to the list that the
										// handler cleared, so the adapter sees only this
										// response's rows.
										for(int i = 0;i < jdbgList.size();i++){
											listdata.add(jdbgList.get(i));
										}
										// The header is only filled when lst_dw has at least one
										// row, because xmjbinfofuzhi reads element 0 without
										// checking size; otherwise the views keep their layout
										// text.
										if (dwList.size() > 0) {
											xmjbinfofuzhi(dwList);
										}
										
										// The adapter is given the xmjdbg container along with the
										// data, and it is rebuilt on each successful response.
										adt = new MsjdXmJdbgQueryAdapter(
												context, listdata,xmjdbg);
									}
 
									@Override
									public void onFailure(String error,
											String message) {
										// The parent handler's failure behaviour runs first, and
										// then the error is printed; the views and listdata are
										// left as they were.
										super.onFailure(error, message);
										System.out.println("**************");
										System.out.println("error:" + error);
									}

								}));

	}


	

	@Override
	public void onClick(View v) {
		// Only the fanhui view is registered with this listener, so the only case closes the
		// screen.
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}
	
	/**
	 * Copies the values of the first map in list into the header TextViews. Every field defaults
	 * to "--" and is replaced only when the key is present, non-null and not the empty String.
	 * Some fields get a unit suffix, and the completion flag is translated.
	 */
	public void xmjbinfofuzhi(List<Map<String, Object>> list){
		
		//取出数据
		String XMNAMEtext = "--";
		String T_DW_NAMEtext = "--";
		String T_DQ_NAMEtext = "--";
		String T_DQ1_NAMEtext = "";
		String T_DQ2_NAMEtext = ""; 
		String XMBNUMBERtext = "--";
		String XMWYBHtext = "--";
		String XMNDtext = "--";
		String XMZXMZtext = "--"; 
		String XMZJMXtext = "--";
		String XMFZRtext = "--";
		String XMWCTIMEtext = "--";
		String XMSTARTTIMEtext = "--";
		String XMSFJGtext = "--";
		String XMPROGRESStext = "--";
		String XMJGTIMEtext = "--";
		String numtext = "--";
		String XMCZZJtext = "--";
		String XMZHZJtext = "--";
		String XMZCZJtext = "--";
		String XMFGNHStext = "--";
		String XMHPWHtext = "--";
		String XMFGRStext = "--";
		String XMDXZJtext = "--";
		String XMFZPGNHStext = "--";
		String XMCZZJHENRtext = "--";
		String XMSSDWtext = "--";
		String SNAMEtext = "--";
		String SNAME1text = "--";
		String SNAME2text = "--";
		String SNAME3text = "--";
		
		// "".equals only matches an empty String value, so a numeric value such as 0 still passes
		// and is shown through toString.
		if(list.get(0).get("XMNAME") != null && !"".equals(list.get(0).get("XMNAME"))){
			XMNAMEtext= list.get(0).get("XMNAME").toString();
		}
		if(list.get(0).get("T_DW_NAME") != null && !"".equals(list.get(0).get("T_DW_NAME"))){
			T_DW_NAMEtext= list.get(0).get("T_DW_NAME").toString();
		}
		if(list.get(0).get("T_DQ_NAME") != null && !"".equals(list.get(0).get("T_DQ_NAME"))){
			T_DQ_NAMEtext= list.get(0).get("T_DQ_NAME").toString();
		}
		if(list.get(0).get("T_DQ1_NAME") != null && !"".equals(list.get(0).get("T_DQ1_NAME"))){
			T_DQ1_NAMEtext= list.get(0).get("T_DQ1_NAME").toString();
		}
		if(list.get(0).get("T_DQ2_NAME") != null && !"".equals(list.get(0).get("T_DQ2_NAME"))){
			T_DQ2_NAMEtext= list.get(0).get("T_DQ2_NAME").toString();
		}
		// The three area parts are joined with no separator, and the two later parts default to ""
		// rather than "--". For example, T_DQ_NAME "A", T_DQ1_NAME "B" and no T_DQ2_NAME give
		// "AB". With T_DQ_NAME missing but T_DQ1_NAME "B", the result is "--B".
		T_DQ_NAMEtext = T_DQ_NAMEtext+T_DQ1_NAMEtext+T_DQ2_NAMEtext;
		if(list.get(0).get("XMBNUMBER") != null && !"".equals(list.get(0).get("XMBNUMBER"))){
			XMBNUMBERtext= list.get(0).get("XMBNUMBER").toString();
		}
		if(list.get(0).get("XMWYBH") != null && !"".equals(list.get(0).get("XMWYBH"))){
			XMWYBHtext= list.get(0).get("XMWYBH").toString();
		}
		if(list.get(0).get("XMND") != null && !"".equals(list.get(0).get("XMND"))){
			XMNDtext= list.get(0).get("XMND").toString();
		}
		if(list.get(0).get("XMZXMZ") != null && !"".equals(list.get(0).get("XMZXMZ"))){
			XMZXMZtext= list.get(0).get("XMZXMZ").toString();
		}
		if(list.get(0).get("XMZJMX") != null && !"".equals(list.get(0).get("XMZJMX"))){
			XMZJMXtext= list.get(0).get("XMZJMX").toString();
		}
		if(list.get(0).get("XMFZR") != null && !"".equals(list.get(0).get("XMFZR"))){
			XMFZRtext= list.get(0).get("XMFZR").toString();
		}
		if(list.get(0).get("XMWCTIME") != null && !"".equals(list.get(0).get("XMWCTIME"))){
			XMWCTIMEtext= list.get(0).get("XMWCTIME").toString();
		}
		if(list.get(0).get("XMSTARTTIME") != null && !"".equals(list.get(0).get("XMSTARTTIME"))){
			XMSTARTTIMEtext= list.get(0).get("XMSTARTTIME").toString();
		}
		if(list.get(0).get("XMSFJG") != null && !"".equals(list.get(0).get("XMSFJG"))){
			XMSFJGtext= list.get(0).get("XMSFJG").toString();
		}
		// The flag text is matched only after it is read, so "0" and "1" become the two status
		// words, while any other value, including the "--" default, is shown unchanged.
		if("0".equals(XMSFJGtext)){
			XMSFJGtext= "未竣工";    
		}
		if("1".equals(XMSFJGtext)){ 
			XMSFJGtext= "竣工";
		}
		if(list.get(0).get("XMPROGRESS") != null && !"".equals(list.get(0).get("XMPROGRESS"))){
			XMPROGRESStext= list.get(0).get("XMPROGRESS").toString();
		}
		if(list.get(0).get("XMJGTIME") != null && !"".equals(list.get(0).get("XMJGTIME"))){
			XMJGTIMEtext= list.get(0).get("XMJGTIME").toString();
		}
		// Money fields get the 万元 suffix only when a value exists, so 12.5 shows as "12.5万元" but a
		// missing value stays "--" with no unit.
		if(list.get(0).get("num") != null && !"".equals(list.get(0).get("num"))){
			numtext= list.get(0).get("num").toString()+"万元";
		}
		if(list.get(0).get("XMCZZJ") != null && !"".equals(list.get(0).get("XMCZZJ"))){
			XMCZZJtext= list.get(0).get("XMCZZJ").toString()+"万元";
		}
		if(list.get(0).get("XMZCZJ") != null && !"".equals(list.get(0).get("XMZCZJ"))){
			XMZCZJtext= list.get(0).get("XMZCZJ").toString()+"万元";
		}
		if(list.get(0).get("XMZHZJ") != null && !"".equals(list.get(0).get("XMZHZJ"))){
			XMZHZJtext= list.get(0).get("XMZHZJ").toString()+"万元";
		}
		// Household counts take 户 and person counts take 人, again only when a value is present.
		if(list.get(0).get("XMFGNHS") != null && !"".equals(list.get(0).get("XMFGNHS"))){
			XMFGNHStext= list.get(0).get("XMFGNHS").toString()+"户";
		}
		if(list.get(0).get("XMFGRS") != null && !"".equals(list.get(0).get("XMFGRS"))){
			XMFGRStext= list.get(0).get("XMFGRS").toString()+"人";
		}
		if(list.get(0).get("XMDXZJ") != null && !"".equals(list.get(0).get("XMDXZJ"))){
			XMDXZJtext= list.get(0).get("XMDXZJ").toString()+"万元";
		}
		if(list.get(0).get("XMFZPGNHS") != null && !"".equals(list.get(0).get("XMFZPGNHS"))){
			XMFZPGNHStext= list.get(0).get("XMFZPGNHS").toString()+"户";
		}
		// This value is read from the XMFZPGRSKS key and shown in the XMFZPGRKS view further down.
		String XMFZPGRStext = "--";
		if(list.get(0).get("XMFZPGRSKS") != null && !"".equals(list.get(0).get("XMFZPGRSKS"))){
			XMFZPGRStext= list.get(0).get("XMFZPGRSKS").toString()+"人";
		}
		if(list.get(0).get("XMCZZJHENR") != null && !"".equals(list.get(0).get("XMCZZJHENR"))){
			XMCZZJHENRtext= list.get(0).get("XMCZZJHENR").toString();
		}
		if(list.get(0).get("XMSSDW") != null && !"".equals(list.get(0).get("XMSSDW"))){
			XMSSDWtext= list.get(0).get("XMSSDW").toString();
		}
		if(list.get(0).get("XMHPWH") != null && !"".equals(list.get(0).get("XMHPWH"))){
			XMHPWHtext= list.get(0).get("XMHPWH").toString();
		}
		if(list.get(0).get("SNAME") != null && !"".equals(list.get(0).get("SNAME"))){
			SNAMEtext= list.get(0).get("SNAME").toString();
		}
		if(list.get(0).get("SNAME1") != null && !"".equals(list.get(0).get("SNAME1"))){
			SNAME1text= list.get(0).get("SNAME1").toString();
		}
		if(list.get(0).get("SNAME2") != null && !"".equals(list.get(0).get("SNAME2"))){
			SNAME2text= list.get(0).get("SNAME2").toString();
		}
		if(list.get(0).get("SNAME3") != null && !"".equals(list.get(0).get("SNAME3"))){
			SNAME3text= list.get(0).get("SNAME3").toString();
		}
		//赋值
		XMNAME.setText(XMNAMEtext);
		// All views are set even when their value is the "--" default, so each field replaces
		// whatever text the layout had.
		T_DW_NAME.setText(T_DW_NAMEtext);
		T_DQ_NAME.setText(T_DQ_NAMEtext);
		XMBNUMBER.setText(XMBNUMBERtext);
		XMWYBH.setText(XMWYBHtext);
		XMND.setText(XMNDtext);
		XMZXMZ.setText(XMZXMZtext);
		XMZJMX.setText(XMZJMXtext);
		XMFZR.setText(XMFZRtext);
		XMSTARTTIME.setText(XMSTARTTIMEtext); 
		XMSFJG.setText(XMSFJGtext);   
		XMPROGRESS.setText(XMPROGRESStext);    
		XMJGTIME.setText(XMJGTIMEtext);     
		num.setText(numtext);    
		XMWCTIME.setText(XMWCTIMEtext);   
		XMCZZJ.setText(XMCZZJtext);              
		XMZCZJ.setText(XMZCZJtext);
		XMZHZJ.setText(XMZHZJtext);   
		XMFGNHS.setText(XMFGNHStext);
		XMFGRS.setText(XMFGRStext);
		XMDXZJ.setText(XMDXZJtext);
		XMFZPGNHS.setText(XMFZPGNHStext);
		XMFZPGRKS.setText(XMFZPGRStext);
		XMCZZJHENR.setText(XMCZZJHENRtext);
		XMSSDW.setText(XMSSDWtext);
		XMHPWH.setText(XMHPWHtext);
		SNAME.setText(SNAMEtext);
		SNAME1.setText(SNAME1text); 
		SNAME2.setText(SNAME2text);
		SNAME3.setText(SNAME3text);
	}
}
