/*
 * Collects up to nine pictures from the gallery picker (arriving through onNewIntent) and from the
 * camera (onActivityResult), shows them in a grid, and then either uploads them or stores them in
 * a local waiting queue. Each picture is one map holding "path" and a "text" status that the
 * adapter displays. The same map objects are shared by imageList and uploadList, while
 * imagePathList holds the plain paths for duplicate checks and the cap. submits starts one
 * HttpMultipartPost per picture. Results return through handlerfile, which either finishes the
 * item itself or calls submitdatas. SC_LENGTH counts the answers still due, and when it reaches
 * zero SC_STATA returns to 1 so the next batch may start.
 */
package com.lannotix.zyfpapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.MainGVAdapter;
import com.lannotix.zyfpapp.db.db_wait_img;
import com.lannotix.zyfpapp.entity.t_imagemktype_entity;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpMultipartPost;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.InternetUtil;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;
import com.lannotix.zyfpapp.util.ScreenUtils;
import com.lannotix.zyfpapp.util.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only for the description text view, which onCreate registers outside
 * the "帮扶对象" mode.
 */
public class PhotoMainActivity extends Activity implements OnClickListener {

	/**
	 * Paths of the pictures still shown, kept in step with imageList. Used for duplicate rejection
	 * and the nine-picture cap.
	 */
	private ArrayList<String> imagePathList;
	GridView mainGV;
	/**
	 * Backs the grid adapter. onCreate replaces this instance before building the adapter, so the
	 * adapter holds the replacement.
	 */
	private ArrayList<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
	/**
	 * The current batch. Its index i is handed to each HttpMultipartPost and comes back as
	 * msg.arg1 or as index. For that reason entries must not be reordered or removed while a batch
	 * is running.
	 */
	private ArrayList<Map<String, Object>> uploadList = new ArrayList<Map<String, Object>>();
	private MainGVAdapter adapter;
	Button shangchuang;
	/**
	 * file, extName and fileName are overwritten for every picture in the submits loop, so they
	 * only hold the last picture's values.
	 */
	File file = null;
	String extName = null;
	/**
	 * Assigned only in the "帮扶对象" branch of submits. handlerfile tests it for null to decide
	 * between finishing the item directly and calling submitdatas.
	 */
	Map<String, String> map = null;
	String fileName;
	/**
	 * All three values come from extras of the launching intent. t_imagemk_name selects the mode
	 * and the server endpoint.
	 */
	String t_image_glid, t_imagemk_name,duixiang;
	List<Map<String, Object>> listtype = new ArrayList<Map<String, Object>>();
	// 判断当前是否有上传正在上传图片
	// SC_BIAOSHI:为当前的上传图片的索引(list的索引位置)
	// SC_STATA:1没上传 2正在上传
	// SC_LENGTH: 当前上传中还未返回结果的图片数
	private int SC_BIAOSHI = 0, SC_LENGTH = 0, SC_STATA = 1;

	/**
	 * Taken from the first child view of the grid in submits. It is shared by every upload of a
	 * batch and moved by handlerfile messages with what 2.
	 */
	@SuppressLint("SdCardPath")
	ProgressBar progressbar;
	private TextView shuoming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_main);
		// Restores the camera target URI so that onActivityResult can still find the photo if the
		// activity was recreated while the camera was open.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
		ScreenUtils.initScreen(this);
		TextView titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		Button selectImgBtn = (Button) findViewById(R.id.main_select_image);
		shangchuang = (Button) findViewById(R.id.shangchuang);

		Button backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setText("返回");

		Button topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
		topbar_right_btn.setText("上传队列");

		Button paizhao = (Button) findViewById(R.id.paizhao);

		shuoming = (TextView) findViewById(R.id.shuoming);
		mainGV = (GridView) findViewById(R.id.main_gridView);

		backBtn.setVisibility(View.VISIBLE);

		topbar_right_btn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		topbar_right_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PhotoMainActivity.this,
						WaittingZlSCActivity.class);
				startActivity(intent);

			}
		});

		paizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pzscid();
			}
		});

		titleTV.setText("图片资料上传");
		imagePathList = new ArrayList<String>();
		imageList = new ArrayList<Map<String, Object>>();
		adapter = new MainGVAdapter(PhotoMainActivity.this, imageList);
		mainGV.setAdapter(adapter);

		Intent intent = getIntent();
		t_image_glid = intent.getStringExtra("t_image_glid");
		System.out.println("t_image_glid:::" + t_image_glid);
		t_imagemk_name = intent.getStringExtra("t_imagemk_name");
		duixiang = intent.getStringExtra("duixiang");
		// In "帮扶对象" mode the description is fixed and submits does not require shuoming_di_num. In
		// any other mode the text view is made clickable and handed to t_imagemktype_entity.
		if ("帮扶对象".equals(t_imagemk_name)) {
			shuoming.setText("帮扶图片");
		} else {
			shuoming.setOnClickListener(this);
			new t_imagemktype_entity(shuoming, t_imagemk_name, this);
		}
		selectImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoMainActivity.this,
						PhotoWallActivity.class);
				PhotoMainActivity.this.startActivity(intent);
			}
		});

		shangchuang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while SC_STATA is 2, that is, while a batch is still waiting
				// for answers.
				if (SC_STATA == 1) {
					// When App.isLogin is false, each map in uploadList gets a fresh 32-character
					// hex id (a UUID without dashes) plus the context fields. The batch is then
					// saved through db_wait_img, and only a successful save empties all three
					// lists.
					if (!App.isLogin) {
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("t_image_tjr", App.userid);
						param.put("t_image_glid", t_image_glid);
						param.put("t_image_sm", shuoming_di_num);
						param.put("t_image_type", shuoming_di_num);
						for (int i = 0; i < uploadList.size(); i++) {
							uploadList.get(i).put("id",
									java.util.UUID.randomUUID().toString()
									.replaceAll("-", ""));
							uploadList.get(i).put("duixiang",
									duixiang);
							uploadList.get(i).put("t_image_glid",
									t_image_glid);
							uploadList.get(i).put("t_image_sm", shuoming.getText());
							uploadList.get(i).put("t_imagemk_name", t_imagemk_name);
							uploadList.get(i)
							.put("shuoming_di_num", shuoming_di_num);
						}
						db_wait_img db = new db_wait_img(PhotoMainActivity.this);
						if (db.adds(uploadList)) {
							imagePathList.clear();
							uploadList.clear();
							imageList.clear();
							adapter.notifyDataSetChanged();
							Toast.makeText(PhotoMainActivity.this,
									"未登录不能上传！已添加到上传队列！", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(PhotoMainActivity.this,
									"未登录不能上传！上传队列添加失败！", Toast.LENGTH_SHORT)
									.show();
						}
						return;
					}
					// Off Wi-Fi the user chooses in dialong between uploading now and queueing. On
					// Wi-Fi the upload starts at once.
					if (!InternetUtil.isWifi(PhotoMainActivity.this)) {
						dialong();
					} else {
						submits();
					}
				}
			}

		});
		// Sends the starting intent through onNewIntent, so paths handed over at launch are added
		// by the same rules as later ones.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents with code 100 carry picked paths in "paths". Example: with 8 pictures held
		// and 3 new paths, the first path makes 9, the second triggers the toast and the break,
		// and the third is never looked at. Duplicate paths are skipped before the cap is checked.
		int code = intent.getIntExtra("code", -1);
		if (100 == code) {
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");
			boolean hasUpdate = false;
			for (String path : paths) {
				if (imagePathList.contains(path))
					continue;
				if (imagePathList.size() == 9) {
					Utility.showToast(this, "最多可添加9张图片。");
					break;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("path", path);
				map.put("text", 1);
				imagePathList.add(path);
				// The same map object goes into imageList and uploadList, so status changes written
				// through imageList are also seen in uploadList. imageList shrinks as uploads finish,
				// while uploadList keeps every entry of the batch until the batch ends.
				imageList.add(map);
				uploadList.add(map);
				hasUpdate = true;
			}
			if (hasUpdate) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Asks the system camera to write to a file under /sdcard whose name is the current time. The
	 * format pattern carries a leading and a trailing space. Request code 0 is the one matched in
	 * onActivityResult.
	 */
	private void pzscid() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 调用系统相机拍照
		SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss ");
		String time = sdf.format(new Date());
		String IMAGE_FILE_LOCATION = "file:///sdcard/" + time + ".jpg";
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		startActivityForResult(intent, 0);// 执行完后返回到当前的Activity
	}

	/**
	 * Written by pzscid, saved in onSaveInstanceState and read when the camera returns. The result
	 * intent is not used for the path.
	 */
	Uri imageUri;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机返回前界面可能被重建
		outState.putParcelable("imageUri", imageUri);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Applies the same duplicate and nine-picture rules as onNewIntent, except that the cap is
		// tested with >= and without a loop.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Log.d(null, "CHOOSE_BIG_PICTURE: data = " + data);

			String path = imageUri.getPath();
			boolean hasUpdate = false;
			if (!imagePathList.contains(path)) {
				if (imagePathList.size() >= 9) {
					Utility.showToast(this, "最多可添加9张图片。");
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("path", path);
					map.put("text", 1);
					imagePathList.add(path);
					imageList.add(map);
					uploadList.add(map);
					hasUpdate = true;
				}
			}

			if (hasUpdate) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Starts a batch of every picture still in imageList. All of them are marked "3" (waiting) and
	 * the first is marked "2". SC_LENGTH is set to the batch size, and every success, error or
	 * failure answer counts it down by one.
	 */
	public void submits() {
		if (TextUtils.isEmpty(shuoming_di_num) && !"帮扶对象".equals(t_imagemk_name)) {
			Toast.makeText(PhotoMainActivity.this, "图片说明不能为空！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (imageList.size() > 0) {
			shangchuang.setText("正在上传");
			for (int i = 0; i < imageList.size(); i++) {
				imageList.get(i).put("text", "3");
			}
			imageList.get(0).put("text", "2");
			adapter.notifyDataSetChanged();
			SC_STATA = 2;
			SC_LENGTH = imageList.size();
			// The batch is what imageList still shows, pictures an earlier batch failed on included.
			uploadList.clear();
			uploadList.addAll(imageList);
			// Each picture gets a new UUID-based file name and its own HttpMultipartPost, started
			// with execute. The posts run concurrently, so their answers can arrive in any order.
			for (int i = 0; i < uploadList.size(); i++) {
				progressbar = (ProgressBar) mainGV.getChildAt(0)
						.findViewById(R.id.jindutiao);
				progressbar.setVisibility(View.VISIBLE);
				System.out.println("progressbar:" + progressbar);

				HttpMultipartPost po = null;
				// 获取文件名
				file = new File(uploadList.get(i).get("path").toString());
				String name = file.getName();
				if (name.lastIndexOf(".") >= 0) {
					extName = name.substring(name.lastIndexOf("."));
				}
				fileName = java.util.UUID.randomUUID().toString().replaceAll("-", "");

				System.out.println("URL:" + fileName);
				// "帮扶对象" pictures go to app_jdbf/addimg.do with t_image_glid sent as zjid. All
				// other pictures go to uploads_App_ziliao.do.
				if ("帮扶对象".equals(t_imagemk_name)) {
					map = new HashMap<String, String>();
					map.put("zjid", t_image_glid);
					System.out.println("zjid长度为：" + t_image_glid.length());

					po = new HttpMultipartPost(this, map, i, uploadList.get(i)
							.get("path").toString(), fileName, HttpUrl.httpurl
							+ "app_jdbf/addimg.do", progressbar);
				} else {
					po = new HttpMultipartPost(this, i, uploadList.get(i)
							.get("path").toString(), fileName, HttpUrl.httpurl
							+ "android_gqgstps/uploads_App_ziliao.do",
							progressbar);
				}

				po.execute();
			}
		} else {
			Toast.makeText(PhotoMainActivity.this, "请选择图片！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Registers one uploaded file with t_image/add.do, sending the string the upload returned as
	 * t_image_url. The index points into uploadList. It is reached from handlerfile only while map
	 * is null.
	 */
	public void submitdatas(final int index,String URLandename) {
		URLandename.split(",");
		System.out.println("url:" + fileName);
		// The same description rule as submits. Returning here leaves SC_LENGTH undecremented for
		// this item.
		if (TextUtils.isEmpty(shuoming_di_num) && !"帮扶对象".equals(t_imagemk_name)) {
			Toast.makeText(PhotoMainActivity.this, "图片说明不能为空！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			RequestParams param = new RequestParams();
			param.put("t_image_tjr", App.userid);
			param.put("t_image_glid", t_image_glid);
			param.put("t_image_sm", shuoming_di_num);
			param.put("t_image_type", shuoming_di_num);
			param.put("t_image_url", URLandename);
			RequstClient.post(HttpUrl.httpurl + "t_image/add.do", param,
					new LoadCacheResponseLoginouthandler(PhotoMainActivity.this,
							new LoadDatahandler() {
						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							JSONObject json = JSON
									.parseObject(data);
							Log.e("", data);
							// 200 means the record was saved. 199 marks the item at that index as
							// failed ("4") and shows the server's msg. Any other code changes
							// nothing.
							if ("200".equals(json.get("code")
									.toString())) {
								// remove(Object) locates the map through HashMap.equals, which
								// compares contents. Because paths are unique, this matches the
								// picture at the index.
								imageList.remove(uploadList.get(index));
								imagePathList.remove(uploadList.get(index).get("path"));
								if (imageList.size() > 0) {
									imageList.get(0).put("text",
											"2");
								}
								adapter.notifyDataSetChanged();
								// Same completion rule as in handlerfile: the last upload of the
								// batch to answer ends it.
								if (--SC_LENGTH == 0) {
									uploadList.clear();
									Toast.makeText(
											PhotoMainActivity.this,
											"上传完成！",
											Toast.LENGTH_SHORT)
											.show();
									shangchuang
									.setText("开始上传");
									SC_STATA = 1;
								}
							} else if ("199".equals(json
									.get("code").toString())) {
								uploadList.get(index).put("text", "4");
								adapter.notifyDataSetChanged();
								Toast.makeText(
										PhotoMainActivity.this,
										json.get("msg")
										.toString(),
										Toast.LENGTH_SHORT)
										.show();
								if (--SC_LENGTH == 0) {
									shangchuang.setText("开始上传");
									SC_STATA = 1;
								}
							}
						}

						// A transport failure also counts as an answer, so the batch can still
						// end. The picture stays in imageList with its current status and goes
						// into the next batch.
						@Override
						public void onFailure(
								String error,
								String message) {
							super.onFailure(error,
									message);
							Toast.makeText(
									PhotoMainActivity.this,
									message,
									Toast.LENGTH_SHORT)
									.show();
							if (--SC_LENGTH == 0) {
								shangchuang.setText("开始上传");
								SC_STATA = 1;
							}
						}
					}));
		} catch (Exception e) {
			Toast.makeText(this, "未知错误！",
					Toast.LENGTH_SHORT).show();
		}
	}

	public String shuoming_di_num;

	/**
	 * A message with what 1 carries an upload result in obj and the uploadList index in arg1, and
	 * an empty string counts as a failed upload. A message with what 2 carries the progress value
	 * in arg1 for the shared bar.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handlerfile = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String files = (String) msg.obj;
				// A failed file upload only counts down SC_LENGTH. The picture stays in the grid
				// and in imagePathList, so it is included again in the next batch.
				if ("".equals(files)) {
					Toast.makeText(PhotoMainActivity.this, "头像上传失败！",
							Toast.LENGTH_SHORT).show();
					if (--SC_LENGTH == 0) {
						shangchuang.setText("开始上传");
						SC_STATA = 1;
					}
				} else {
					if (map != null) {
						// A finished upload is taken out of imageList and imagePathList, which must
						// stay parallel. The new head is marked "2" as the one in progress.
						imageList.remove(uploadList.get(msg.arg1));
						imagePathList.remove(uploadList.get(msg.arg1).get("path"));
						if (imageList.size() > 0) {
							imageList.get(0).put("text", "2");
						}
						adapter.notifyDataSetChanged();
						// Completion is decided by a count of answered uploads, failed ones
						// included. The last answer clears uploadList, resets the button and sets
						// SC_STATA back to 1 so another batch can start.
						if (--SC_LENGTH == 0) {
							uploadList.clear();
							Toast.makeText(PhotoMainActivity.this, "上传完成！",
									Toast.LENGTH_SHORT).show();
							shangchuang.setText("开始上传");
							SC_STATA = 1;
						}
						// Resets the shared bar for whichever upload reports next.
						progressbar.setProgress(0);
					} else {
						// Leaves the list bookkeeping to submitdatas, which counts SC_LENGTH down
						// once its own request answers.
						submitdatas(msg.arg1, msg.obj.toString());
					}
				}
				break;
			case 2:// 设置进度条信息
				System.out.println("arg:" + msg.arg1);
				progressbar.setProgress(msg.arg1);
				break;
			}
		}

	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shuoming:
			// Posts message 1 to handler, whose handleMessage only calls the superclass method.
			handler.obtainMessage(1).sendToTarget();
			break;
		}
	}

	/**
	 * Offers two buttons in a custom dialog layout. negativeButton uploads anyway through submits.
	 * queding stores the batch in the waiting queue the same way the not-logged-in branch of the
	 * upload button does.
	 */
	public void dialong() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_xuanzhetishi);
		Button tv_title = (Button) window.findViewById(R.id.negativeButton);
		Button queding = (Button) window.findViewById(R.id.queding);
		TextView contenttxt = (TextView) window.findViewById(R.id.contenttxt);
		contenttxt.setText("当前非wifi状态，是否将图片添加到待上传队列？");
		tv_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submits();
				alertDialog.hide();

			}
		});
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("t_image_tjr", App.userid);
				param.put("t_image_glid", t_image_glid);
				param.put("t_image_sm", shuoming_di_num);
				param.put("t_image_type", shuoming_di_num);
				for (int i = 0; i < uploadList.size(); i++) {
					uploadList.get(i).put("id",
							java.util.UUID.randomUUID().toString()
							.replaceAll("-", ""));
					uploadList.get(i).put("duixiang",
							duixiang);
					uploadList.get(i).put("t_image_glid",
							t_image_glid);
					// Stores the text currently shown in the description view, while
					// shuoming_di_num is stored separately under its own key.
					uploadList.get(i).put("t_image_sm", shuoming.getText());
					uploadList.get(i).put("t_imagemk_name", t_imagemk_name);
					uploadList.get(i)
					.put("shuoming_di_num", shuoming_di_num);
				}
				db_wait_img db = new db_wait_img(PhotoMainActivity.this);
				// The lists are emptied only after db_wait_img reports success. On failure the
				// pictures stay selected and can be retried.
				if (db.adds(uploadList)) {
					imagePathList.clear();
					uploadList.clear();
					imageList.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(PhotoMainActivity.this, "队列添加成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PhotoMainActivity.this, "队列添加失败！",
							Toast.LENGTH_SHORT).show();
				}
				alertDialog.hide();
			}
		});
	}

}
