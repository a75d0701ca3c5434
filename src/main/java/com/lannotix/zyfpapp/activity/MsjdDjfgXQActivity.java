/*
 * Shows the detail of one content item chosen by the "cid" extra. getdate requests page 1 for that
 * id, sets the title from the first record and hands its CCONTENT HTML to a background thread.
 * That thread rewrites image paths, downloads each image and scales it to the screen width while
 * building a Spanned, then posts the result to handler. The handler sets the content text on the
 * UI thread. The back button finishes the activity.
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

public class MsjdDjfgXQActivity extends Activity implements View.OnClickListener{
	private Button        fanhui;
	private TextView 	 qita;
	private TextView      title;
	private TextView       content;	
	/**
	 * Created in getview on the main thread, so handleMessage runs there and may touch the
	 * TextView that the worker thread cannot.
	 */
	private Handler handler;	
	String html="";
	/**
	 * Rows from the server reply; only the first row is displayed.
	 */
	List<Map<String, Object>> listdate=new ArrayList<Map<String, Object>>();
	String cid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		System.out.println("**************FuPinYunXingXiXQActivity********************");
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.activity_msjd_djfg_xq);
		cid=getIntent().getStringExtra("cid");
		init();	
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fanhui:
			finish();
			break;
			
		}		
	}	
   /**
    * Views and the handler must exist before getdate, because its reply starts the thread that
    * posts to handler.
    */
   private void init(){		   
	   getview();
	   addevnt();	
	   getdate();
	 	 
   }	
   private void getview(){
		content=(TextView)findViewById(R.id.content);		
		fanhui=(Button)findViewById(R.id.fanhui);		
	    qita=(TextView)findViewById(R.id.button1);
	    title=(TextView)findViewById(R.id.title);
	    handler=new Handler(){
	    	   @Override
	    	   public void handleMessage(Message msg) {
	    		   
	    		   // 0x101 is the code the rendering thread sets; other messages are passed on
	    		   // unchanged.
	    		   if(msg.what==0x101){
	    			   content.setText((CharSequence) msg.obj);
	    		   }
	    		   super.handleMessage(msg);
	    	   }
	       };
  }
    private void addevnt(){
    	fanhui.setOnClickListener(this);
    	qita.setOnClickListener(this);
   } 	
    
    private void getdate(){	
  	   RequestParams param = new RequestParams();
         param.put("page", "1");
         param.put("cid", cid);
    	   RequstClient.post(HttpUrl.httpurl+"android_msjd/Page_qtxs_policy_nr.do", param,new LoadCacheResponseLoginouthandler(this, new LoadDatahandler(){		  
    		    @Override
   			public void onSuccess(String data) {	
   		    	 System.out.println(data);
   		       JSONArray jsonArray = JSON.parseArray(data);
   		       Log.e("",data);
   		        listdate = (List) JSONHelper.reflect(jsonArray);
   		       // A record is shown only when the reply has at least one row and its CCONTENT is
   		       // present.
   		       if(listdate.size()>0&&listdate.get(0).get("CCONTENT")!=null){
   		    	   
   		    	   System.out.println("isoStrContent:"+listdate.get(0).get("CCONTENT").toString());
   		    	html=listdate.get(0).get("CCONTENT").toString();
   		           // html is assigned before the thread starts, so run() reads the new content.
   		           t.start();
   		           
   		           title.setText(listdate.get(0).get("CCONTENTNAME").toString());
   		       }
   		       
   		      
   	     }
   			
   			@Override
   			public void onFailure(String error, String message) {
   				super.onFailure(error, message);
   				Toast.makeText(MsjdDjfgXQActivity.this, message, Toast.LENGTH_SHORT).show();
   			}
   		})
   	   );	   
     }	
	
	 Thread t=new Thread(new Runnable() {		
		  // The Message is obtained once, when the Runnable is created, and is sent after
		  // rendering.
		  Message msg=Message.obtain();
		  private Html.ImageGetter imageGetter;
		  
		@Override
		public void run() {
			 
			 imageGetter=new Html.ImageGetter() {  
			        @Override  
			        public Drawable getDrawable(String source) {  
			  
			            Drawable drawable = null;  
			            try {  
			            	
			                URL url = new URL(source);  
			                // The download blocks, which is acceptable because fromHtml calls this
			                // getter on the worker thread for each img tag.
			                drawable = Drawable.createFromStream(url.openStream(), null);//获取网路图片  
			                // Null or zero-width images are returned without scaling, which also
			                // avoids dividing by zero below.
			                if (drawable == null || drawable.getMinimumWidth() <= 0) return drawable;
			     
			                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
			                int width = wm.getDefaultDisplay().getWidth();  
			                // The image is scaled to the screen width with its aspect ratio kept;
			                // 200x100 on a 1080-wide screen gets bounds 1080x540.
			                drawable.setBounds(0, 0, width, width * drawable.getMinimumHeight() / drawable.getMinimumWidth());  
			               System.out.println("getIntrinsicWidth"+ drawable.getIntrinsicWidth());
			               System.out.println("getIntrinsicHeight"+ drawable.getIntrinsicHeight());
			                
			            } catch (MalformedURLException e) {  
			                e.printStackTrace();  
			            } catch (IOException e) {  
			                e.printStackTrace();  
			            }  
			  
			            // After a bad URL or read error, the exceptions are only printed and null
			            // is returned for that image.
			            return drawable;  
			        }  
			    };
			   
			    // Every src value is prefixed with httpurl minus "/ZYFP/", so relative image paths
			    // resolve against the server root.
			    html=html.replaceAll("src=\"","src=\""+HttpUrl.httpurl.replaceAll("/ZYFP/", ""));		    
			    CharSequence text= Html.fromHtml(html, imageGetter,null);//加载图片,设为ImageSpan
		        
			 // Sent to handler, which sets the Spanned on content.
			 msg.what=0x101;
			 msg.obj=text;
		     handler.sendMessage(msg);
		}
    });
 
	/**
	 * No menu is inflated; returning true only lets the options menu be shown.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
		
    }
}
