/*
 * Shows one record in detail: the id from the JZID intent extra is posted to
 * query_Ms_jzalarmByjzid.do. The first returned record's JZTITLENAME fills the title and its
 * JZZTCONTENT HTML fills the body. The HTML is rendered on worker thread t, whose ImageGetter
 * downloads and scales each image. The result reaches the content TextView through handler message
 * 0x101. init runs getview before getdate, so handler exists before any response can start t.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsjdJzcmXQActivity extends Activity implements View.OnClickListener{
	/**
	 * Raw body HTML, set in onSuccess and rewritten by t before rendering.
	 */
	String html="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("**************FuPinYunXingXiXQActivity********************");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msjd_djfg_xq);
		// getStringExtra returns null when the extra is absent, replacing the empty default.
		jzid=getIntent().getStringExtra("JZID");
		init();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}
	private void init() {
		getview();
		addevnt();
		getdate();
	}
	private TextView content,title;
	private Button fanhui;
	private TextView qita;
	private void getview() {
		content=(TextView) findViewById(R.id.content);
		fanhui=(Button) findViewById(R.id.fanhui);
		qita=(TextView) findViewById(R.id.button1);
		title=(TextView) findViewById(R.id.title);
		// Built in getview so it exists before the request is sent; because it is created on the
		// main thread, it sets the rendered text there.
		handler  = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0x101){
					content.setText((CharSequence) msg.obj);
				}
				super.handleMessage(msg);
			}
		};
		
	}
	Handler handler;
	private void addevnt() {
		fanhui.setOnClickListener(this);
		qita.setOnClickListener(this);
	}

	List<Map<String, Object>> listdate =new ArrayList<>();
	String jzid="";
	private void getdate() {
		RequestParams param = new RequestParams();
		param.put("page","1");
		param.put("jzid",jzid);
		RequstClient.post(HttpUrl.httpurl+"android_msjd/query_Ms_jzalarmByjzid.do", param, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				System.out.println(data);
				JSONArray jsonArray = JSON.parseArray(data);
				Log.e("",data);
				listdate=(List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
				// Only the first record is used, and nothing is shown unless it has body content.
				if(listdate.size()>0&&listdate.get(0).get("JZZTCONTENT")!=null){
					System.out.println("isoStrContent:"+listdate.get(0).get("JZZTCONTENT").toString());
					html=listdate.get(0).get("JZZTCONTENT").toString();
					// Rendering runs on t because the ImageGetter opens network streams, which
					// Android does not allow on the main thread. t is a single Thread object, so
					// it can be started only once per activity instance.
					t.start();
					title.setText(listdate.get(0).get("JZTITLENAME").toString());
				}
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				Toast.makeText(MsjdJzcmXQActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}));
	}
	Thread t = new Thread(new Runnable() {
		// One Message is obtained when the Runnable is created and is sent once at the end of run.
		Message msg = Message.obtain();
		@Override
		public void run() 
		{
			Html.ImageGetter imageGetter = new Html.ImageGetter() {  
                  
                @Override  
                public Drawable getDrawable(String source) {  
                    Drawable drawable = null;  
                      
                    try {  
                        URL url = new URL(source);  
                        drawable = Drawable.createFromStream(url.openStream(), null);  
                        // Returning early for a missing or zero-width image also avoids dividing
                        // by zero in the height calculation below.
                        if (drawable == null || drawable.getMinimumWidth() <= 0) return drawable;
                          
                        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);  
                        int width = wm.getDefaultDisplay().getWidth();//图片按比例缩放到屏幕宽度
                        // Scales the image to screen width, keeping its aspect ratio with integer
                        // math: a 1080-wide screen and a 400x300 image give bounds of 1080x810.
                        drawable.setBounds(0, 0, width, width*drawable.getMinimumHeight()/drawable.getMinimumWidth());  
                        System.out.println("getIntrinsicWidth" + drawable.getIntrinsicWidth());  
                        System.out.println("getIntrinsicHeight" + drawable.getIntrinsicHeight());  
                      
                    } catch (MalformedURLException e) {  
                        e.printStackTrace();  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }  
                      
                    // Returns null when the URL is malformed, reading fails or the data is no image.
                    return drawable;  
                }  
            };
			// Every src=" gets HttpUrl.httpurl, with "/ZYFP/" removed, put in front of it, so
			// server-relative image paths are fetched from that host.
			html=html.replaceAll("src=\"", "src=\""+HttpUrl.httpurl.replaceAll("/ZYFP/", ""));
			CharSequence text = Html.fromHtml(html,     
			            imageGetter, null);    
			        
			        msg.what = 0x101;    
			        msg.obj = text;    
			        // Handed to the main-thread handler because views may only be changed on the
			        // thread that created them.
			        handler.sendMessage(msg); 
		}
	});

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
