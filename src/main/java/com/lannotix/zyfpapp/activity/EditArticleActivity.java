/*
 * Lets the user compose an article with a title, subtitle, rich text with inline pictures, a
 * summary with its own picture, a column and a publish date, and posts it to the server. Pictures
 * come back from the photo wall through intents handled by getData, which either inserts them into
 * the editor or sets the summary picture. Saving keeps only the picked paths still present in the
 * text, appends the summary picture, and uploads them one at a time; each upload result reaches
 * the shared handler, which starts the next upload. After the last upload, replaceFilePath swaps
 * the HTML image sources for the uploaded paths in order, and submit posts the form, whose success
 * clears the screen through the cleanTemp message.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.entity.NewsClassify;
import com.lannotix.zyfpapp.popupwindow.BirthdayPopWindow;
import com.lannotix.zyfpapp.popupwindow.EditListPopWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.Config;
import com.lannotix.zyfpapp.util.CustomProgress;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.OssRunable;
import com.lannotix.zyfpapp.util.PictureAndTextEditorView;
import com.lannotix.zyfpapp.util.RequstClient;
import com.lannotix.zyfpapp.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditArticleActivity extends Activity {
	public static final int TYPE_ZHAI_YA = 1;
	private Button add_button, save_button, back_button;
	private PictureAndTextEditorView editText;
	/**
	 * Local paths of content pictures in insertion order. At save time it is rebuilt from the
	 * pictures still in the text, with the summary picture appended last, and upload positions
	 * index into it.
	 */
	private List<String> photoLocalPath = new ArrayList<String>();
	/**
	 * Uploaded paths in the same order as photoLocalPath, because uploads run strictly one after
	 * another; replaceFilePath consumes entries from its front.
	 */
	private List<String> ossPath = new ArrayList<String>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	private EditText title, title_sub;
	private TextView textImag;
	/**
	 * Today's date as yyyy-MM-dd, fixed in initData and used in the prefix passed to every upload.
	 */
	private String timeString = "";
	/**
	 * Message codes for the shared handler; the upload result code 11000 is written literally in
	 * the switch.
	 */
	private static final int cleanTemp = 20;
	private Handler handler;
	private ExecutorService executor;
	private EditText edit_zy;// 摘要
	private TextView spinner_column;// 栏目
	private TextView spinner_time;// 时间
	private List<String> listColumn = new ArrayList<String>();
	/**
	 * Column entries whose indices match listColumn, since both skip the same titles, so a
	 * selected row number can index this list.
	 */
	private ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
	private static final int selectCloumn = 21;
	private static final int selectTime = 22;
	private EditListPopWindow editListPopWindow;
	private CustomProgress mCustomProgress;
	/**
	 * Set when the handler receives selectCloumn and sent as is, so it stays empty if no column
	 * was picked.
	 */
	private String T_YPT_LM_ID = "";// 新闻栏目
	private String publishTime = "";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageView imag_zy;// 摘要图片
	private String zyPath = "";// 本地图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_sport_add_new);
		initView();
		initData();
		getData(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getData(intent);
	}

	/**
	 * 获取由相册选的择的图片
	 */
	private void getData(Intent intent) {
		// Only intents tagged with code 100 carry picked pictures; a plain launch intent changes
		// nothing.
		if (intent != null && intent.getExtras() != null) {
			if (intent.getIntExtra(Config.bundle_code, -1) == 100) {
				if (intent.getIntExtra(Config.bundle_type, 0) != TYPE_ZHAI_YA) {
					ArrayList<String> paths = intent
							.getStringArrayListExtra(Config.bundle_select_pic_path);
					// Each path is both remembered and inserted into the editor; matchLocalPath
					// later keeps only those still found between ☆ marks in the text.
					for (String path : paths) {
						photoLocalPath.add(path);
						getEditText().insertBitmap(path);
					}
					System.out.println("添加的图片数量：" + photoLocalPath.size());
				} else {
					ArrayList<String> paths = intent
							.getStringArrayListExtra(Config.bundle_select_pic_path);
					// Only the first picked picture becomes the summary picture; an empty list
					// keeps the previous one.
					if (paths.size() > 0) {
						textImag.setText("");
						imageLoader.displayImage("file://" + paths.get(0),
								imag_zy, options);
						zyPath = paths.get(0);
					}
				}
			}
		}
	}

	private void initView() {
		add_button = (Button) findViewById(R.id.add_button);
		save_button = (Button) findViewById(R.id.save_button);
		back_button = (Button) findViewById(R.id.back_button);
		editText = (PictureAndTextEditorView) findViewById(R.id.edit_text);
		title = (EditText) findViewById(R.id.title);
		title_sub = (EditText) findViewById(R.id.title_sub);
		spinner_column = (TextView) findViewById(R.id.spinner_column);
		spinner_time = (TextView) findViewById(R.id.spinner_time);
		edit_zy = (EditText) findViewById(R.id.edit_zy);
		imag_zy = (ImageView) findViewById(R.id.imag_zy);
		textImag = (TextView) findViewById(R.id.textImag);
	}

	private void initData() {
		ScreenUtils.initScreen(this);
		timeString = dateFormat.format(new Date());
		executor = Executors.newCachedThreadPool();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Created on the main thread, so upload results posted from executor threads are handled
		// there and may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Resets every field, including the placeholder texts that the save check compares
				// against.
				case cleanTemp:// 清除数据
					editText.setText("");
					title.setText("");
					title_sub.setText("");
					photoLocalPath.clear();
					ossPath.clear();
					edit_zy.setText("");
					textImag.setText("点击选\n择摘要\n图片：");
					zyPath = "";
					spinner_column.setText("--发布栏目--");
					spinner_time.setText("--发布时间--");
					if (imag_zy != null) {
						imageLoader.displayImage(null, imag_zy, options);
					}
					break;
				// Upload result: arg1 is the index into photoLocalPath, arg2 the status, and obj
				// the uploaded path on success.
				case 11000:
					int position = msg.arg1;
					int result = msg.arg2;
					if (result == Config.Upload_Status.UploadFinish.getId()) {
						// 上传完成
						String savePath = (String) msg.obj;
						ossPath.add(savePath);
					} else {
						// 有图片上传失败就不再继续，文章不提交
						if (mCustomProgress != null) {
							mCustomProgress.dismiss();
						}
						Toast.makeText(EditArticleActivity.this, "图片上传失败！",
								Toast.LENGTH_SHORT).show();
						// Breaking here means no later upload starts and submit is never called;
						// the partial ossPath is cleared on the next save.
						break;
					}
					// Example: with [a, b, z], results for positions 0 and 1 start the uploads at
					// 1 and 2, and the result for position 2 equals size minus one, so the HTML is
					// rewritten and submitted.
					if (position == photoLocalPath.size() - 1) {
						// 全部上传完成
						if (mCustomProgress != null) {
							mCustomProgress.setMessage("图片上传完成正在同步服务器");
						}
						System.out.println("上传完成，替换oss路径并同步服务器");
						String resultXml = replaceFilePath(ossPath);
						submit(resultXml);
					} else {
						// 循环上传
						position++;
						if (mCustomProgress != null) {
							mCustomProgress.setMessage("正在上传第"
									+ (position + 1) + "张图片");
						}
						// The next upload starts only after this result arrives, which keeps
						// ossPath in photoLocalPath order.
						executor.execute(new OssRunable(photoLocalPath
								.get(position), handler, null, "Ls_Ch_Info/"
								+ timeString + "_", position));
					}
					break;
				case selectCloumn:// 选择栏目
					// arg1 is the chosen row, valid here because newsClassify and listColumn share
					// indices.
					T_YPT_LM_ID = newsClassify.get(msg.arg1).getId();
					break;
				case selectTime:
					publishTime = (String) msg.obj;
					break;
				default:
					break;
				}
			}
		};
		if (App.newsClassify.size() > 0) {
			// This is the same list object as App.newsClassify, so the removals below also change
			// the shared list.
			newsClassify = App.newsClassify;
			for (int i = 0; i < newsClassify.size(); i++) {
				if ("其他搜索".equals(newsClassify.get(i).getTitle())) {
					newsClassify.remove(i);
					// Decrementing i after a removal re-checks the entry that shifted into this
					// slot.
					i--;
					continue;
				}
				listColumn.add(newsClassify.get(i).getTitle());
			}
		}
		editListPopWindow = new EditListPopWindow(EditArticleActivity.this,
				spinner_column, listColumn, handler, selectCloumn);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(EditArticleActivity.this)
						.setMessage("确定放弃本次编辑？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
										overridePendingTransition(
												R.anim.in_from_left,
												R.anim.out_from_right);
									}
								})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
			}
		});
		add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records this class in App before opening the photo wall.
				App.getInstance().backActivity = EditArticleActivity.class;
				Intent mIntent = new Intent(EditArticleActivity.this,
						EduPhotoWallActivity.class);
				startActivity(mIntent);
			}
		});
		save_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title, subtitle and body must all be non-blank; the column and time placeholders
				// are checked next.
				if (!TextUtils.isEmpty(title.getText().toString().trim())
						&& !TextUtils.isEmpty(title_sub.getText().toString()
								.trim())
						&& !TextUtils.isEmpty(editText.getText().toString()
								.trim())) {
					if ("--发布栏目--".equals(spinner_column.getText())
							|| "--发布时间--".equals(spinner_time.getText())) {
						getToastTime().show();
						return;
					}
					// Drops pictures removed from the text, so only pictures still present are
					// uploaded.
					photoLocalPath = matchLocalPath(photoLocalPath,
							getEditText().getText().toString());
					if (!TextUtils.isEmpty(zyPath)) {
						// The summary picture goes last, so its upload is the one left in ossPath
						// after replaceFilePath and is sent as gyImg.
						photoLocalPath.add(zyPath);
					}

					// With no pictures at all, the editor HTML is posted directly without any
					// upload.
					if (photoLocalPath.size() == 0) {
						String html = Html.toHtml(getEditText().getText())
								.toString();
						submit(html);

					} else {
						// Reuses an already showing progress dialog instead of opening a second
						// one.
						if (mCustomProgress == null
								|| !mCustomProgress.isShowing()) {
							mCustomProgress = CustomProgress.show(
									EditArticleActivity.this, "正在上传第1张图片",
									false, null);
						}
						// Clears entries left by an earlier failed upload run so positions line up
						// again.
						ossPath.clear();

						// Starts the upload chain at index 0; the handler continues it.
						executor.execute(new OssRunable(photoLocalPath.get(0),
								handler, null, "Ls_Ch_Info/" + timeString + "_",
								0));
					}
				} else {
					getToast().show();

				}
			}
		});
		// 栏目
		spinner_column.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editListPopWindow != null) {
					editListPopWindow.showAsDropDown(v);
				}
			}
		});
		// 发布时间
		spinner_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new date picker is built on every tap; it reports through the handler with
				// selectTime.
				BirthdayPopWindow showEditPopWindow = new BirthdayPopWindow(v,
						EditArticleActivity.this, handler, (TextView) v,
						"请选择发布日期", selectTime, "-");
				if (!showEditPopWindow.isShowing()) {
					showEditPopWindow.showAsDropDown(v);
				}
			}
		});
		// 选择摘要
		imag_zy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getInstance().backActivity = EditArticleActivity.class;
				Intent mIntent = new Intent(EditArticleActivity.this,
						EduPhotoWallActivity.class);
				// Marks the request so the returned picture is treated as the summary picture in
				// getData.
				mIntent.putExtra(Config.bundle_type, TYPE_ZHAI_YA);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * @param content
	 *            内容
	 */
	private void submit(String content) {
		System.out.println("************initColumnData********");
		RequestParams param = new RequestParams();
		// Column and publish time are whatever the pickers last set, possibly empty strings.
		param.put("T_YPT_LM_ID", T_YPT_LM_ID);
		param.put("T_YPT_ID", App.T_YPT_ID);
		param.put("T_YPT_LM_WZ_TITLE", title.getText().toString().trim());
		param.put("T_YPT_LM_WZ_TITLE2", title_sub.getText().toString().trim());
		param.put("T_YPT_LM_WZ_ZY", edit_zy.getText().toString());
		param.put("T_YPT_LM_WZ_NR", content);
		param.put("fbsj", publishTime);
		// After replaceFilePath has used one entry per image tag, any leftover last entry is the
		// summary upload. Without a summary picture and with matching counts, the list is empty
		// and an empty string is sent.
		param.put("gyImg", ossPath.isEmpty() ? "" : ossPath.get(ossPath.size() - 1));
		param.put("usid", App.userid);
		RequstClient.post(HttpUrl.httpurl + "Xxypt/addWz.do", param,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onSuccess(String data) {
								System.out
										.println("*******************data****************");
								JSONObject json = JSON
										.parseObject(data);
								Log.e("", data);
								// Shows the msg field of the response, whatever the outcome it
								// reports.
								Toast.makeText(EditArticleActivity.this,
										json.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
								if (mCustomProgress != null) {
									mCustomProgress.dismiss();
								}
								if (handler != null) {
									// Resets the form through the handler; skipped once onDestroy
									// has cleared the handler.
									handler.sendEmptyMessage(cleanTemp);
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								Toast.makeText(EditArticleActivity.this,
										message, Toast.LENGTH_SHORT).show();
								if (mCustomProgress != null) {
									mCustomProgress.dismiss();
								}
							}
						}));
	}

	/**
	 * Converts the editor to HTML and replaces each image source, in document order, with the next
	 * entry of list, removing that entry. Because the caller passes ossPath itself, unused entries
	 * remain in it afterwards. Tags beyond the size of the list keep their local source.
	 */
	private String replaceFilePath(List<String> list) {
		String html = Html.toHtml(getEditText().getText()).toString();
		String result = html;
		String regEx = "<img src=\".*?\"";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(html);
		while (m.find()) {
			// Matches are found in the unchanged html but replaced in result. replaceFirst hits
			// the first still-unreplaced identical tag, so duplicate tags map to successive
			// uploads. For example, two tags and [A, B, Z] give sources A and B and leave [Z].
			String imgTag = html.substring(m.start(), m.end());
			if (list.size() >= 1) {
				result = result.replaceFirst(Pattern.quote(imgTag), "<img src=\"" + list.get(0)
						+ "\"");
				list.remove(0);
			}
		}
		return result;
	}

	/**
	 * 过滤掉无用的图片
	 * 
	 * @param photoLocalPath
	 *            //所有添加的图片
	 * @param content
	 *            //文本内容
	 * @return
	 */
	private List<String> matchLocalPath(List<String> photoLocalPath,
			String content) {
		// Returns paths in the order their marks appear in the content, not in pick order. A path
		// marked twice is listed twice, a picked path whose mark was deleted is dropped, and empty
		// content gives an empty list.
		List<String> resultList = new ArrayList<String>();
		if (!TextUtils.isEmpty(content)) {
			// 找出内容中所有☆以及☆来对比，找出符合条件的本地图片保存到行上传集合
			String regEx = "☆.*?☆";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(content);
			while (m.find()) {
				// Strips every ☆ from the match to leave the bare path.
				String path = content.substring(m.start(), m.end())
						.replaceAll("☆", "");
				if (photoLocalPath.contains(path)) {
					resultList.add(path);
				}
			}
		}
		return resultList;
	}

	/**
	 * 
	 * @param span
	 *            格式标签
	 * @param content
	 *            格式内容
	 * @return
	 */
	private String spanContent(String span, String content) {
		// Returns an empty string unless both arguments are non-empty; for example, ("b", "hi")
		// gives <b>hi</b>.
		String spanStr = "";
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(span)) {
			spanStr = "<" + span + ">" + content + "</" + span + ">";
		}
		return spanStr;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the handler makes submit's success callback skip the reset after the activity is
		// gone.
		handler = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes at once, without the confirmation dialog that the back
		// button shows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_from_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	public PictureAndTextEditorView getEditText() {
		// Looks the view up again if the field is still unset.
		if (editText == null) {
			editText = (PictureAndTextEditorView) findViewById(R.id.edit_text);
		}
		return editText;
	}

	private Toast toast;

	public Toast getToast() {
		// Built once and reused, so repeated failed saves show the same toast instance.
		if (toast == null) {
			toast = Toast.makeText(EditArticleActivity.this, "请输入标题，副标题以及内容",
					Toast.LENGTH_SHORT);
		}
		return toast;
	}

	private Toast toastTime;

	public Toast getToastTime() {
		// Shown when the column or publish time still holds its placeholder text.
		if (toastTime == null) {
			toastTime = Toast.makeText(EditArticleActivity.this,
					"请选择对应栏目，以及发布时间", Toast.LENGTH_SHORT);
		}
		return toastTime;
	}

}
