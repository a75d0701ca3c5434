/*
 * Loads the logged-in user's profile from the server into an editable form, lets the user replace
 * the head image, and saves the edits. Startup runs getview, then addevnt, which queues
 * GETUSERINFO. The handler runs getuserinfo, whose callback fills the form through userinfofuzhi
 * and records id and headportrait. Camera and gallery results both land in imageUri and end in
 * request code 0, which sets file and extName. On a 200 reply, submits starts a background upload
 * that reuses fileName and then reports to handlerfile, which closes the screen.
 */
package com.lannotix.zyfpapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tianditu.android.maps.MapView;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.GrzxZwAdapter;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.AsyncBitmapLoader;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;
import com.lannotix.zyfpapp.util.UploadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class GrzxUpdateActivity extends Activity implements View.OnClickListener {

	
    public static final String ABOUT_FILE = "about.pdf";
	public static final String SAMPLE_FILE = "sample.pdf";
	
	private static final String IMAGE_FILE_LOCATION = "temp.jpg";//裁剪后图片的临时保存位置
    /**
     * One fixed file, temp.jpg on external storage, is the output target for the gallery pick, the
     * camera and the crop step, so each new image overwrites the last. onActivityResult decodes it
     * and wraps it in file for upload.
     */
    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_LOCATION));  
    
	private Button fanhui;
	private TextView qita;
	private TextView title;
    MapView mMapView;
    String pdfurl;
    ImageView images;
    GrzxZwAdapter adapter;
    
    /**
     * Stays null until a request code 0 result arrives. The upload thread sends a file only when
     * this is non-null, and otherwise reports "未改".
     */
    File file = null;
    
    String T_ZYTP_ID = "";
    
    public RadioGroup radioGroup;
    public RadioButton radioMale;
    public RadioButton radioFemale;
    
    EditText name;
    EditText age;
    EditText email;
    EditText QQnum;
    EditText telephone_num;
    
    Dialog dp;
    
    
    int page = 1;
    int allpage = 1;
    
    String pdfimgurl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("**************ZyfpZaZhiXqActivity********************");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grzx_update);
		init();
	}


	/**
	 * Dispatches on the clicked view's id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
   			finish();
			break;
		case R.id.button1:
			submits();
			break;
		case R.id.changeUser:
			Intent intent = new Intent(GrzxUpdateActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tuichuUser:
			// Clears the shared App login fields before finishing, so other screens see the user
			// as logged out.
			App.isLogin = false;
			App.userid = null;
			App.username = null;
			finish();
			break;
			
		case R.id.bdscid:
			bdscid();
			break;
		case R.id.pzscid:
			pzscid();
			break;
		// Clearing the group unchecks both buttons but leaves sexs at its last value.
		case R.id.radioGroup:
			radioGroup();
			break;
			
		case R.id.radioMale:
			System.out.println("*****radioMale*****");
			radioMale();
			break;
			
		case R.id.radioFemale:
			System.out.println("*****radioFemale*****");
			radioFemale();
			break;
		default:
			break;
		}
	}

	private void init() {
		getview();
		addevnt();
	}

	/**
	 * Must run before addevnt, which sets listeners on every view looked up here, including the
	 * two image buttons declared further down.
	 */
	private void getview() {
		images = (ImageView) findViewById(R.id.images);
		fanhui = (Button) findViewById(R.id.fanhui);
		qita = (TextView) findViewById(R.id.button1);
		title = (TextView) findViewById(R.id.title);
		
		
		name = (EditText) findViewById(R.id.name);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);
		age = (EditText) findViewById(R.id.age);
		email = (EditText) findViewById(R.id.email);
		QQnum = (EditText) findViewById(R.id.QQnum);
		telephone_num = (EditText) findViewById(R.id.telephone_num);
		bdscid = (Button) findViewById(R.id.bdscid);
		pzscid = (Button) findViewById(R.id.pzscid);
		
	}

	private void addevnt() {
		fanhui.setOnClickListener(this);
		qita.setOnClickListener(this);
		title.setText("个人信息修改");
		qita.setText("提交");
		
		radioGroup.setOnClickListener(this);
		radioMale.setOnClickListener(this);
		radioFemale.setOnClickListener(this);

		// Queues the request on the main looper instead of calling getuserinfo directly, so the
		// load starts only after onCreate has returned.
		handler.obtainMessage(GETUSERINFO).sendToTarget();
		
		bdscid.setOnClickListener(this);
		pzscid.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	
	public static final int GETUSERINFO = 0;
	public static final int GETZWINFO = 1;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the main looper. Only GETUSERINFO has a case.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETUSERINFO:
				getuserinfo();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts the current userid. The reply carries lst_staff and lst_dbzr as JSON strings, and each
	 * is turned into a list of maps by JSONHelper.reflect. lst_dbzr rows are appended to listdate,
	 * and the first lst_staff row fills the form.
	 */
	private void getuserinfo() {
		RequestParams param = new RequestParams();
		param.put("userid", App.userid);
		
		RequstClient.post(HttpUrl.httpurl + "staff/get_userinfoanddbzr_byuserid.do",param, new LoadCacheResponseLoginouthandler(GrzxUpdateActivity.this,new LoadDatahandler() {
					public void onSuccess(String json) {
						System.out.println(json);
						Log.e("", json);
						JSONObject jsonObject = JSON.parseObject(json);
						JSONArray jsonArray = new JSONArray();
						JSONArray jsonArray2 = new JSONArray();
						// getString returns null for a missing key, so the empty array made above
						// is kept and reflect yields an empty list.
						if (jsonObject.getString("lst_staff") != null) {
							jsonArray = JSON
									.parseArray(jsonObject.getString("lst_staff"));
						}
						if (jsonObject.getString("lst_dbzr") != null) {
							jsonArray2 = JSON.parseArray(jsonObject.getString("lst_dbzr"));
						}
						List<Map<String, Object>> list = (List) JSONHelper.reflect(jsonArray);
						List<Map<String, Object>> list2 = (List) JSONHelper.reflect(jsonArray2);
						// listdate is never cleared, so each successful load adds its rows after
						// those already held.
						if(list2.size()>0){
							for(int i = 0;i<list2.size();i++){
								listdate.add(list2.get(i));
							}
						}
						// An empty lst_staff leaves the fields as they are.
						if (list.size() > 0) {
							userinfofuzhi(list.get(0));
						}
						
					}
					
					// Shows the message passed to onFailure after the parent handler has run.
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(GrzxUpdateActivity.this, message, Toast.LENGTH_SHORT).show();
					}


				}));
	}
	
	
	
	String html = "";
	/**
	 * Each field defaults to "未知" when its key is missing or an empty string. That text goes into
	 * the EditTexts, so a save with an untouched default sends it; an email of "未知" then fails the
	 * address check.
	 */
	public void userinfofuzhi(Map<String, Object> map) {
		String namestr = "未知";
		String sexstr = "未知";
		String agestr = "未知";
		String emailstr = "未知";
		String QQnumstr = "未知";
		String telephone_numstr = "未知";
		
		if (map.get("sname") != null && !"".equals(map.get("sname"))) {
			namestr = map.get("sname").toString();
		}
		if (map.get("sex") != null && !"".equals(map.get("sex"))) {
			sexstr = map.get("sex").toString();
		}
		if (map.get("age") != null && !"".equals(map.get("age"))) {
			agestr = map.get("age").toString();
		}
		if (map.get("email") != null && !"".equals(map.get("email"))) {
			emailstr = map.get("email").toString();
		}
		if (map.get("qq") != null && !"".equals(map.get("qq"))) {
			QQnumstr = map.get("qq").toString();
		}
		if (map.get("phone") != null && !"".equals(map.get("phone"))) {
			telephone_numstr = map.get("phone").toString();
		}
		//头像
		AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
		// Keeps the server path in headportrait so a save without a new image sends the existing
		// face_src back.
		if (map.get("face_src") != null && !"".equals(map.get("face_src"))) {
			String imagesstr = map.get("face_src").toString();
			asyncBitmapLoader.loadBitmap(images,HttpUrl.httpurl + imagesstr);
			headportrait = imagesstr;
		}
		
		name.setText(namestr);
		// A sex of "null" leaves the buttons and sexs untouched. "男" checks male, and any other
		// value checks female: a missing sex becomes "未知" and so selects female.
		if (!"null".equals(sexstr)) {
			if ("男".equals(sexstr)) {
				radioMale.setChecked(true);
				sexs = "男";
			}else {
				radioFemale.setChecked(true);
				sexs = "女";
			}
		}
		// id is sent with the save request and stays "" if the profile lacks one.
		if (map.get("id") != null && !"".equals(map.get("id"))) {
			id = map.get("id").toString();
		}
		age.setText(agestr);
		email.setText(emailstr);
		QQnum.setText(QQnumstr);
		telephone_num.setText(telephone_numstr);
	}
	

	Button bdscid = null;
	Button pzscid = null;
	
	
	//从相册选择图片并裁剪
	public void bdscid() {
		Intent intent=new Intent(Intent.ACTION_PICK,null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");  
        intent.putExtra("aspectX", 3);// aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectY", 4);  
        // 900 by 1200 keeps the 3:4 ratio set above, that is 3 and 4 each times 300.
        intent.putExtra("outputX", 900);//输出照片的宽高定义   
        intent.putExtra("outputY", 1200);  
        intent.putExtra("scale", true);  
        intent.putExtra("return-data", false);  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
        intent.putExtra("outputFormat", CompressFormat.JPEG.toString());  
        intent.putExtra("noFaceDetection", true); // no face detection  
        startActivityForResult(intent, 0);  
	}

	
	//拍照上传
	private void pzscid(){
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 1);
	}

	/**
	 * Only RESULT_OK is handled. A cancelled pick or crop leaves file and extName as they were.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==RESULT_OK){
			cropImageUri();
		}
		if(requestCode==0&&resultCode==RESULT_OK){
		 Log.d(null,"CHOOSE_BIG_PICTURE: data = " + data);
         // imageUri is set when the activity is built, so this holds. A null from
         // decodeUriAsBitmap clears the ImageView.
         if (imageUri != null) {   
             Bitmap bitmap = decodeUriAsBitmap(imageUri);  
             images.setImageBitmap(bitmap);
         } 
         file=new File(imageUri.getPath());
     	String name=file.getName();
     	// The extension runs from the last dot: "temp.jpg" gives ".jpg". Both image paths write
     	// the same file, so extName is ".jpg" whenever it is set here.
     	if(name.lastIndexOf(".") >=0)  
     	 {  
     		extName = name.substring(name.lastIndexOf("."));  
     	 }
		}
		
	}

	
	   /**
	    * Decodes the whole image at full size. It returns null when the stream cannot be opened,
	    * and the stack trace is printed.
	    */
	   private Bitmap decodeUriAsBitmap(Uri uri){  
	        Bitmap bitmap = null;  
	        try {  
	            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));  
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	            return null;  
	        }  
	        return bitmap;  
	    }  
	
	/**
	 * Crops the camera photo in place, since imageUri is both the input and the output.
	 */
	private void cropImageUri() {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的截取框
		intent.putExtra("aspectX", 3); // aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 4);
		intent.putExtra("outputX", 900);// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputY", 1200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 将剪切的图片保存到目标Uri中
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 0);
	} 
	
	/**
	 * Set only in submits when a new image exists. The upload thread reads it so the uploaded file
	 * matches the stored face_src path.
	 */
	String fileName;
	String id = "";
	/**
	 * null means no new image was chosen, and submits then sends headportrait unchanged.
	 */
	String extName = null;
	/**
	 * Checks name, sexs, email, QQ and phone in that order, and the first empty one shows its
	 * toast and stops. Age is not checked and is sent as typed. The save is posted only when the
	 * email matches the pattern; otherwise the format toast is shown.
	 */
	public void submits() {
		String names = name.getText().toString().trim();
		
		String ages = age.getText().toString().trim();
		String emails = email.getText().toString().trim();
		String QQnums = QQnum.getText().toString().trim();
		String telephone_nums = telephone_num.getText().toString().trim();
		
		if (TextUtils.isEmpty(names)) {
			Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(sexs)) {
			Toast.makeText(this, "请选择性别！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(emails)) {
			Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(QQnums)) {
			Toast.makeText(this, "QQ不能为空！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(telephone_nums)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
		}else if (!TextUtils.isEmpty(emails)) {
			try {
				//验证邮箱的正则表达式
				String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				Pattern regex = Pattern.compile(check);
				Matcher matcher = regex.matcher(emails);
				boolean isMatched = matcher.matches();
				//输入信息
				Log.e("", sexs);
				
				RequestParams param = new RequestParams();
				param.put("userid", App.userid);
				param.put("id", id);
				param.put("sname", names);
				param.put("sex", sexs);
				param.put("age", ages);
				param.put("email", emails);
				param.put("qq", QQnums);
				param.put("phone", telephone_nums);
				if(extName == null){
					param.put("face_src", headportrait);
				}else {
					// A random UUID with its four dashes removed is 32 hex characters, for example
					// "upload/headimage/" + 32 chars + ".jpg". The same fileName is passed to the
					// upload below, so the stored path and the uploaded file share one name.
					fileName = UUID.randomUUID().toString().replaceAll("-", "");
						param.put("face_src", "upload/headimage/" + fileName + extName);
				}
				
				
				if (isMatched) RequstClient.post(HttpUrl.httpurl + "staff/staff_editSave.do",param, new LoadCacheResponseLoginouthandler(GrzxUpdateActivity.this,new LoadDatahandler() {

					public void onSuccess(String json) {
						super.onSuccess(json);
						JSONObject json2 = JSON.parseObject(json);
						Log.e("", json);
						// The code is compared as a string. "200" starts the upload, "199" shows
						// the server msg, and any other code shows nothing.
						if ("200".equals(json2.get("code").toString())) {
							
							
							//上传头像
							dp = ProgressDialog.show(GrzxUpdateActivity.this, null,
									"正在上传图片，请稍候...");
							// The upload does network I/O off the main thread and hands its result
							// to handlerfile through a Message with what set to 1.
							new Thread(new Runnable() {
								public void run() {
									Message message = Message.obtain();
									message.what = 1;
									System.out.println("sa******************");
									if(file != null){
										String files= UploadUtil.uploadFile(file, HttpUrl.httpurl + "android_gqgstps/uploads_App.do", fileName,null);

										message.obj = files;
									}else{
										// This marker is not "", so handlerfile treats "no new
										// image" as success.
										message.obj = "未改";
									}
									
									handlerfile.sendMessage(message);
								}
							}).start();
							
							
							
							
							Toast.makeText(GrzxUpdateActivity.this, json2.get("msg").toString(), Toast.LENGTH_SHORT).show();
							
						}else if("199".equals(json2.get("code").toString())){
							Toast.makeText(GrzxUpdateActivity.this, json2.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
						
					}
					
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						Toast.makeText(GrzxUpdateActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				}));
				
				//验证是否为正确格式
				if (isMatched) {
				} else {
					Toast.makeText(this, "非法的邮件箱！正确格式：例如：user@mail.example", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Covers exceptions thrown while the request is built. The network callbacks run
				// later and are outside this try.
				Toast.makeText(this, "未知错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	
	/**
	 * Holds the lst_dbzr rows gathered by getuserinfo.
	 */
	List<Map<String, Object>> listdate = new ArrayList<Map<String, Object>>();
	
	//上传文件
    String headportrait = null;
	/**
	 * For what 1, an empty result shows the failure toast. In every case the dialog is dismissed
	 * and the activity finishes.
	 */
	private Handler handlerfile = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String files = (String) msg.obj;
				if("".equals(files)){
					Toast.makeText(GrzxUpdateActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
				}
				dp.dismiss();
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
//性别
	public void radioGroup() {
		radioGroup.clearCheck();
	}

	/**
	 * Defaults to "男", so the sex check in submits passes even before the profile loads.
	 */
	String sexs = "男";
	public void radioMale() {
		sexs = "男";
	}
	public void radioFemale() {
		sexs = "女";
	}
	
    protected ImageLoader imageLoader =ImageLoader.getInstance();

}
