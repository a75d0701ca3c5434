/*
 * Shows a login screen that fills in stored credentials and, when both are present and no
 * "IFQIEHUAN" extra of "1" was passed, submits them at once; otherwise it waits for the user and
 * also requires a locally drawn captcha. submits posts the name and password. A "200" reply fills
 * App's static user fields, sets the push alias, optionally saves the credentials, and clears the
 * local tables when the user differs from the last one. getMenu then stores the user's menu
 * permissions, and toMain opens MainActivity whether or not that request succeeds. loginstata
 * blocks a second submit while one is in flight. The AnyChat callbacks only show dialogs or toasts
 * and record the signed-in AnyChat user.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.bussinesscenter.BussinessCenter;
import com.bairuitech.util.BaseMethod;
import com.bairuitech.util.ConfigEntity;
import com.bairuitech.util.ConfigService;
import com.bairuitech.util.DialogFactory;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.db.db_dq;
import com.lannotix.zyfpapp.db.db_t_imagemktype;
import com.lannotix.zyfpapp.db.db_t_pkh;
import com.lannotix.zyfpapp.db.db_t_xm;
import com.lannotix.zyfpapp.db.db_t_xmjd;
import com.lannotix.zyfpapp.db.db_wait_img;
import com.lannotix.zyfpapp.db.db_ydbq;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.AsyncBitmapLoader;
import com.lannotix.zyfpapp.util.Code;
import com.lannotix.zyfpapp.util.FileUtiles;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.MD5Encode;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends Activity implements View.OnClickListener,AnyChatBaseEvent {

	private EditText mEditAccount;
	private String strUserName;
	private Dialog dialog;
	private EditText username;
	private EditText password;
	private CheckBox jizhumima;	
	private EditText code;
	private Button reg;
	private ImageView imgcode;
	private Button loginBtn;
	private Button login;
	
	private AsyncBitmapLoader asyncBitmapLoader;//图片加载
	private ProgressDialog mProgressLogin;
	/**
	 * Set to 1 while a login request is pending; submits rejects new attempts until it is reset to
	 * 0 by a validation failure, a "199" reply, a network failure or toMain.
	 */
	private int loginstata=0;
	private ConfigEntity configEntity;
	private String mAppKey;
	Context context=this;
	/**
	 * Text of the captcha image currently shown, refreshed by getcode and compared in submits.
	 */
	String codestr="";
	String usernames="";
	/**
	 * Name filled in from stored preferences at startup, used as the default when LastLogin has no
	 * previous user.
	 */
	String usernames2="";
	String passwords="";
	/**
	 * "1" means captcha mode: the user must type the code before submitting.
	 */
	String IFQIEHUAN="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);		
	setContentView(R.layout.activity_login);
	// A missing extra gives null, which the "1".equals checks treat as not switching.
	IFQIEHUAN=getIntent().getStringExtra("IFQIEHUAN");
	initView();
	}
	
	private void initView() {        
		username = (EditText) findViewById(R.id.reg_username);
		password = (EditText) findViewById(R.id.reg_password);
		code = (EditText) findViewById(R.id.code);//验证码
		imgcode = (ImageView) findViewById(R.id.imgcode);//验证码的图片
		login = (Button) findViewById(R.id.login_login); //Login
		jizhumima=(CheckBox)findViewById(R.id.login_jizhumima);
		jizhumima.setChecked(true);
		addevent();
	}
	private void addevent() {
        //注册一些事件
		login.setOnClickListener(this);
		imgcode.setOnClickListener(this);
		// The captcha is generated before anything can submit, so codestr is set even on the
		// auto-login path.
		getcode();
		getUP();
		// Captured right after getUP, so it holds the stored name rather than anything the user
		// typed.
		usernames2=username.getText().toString().trim();
		
		usernames=username.getText().toString().trim();
		 passwords = password.getText().toString().trim();
		// Auto-login needs both stored values and no switch flag; for example, a stored name "abc"
		// with an empty password forces captcha mode and waits for a tap.
		if ("".equals(usernames)||"".equals(passwords)||"1".equals(IFQIEHUAN)) {
			IFQIEHUAN="1";
		}else {
			submits();
		}

	}
	
	
	public void submits() {
		//验证信息。
		if (loginstata == 1) {
			Toast.makeText(this, "正在登录请等待！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			loginstata = 1;
			 usernames = username.getText().toString().trim();
			 passwords = password.getText().toString().trim();
			// This local hides the code field for the rest of the method.
			String code = this.code.getText().toString().trim();		
			
			if (TextUtils.isEmpty(usernames)) {
				loginstata = 0;
				Toast.makeText(this, "请填写用户名！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (TextUtils.isEmpty(passwords)) {
				loginstata = 0;
				Toast.makeText(this, "账号密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}

			// The captcha is only enforced in captcha mode, so auto-login from stored credentials
			// skips it.
			if("1".equals(IFQIEHUAN)){
				if (TextUtils.isEmpty(code)) {	
					loginstata = 0;
					Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				// The comparison ignores case, so a shown "aB3d" accepts a typed "AB3D".
				if (!codestr.toUpperCase().equals(code.toUpperCase())) {
					loginstata = 0;
					Toast.makeText(this, "验证码输入错误!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			RequestParams param = new RequestParams();
			param.put("usname", usernames);
			param.put("uspwd", passwords);
			
			RequstClient.post(HttpUrl.httpurl+"user/loginAPP.do", param, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler(){
				@Override
				public void onSuccess(final String data) {
					super.onSuccess(data);
					JSONObject json=JSON.parseObject(data);
					Log.d("", data);
					// The reply code is compared as text; only "200" and "199" are handled.
					if("200".equals(json.get("code").toString())){
						Toast.makeText(context, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
						App.isLogin=true;
						App.username=json.get("t_user_name").toString();
                        App.userid=json.get("uid").toString();
                        // Hyphens are stripped from the user id to form the alias, so "a1-b2"
                        // becomes "a1b2"; the callback only prints the outcome.
                        JPushInterface.setAlias(context, App.userid.replaceAll("-", ""), new TagAliasCallback() {
							
							@Override
							public void gotResult(int responseCode, String alias, Set<String> tags) {
								System.out.println("arg0:"+responseCode+";arg1:"+alias);
							}
						});
                        
                        // Optional fields are copied only when the reply contains them; otherwise
                        // App keeps whatever value it already had.
                        if(json.get("dwname")!=null){
                      	  App.dwname=json.get("dwname").toString();
                        }
                        if(json.get("gl_cid")!=null){
                      	  App.gl_cid=json.get("gl_cid").toString();
                        }
                        if(json.get("gl_sxqid")!=null){
                      	  App.gl_sxqid=json.get("gl_sxqid").toString();
                        } 
                        if(json.get("gl_xzid")!=null){
                      	  App.gl_xzid=json.get("gl_xzid").toString();
                        }
                        if(json.get("rname")!=null){
                      	  App.rname=json.get("rname").toString();
                        }
                        
                        // Login only stores the MD5 of the password in App.password; the combined
                        // name argument is not used.
                        Login(App.username+","+App.userid, passwords);
                        
                        System.out.println(App.username+","+App.userid);
						// The file name and keys match those getUP reads from the LoginMessage
						// preferences.
						if(jizhumima.isChecked()){
							Map<String, Object> map=new HashMap<String, Object>();
						    map.put("usernames",usernames);
						    map.put("passwords",passwords);
						    FileUtiles.fileMessageXMLAdd(context,"LoginMessage", map);
						}
						    //本地缓存属于上次登录的用户，不论是否记住密码
						    SharedPreferences last=getSharedPreferences("LastLogin",MODE_PRIVATE);
						    // When a different user signs in, all seven local tables are emptied.
						    // For example, last "alice" and now "bob" wipes them. With no
						    // LastLogin entry, the prefilled name is the default, so logging in as
						    // that name keeps the data.
						    if(!usernames.equals(last.getString("usernames",usernames2))){
						    	new db_dq(context).deleteall();
						    	new db_t_imagemktype(context).deleteall();
						    	new db_t_pkh(context).deleteall();
						    	new db_t_xm(context).deleteall();
						    	new db_t_xmjd(context).deleteall();
						    	new db_wait_img(context).deleteall();
						    	new db_ydbq(context).deleteall();
						    }
						    // commit writes synchronously, so the new last user is recorded before
						    // the menu request starts.
						    last.edit().putString("usernames",usernames).commit();
                        getMenu();
					}else if("199".equals(json.get("code").toString())){
						loginstata = 0;
						Toast.makeText(context, json.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					loginstata = 0;
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}	
				
				
			}));
			
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.imgcode:
			getcode();			
			break;

		case R.id.login_login:
			submits();
			break;
		}

	}
    public void toMain(){
    	loginstata=0;
    	Intent intent = new Intent(context,MainActivity.class);
    	// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one;
    	// finish drops the login screen from the back stack.
    	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
    }	
    
    final int  CAIDAN=1;
    
    public void getMenu(){	
		
		System.out.println("****************fileMessageXMLAdd******************");	
    	
    	  RequestParams param = new RequestParams();	        		
    		param.put("t_user_id", App.userid);
    		param.put("menutype", "pc");  		
    		RequstClient.post(HttpUrl.httpurl+"menu/findAllByUc_list.do", param, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler(){
    			@Override
    			public void onSuccess(String data) {
    				super.onSuccess(data);
    			
    			System.out.println(data);
    			JSONArray jsonArray = JSON.parseArray(data);
                List<Map<String, Object>> list = (List) JSONHelper.reflect(jsonArray);
                Log.d("", data);	  			
    			
    			// Each returned "uri" is stored with the value "yes", and "quanxian" is always
    			// present, so the saved map is never empty; [{uri:"a.do"},{uri:null}] gives
    			// {quanxian:"", a.do:"yes"}.
    			Map<String, Object> map=new HashMap<String, Object>();
    			 map.put("quanxian","");
    			 if(list.size()>0){
    				for(int i=0; i<list.size(); i++){
    					if(list.get(i).get("uri")!=null){
    						System.out.println("url:"+list.get(i).get("uri").toString());
    		    	    	map.put(list.get(i).get("uri").toString(),"yes");
    					}
    		    	}
    			 }
    		
    			System.out.println("****************fileMessageXMLAdd******************");
    			System.out.println(map);
    			System.out.println("****************fileMessageXMLAdd******************");
    			 // Saved under "user_menu" just before leaving for MainActivity.
    			 FileUtiles.fileMessageXMLAdd(context,"user_menu", map);
    			 toMain();
    			}
    			
    			
    			@Override
    			public void onFailure(String error, String message) {
    				super.onFailure(error, message);
    				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    				// A failed menu request still moves on to MainActivity, but no permission map
    				// is saved.
    				toMain();
    			}	
    			
    			
    		}));    	
    }	  
    public void getcode() {
		// codestr is read right after the bitmap is drawn and is what submits compares the typed
		// code against.
		imgcode.setImageBitmap(Code.getInstance().createBitmap());
		codestr=Code.getInstance().getCode();
	}
	public void getUP(){
		  // Missing entries read as empty strings, which addevent treats as "no stored
		  // credentials".
		  SharedPreferences sp =getSharedPreferences("LoginMessage",MODE_PRIVATE);
		  String user=sp.getString("usernames","");
		  username.setText(user);
		  String pwd=sp.getString("passwords","");		  
		  password.setText(pwd);
		  
	}



    /**
	 * 加载配置文件
	 */
	protected void intParams() {
		configEntity = ConfigService.LoadConfig(this);
		BussinessCenter.getBussinessCenter();
	}

	/**
	 * 登陆方法
	 */
	public void Login(String usernames,String password) {
		// The hash is kept in App for later use; nothing is sent from here.
		App.password = MD5Encode.getMD5(password);

	}
	
	private void initSdk(){
		// Creates the SDK and registers this activity to receive the OnAnyChat* events below.
		App.anychat = new AnyChatCoreSDK();
		App.anychat.SetBaseEvent(this);		
		App.anychat.InitSDK(Build.VERSION.SDK_INT, 0);		
	}

	
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// A zero code replaces any visible dialog with a new one; any other code shows a toast and
		// closes this screen.
		if(dwErrorCode == 0)
		{
			if(dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = DialogFactory.getDialog(3, 3, this);
			dialog.show();
		}
		else
		{
			BaseMethod.showToast(getString(R.string.str_serverlink_close),this);
			finish();
		}
		Log.i("ANYCHAT", "OnAnyChatLinkCloseMessage:"+dwErrorCode);
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		// On success, the AnyChat id and strUserName are recorded in BussinessCenter; code 200
		// shows a failure toast, and other codes are only ignored.
		if(dwErrorCode == 0)
		{
			BussinessCenter.selfUserId = dwUserId;
			BussinessCenter.selfUserName = strUserName;
			System.out.println("登陆成功！");
		}
		else if(dwErrorCode == 200)
		{
			System.out.println("登陆失败！");
			BaseMethod.showToast(getString(R.string.str_lggin_failed),this);
		}
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		
	}
}
