/*
 * Splash screen that starts JPush and, when a push message is in the intent, opens the matching
 * screen. It then asks the server for the newest app version. The answer is compared with the
 * installed versionName as strings. If they match, MainActivity opens after SPLASH_DUR_TIME. If
 * they differ, a dialog offers to download and install the APK. Every failure shows a toast and
 * still opens MainActivity. Network callbacks and the download thread report back through handler
 * messages, so screen changes happen on the UI thread. The pause and destroy hooks log out the
 * video session whenever App.shipingstata is nonzero and reset it to 0.
 */
package com.lannotix.zyfpapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bairuitech.bussinesscenter.BussinessCenter;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.AppNew;
import com.lannotix.zyfpapp.util.AsyncBitmapLoader;
import com.lannotix.zyfpapp.util.GengXinUtil;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;
import com.lannotix.zyfpapp.util.UpdataInfo;

import java.io.File;

public class WellcomeActivity extends InstrumentedActivity {
	/**
	 * 分享app 
	 */
	public final static String SHARE_APP_TAG = "firstjoin";
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * These what-codes are read by handler. WHAT_INTENT2MAIN brings an existing MainActivity to
	 * the front, while WHAT_INTENT2LOGIN starts MainActivity plainly.
	 */
	private static final int WHAT_INTENT2MAIN = 1, WHAT_INTENT2LOGIN = 2,
			APP_EXIT = 0;
	/**
	 * Delay in milliseconds before leaving the splash screen when no update is needed.
	 */
	private static final long SPLASH_DUR_TIME = 1000;
	private ImageView image;
	UpdataInfo info;
	ProgressDialog pd;
	String versionname; 
	final int DOWN_ERROR = 0;
	final int UPDATA_CLIENT = 111;
    final int GET_UNDATAINFO_ERROR = 222;
	String TAG = "版本更新:";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcome);
		init();
		initView();
		// A push message is a comma-separated string of at least three parts. Part 2 names the
		// target screen, and part 0 is the id used when that target is "fpydt".
		String message = this.getIntent().getStringExtra("message");
		System.out.println("message:"+message);
		if(message != null){
			String[] parts = message.split(",");
			if("fpydt".equals(parts[2])){
				Intent intent = new Intent(this, FuPinYunXingXiXQActivity.class);
				intent.putExtra("T_YPT_LM_WZ_ID", parts[0]);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				// Returning here skips the version check, so the splash screen is not finished on
				// this path.
				return;
			}else{
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}
		try {
			// The installed versionName is stored in App.banbenhao whether or not the update
			// request later succeeds.
			versionname=getVersionName();
			String packgeName = getPackageName();
			System.out.print(packgeName);
			getUpdateInfo();//请求版本号
			App.banbenhao = versionname;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//请求版本号
	private void getUpdateInfo() {
		RequstClient.post(HttpUrl.httpurl+"findAppNew_appIndex.do", new RequestParams(),
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								JSONObject json = JSON.parseObject(data);
								Log.d("", data);
								if ("200".equals(json.get("code").toString())) {
									String dataTemp = json.get("data").toString();
									AppNew app = JSON.parseObject(dataTemp, AppNew.class);
									try {
										info = new UpdataInfo();
										info.setUrl(app.getDownloadLink());//app新版本下载地址
										info.setVersion(app.getVersionNumber());//获取新版本version
										info.setDescription(app.getUpdatedInstructions());//获取更新描述
										// The check is plain string equality. "1.2" and "1.2.0"
										// count as different, and so does an older server version,
										// so both show the upgrade dialog.
										if (info.getVersion().equals(
												versionname)) {
											App.banbenhao =versionname;
											handler.sendEmptyMessageDelayed(WHAT_INTENT2LOGIN, SPLASH_DUR_TIME);
											Log.i(TAG, "版本号相同无需升级");
										} else {
											Log.i(TAG, "版本号不同 ,提示用户升级 ");
											Message msg = new Message();
											App.banbenhao = versionname;
											msg.what = UPDATA_CLIENT;
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										// A bad data payload falls back to the same error path as
										// a failed request.
										Message msg = new Message();
										msg.what = GET_UNDATAINFO_ERROR;
										handler.sendMessage(msg);
										e.printStackTrace();
									}
								}else{
									Toast.makeText(WellcomeActivity.this,
											json.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
									Message msg = new Message();
									msg.what = GET_UNDATAINFO_ERROR;
									handler.sendMessage(msg);
								}
							}
							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(WellcomeActivity.this,
										message, Toast.LENGTH_SHORT)
										.show();
								Message msg = new Message();
								msg.what = GET_UNDATAINFO_ERROR;
								handler.sendMessage(msg);
							}
						}), 15000);
	}
	private void initView() {
	}
	private void addevent() {
		asyncBitmapLoader = new AsyncBitmapLoader();
		Bitmap bitmap = asyncBitmapLoader
				.loadBitmap(
						image,
						"http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg");
		if (bitmap == null) {
			// 您在这里表示异步加载的默认背景图片，可以是固定的一张图，也可以是一个动画等
			image.setImageResource(R.drawable.ic_launcher);
		} else {
			// 表示加载完成，这个bitmap就是从网络上获取的图片了
			image.setImageBitmap(bitmap);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Reads versionName from the PackageInfo of this app's own package.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	/*
	 * 从服务器中下载APK
	 */
	protected void downLoadApk() {
		// The dialog cannot be cancelled, so the user waits until the download ends or fails. The
		// dialog is also passed to GengXinUtil.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download runs on its own thread. Any exception there becomes a DOWN_ERROR message,
		// which closes the splash screen.
		new Thread() {
			@Override
			public void run() {
				try {
					System.out.println("info.getUrl():" + info.getUrl());
					File file = GengXinUtil.getFileFromServer(info.getUrl(),
							pd);
					// The thread waits three seconds after the file arrives, then launches the
					// installer.
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 安装apk
	protected void installApk(File file) {
		// Opens the file with the APK MIME type, so the system package installer handles it.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(), "下载新版本失败",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case UPDATA_CLIENT:
				// 对话框通知用户升级程序
				showUpdataDialog();
				break;
			case WHAT_INTENT2MAIN:
				Intent intent = new Intent(WellcomeActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				break;
			case WHAT_INTENT2LOGIN:
				startActivity(new Intent(WellcomeActivity.this, MainActivity.class));
				finish();
				break;
			// An update-check failure does not block startup: the user is told, and MainActivity
			// opens anyway.
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
				startActivity(new Intent(WellcomeActivity.this, MainActivity.class));
				finish();
				break;

			}
		}
	};
	@Override
	protected void onDestroy() {
		System.out.println("***************onDestroy*******************");
		// A nonzero App.shipingstata means a video session is active. It is logged out and the
		// flag reset, the same as in onPause.
		if(App.shipingstata!=0){
			App. anychat.Logout();
			
		}
		App.shipingstata=0;
		super.onDestroy();
		BussinessCenter.getBussinessCenter().realseData();
	}
	public void showUpdataDialog() {
		// show() comes before setContentView on the window because AlertDialog sets up its own
		// content when shown, which would replace a layout set earlier.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_xuanzhetishi);
		Button tv_title = (Button) window.findViewById(R.id.negativeButton); 
		Button queding = (Button) window.findViewById(R.id.queding);
		TextView contenttxt=(TextView) window.findViewById(R.id.contenttxt);
		contenttxt.setText(info.getDescription()+"\n是否下载apk,更新！");
		tv_title.setText("退出");
		// The negative button is labelled "退出" (exit) and ends the whole process.
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.hide();
				handler.sendEmptyMessageDelayed(WHAT_INTENT2LOGIN, SPLASH_DUR_TIME);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				try {
					versionname=getVersionName();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Confirming starts the APK download and hides the dialog.
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downLoadApk();
				alertDialog.hide();
			}
		});

	}

	private void init() {
		// JPush
		JPushInterface.init(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // JPush and MobclickAgent (Umeng analytics) are told of each resume here and each pause in
	    // onPause.
	    JPushInterface.onResume(this);
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		System.out.println("***************onPause*******************");
		if(App.shipingstata!=0 ){
			App. anychat.Logout();
			
		}
		App.shipingstata=0;

		isForeground = false;
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}
}
