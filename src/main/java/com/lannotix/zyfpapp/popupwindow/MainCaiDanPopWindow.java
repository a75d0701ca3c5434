/*
 * Small drop-down menu on the main screen with three entries: personal centre, my dispatches and
 * my location. The popup handles its own taps. The first two entries open their activity when
 * App.isLogin is true and otherwise send the user to LoginActivity with an IFQIEHUAN extra of "1".
 * The location entry hands control back to the caller's Handler. Each entry closes the menu before
 * acting.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.activity.DiaoDuQueryMyActivity;
import com.lannotix.zyfpapp.activity.GrzxActivity;
import com.lannotix.zyfpapp.activity.LoginActivity;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.util.App;

/**
 * 
 * @explain 主界面菜单Pop
 */
public class MainCaiDanPopWindow<T> extends PopupWindow implements
		OnClickListener {

	private LayoutInflater inflater;

	private Context context; // 上下文

	private Handler handler; // 处理事情用

	private TextView grzx;

	private TextView mydiaodu;

	private TextView myaddr;

	private TextView tongxun;

	public MainCaiDanPopWindow(Context context, Handler handler) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = inflater.inflate(R.layout.popupwindow_main_caidan, null);
		this.setContentView(view);
		// Sized to its content, unlike the full-width list and search popups.
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		grzx = (TextView) view.findViewById(R.id.grzx);
		grzx.setOnClickListener(this);

		mydiaodu = (TextView) view.findViewById(R.id.mydiaodu);
		mydiaodu.setOnClickListener(this);

		myaddr = (TextView) view.findViewById(R.id.myaddr);
		myaddr.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One intent is built per tap; each branch sets its target class and calls dismiss before
		// startActivity.
		Intent intent = new Intent();
		switch (v.getId()) {

		// 个人中心
		case R.id.grzx:
			// The login check happens on every tap, so a user who logs in later reaches the
			// personal centre without rebuilding the menu.
			if (App.isLogin == false) {
				dismiss();
				intent.setClass(context, LoginActivity.class);
				// Extra sent only on the login redirect, the same for both protected entries.
				intent.putExtra("IFQIEHUAN", "1");
				context.startActivity(intent);
			}

			else {
				dismiss();
				System.out.println("个人中心被点击！");
				intent.setClass(context, GrzxActivity.class);
				context.startActivity(intent);
			}
			break;

		// 我的调度
		case R.id.mydiaodu:
			// Same login gate as the personal centre entry.
			if (App.isLogin == false) {
				dismiss();
				intent.setClass(context, LoginActivity.class);
				intent.putExtra("IFQIEHUAN", "1");
				context.startActivity(intent);
			}

			else {
				dismiss();
				System.out.println("我的调度被点击！");
				intent.setClass(context, DiaoDuQueryMyActivity.class);
				context.startActivity(intent);
			}
			break;

		// 我的位置
		case R.id.myaddr:
			dismiss();
			if (handler != null) {
				// Sends only the message code MainActivity.MYADDR, and the caller's Handler does
				// the locating. With a null handler the tap just closes the menu.
				handler.sendEmptyMessage(MainActivity.MYADDR);
			}
			break;

		default:
			break;
		}

	}

}
