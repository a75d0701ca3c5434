/*
 * Lets the user pick a date from three labels for year, month and day, each of which opens its own
 * StudentEditListNoTitlePopWindow list as a drop-down under childView. init fills the lists, sets
 * each label to a placeholder and gives each list popup its label, and confirm reads the choice
 * back only from the label text. Confirm succeeds only when no label still shows its placeholder.
 * It then writes the date, dash-separated, into showView, sends the parts joined by spliteString
 * to the caller's handler with tag as the message code, and dismisses. Otherwise it shows a
 * reminder toast.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.BasePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *
 * @ClassName: BirthdayPopWindow
 * @TODO 出生日期自定义控件
 */
@SuppressLint("NewApi")
public class BirthdayPopWindow extends BasePopupWindow implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	private LayoutInflater inflater;
	private TextView titleTextView;
	private TextView spinner_province;
	private TextView spinner_city;
	private TextView spinner_county;
	private TextView showView;
	private String title;
	private Handler handler;
	private Context context;
	// 设定触发时间的 childView
	private View childView;
	// 所选日期标志
	private int tag = 0;
	// 拼接日期的连接
	private String spliteString = "";
	// 完成按钮
	private Button buttonConfirm;
	// 取消按钮
	private Button buttonCancle;

	private StudentEditListNoTitlePopWindow yearPopWindow;// 年
	private StudentEditListNoTitlePopWindow monthPopWindow;// 月
	private StudentEditListNoTitlePopWindow dayPopWindow;// 日
	private Toast toastDay;
	private Handler localHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * childView is the anchor for all three drop-downs, tag becomes the message's what code, and
	 * spliteString separates the parts in the message object.
	 */
	public BirthdayPopWindow(View childView, Context context, Handler handler,
			TextView showView, String title, int tag, String spliteString) {
		super(context);
		this.showView = showView;
		this.title = title;
		this.handler = handler;
		this.context = context;
		this.childView = childView;
		this.tag = tag;
		this.spliteString = spliteString;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		// The inflater comes from the application instance rather than the passed context, while
		// the list popups below get the passed context through getContext.
		inflater = LayoutInflater.from(App.getInstance());
		View view = inflater.inflate(R.layout.spiner_three_select, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);

		titleTextView = (TextView) view.findViewById(R.id.title_spiner);
		spinner_province = (TextView) view.findViewById(R.id.spinner_province);
		spinner_city = (TextView) view.findViewById(R.id.spinner_city);
		spinner_county = (TextView) view.findViewById(R.id.spinner_county);
		buttonConfirm = (Button) view.findViewById(R.id.infor_confirm);
		buttonCancle = (Button) view.findViewById(R.id.infor_cancle);
		spinner_province.setOnClickListener(this);
		spinner_city.setOnClickListener(this);
		spinner_county.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
		buttonCancle.setOnClickListener(this);
		titleTextView.setText(title + "");

		spinner_province.setText("--年--");
		spinner_city.setText("--月--");
		spinner_county.setText("--日--");

		// 年月日list
		int nowYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		int latsYear = nowYear - 50;
		List<String> yearList = new ArrayList<String>();
		for (int i = nowYear; i >= latsYear; i--) {
			yearList.add(i + "");
		}
		List<String> monthList = new ArrayList<String>();
		for (int j = 1; j <= 12; j++) {
			// Single digits get a leading zero, so 7 becomes "07" and every month and day has two
			// characters.
			if (j < 10) {
				monthList.add("0" + j);
			} else {
				monthList.add(j + "");
			}
		}
		List<String> dayList = new ArrayList<String>();
		// The day list always has 31 entries, whatever month is chosen.
		for (int k = 1; k <= 31; k++) {
			if (k < 10) {
				dayList.add("0" + k);
			} else {
				dayList.add(k + "");
			}
		}

		yearPopWindow = new StudentEditListNoTitlePopWindow(getContext(),
				spinner_province, yearList, null);
		monthPopWindow = new StudentEditListNoTitlePopWindow(getContext(),
				spinner_city, monthList, null);
		dayPopWindow = new StudentEditListNoTitlePopWindow(getContext(),
				spinner_county, dayList, null);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 选择年份时
		case R.id.spinner_province:
			// Tapping a label whose list is already open does nothing instead of showing the list
			// again.
			if (!yearPopWindow.isShowing()) {
				yearPopWindow.showAsDropDown(childView);
			}
			break;
		case R.id.spinner_city:
			if (!monthPopWindow.isShowing()) {
				monthPopWindow.showAsDropDown(childView);
			}
			break;
		case R.id.spinner_county:
			if (!dayPopWindow.isShowing()) {
				dayPopWindow.showAsDropDown(childView);
			}
			break;
		case R.id.infor_confirm:
			// These placeholder strings must match the ones set in init exactly, because a label
			// counts as chosen only when its text differs from them.
			if (!spinner_province.getText().toString().equals("--年--")
					&& !spinner_city.getText().toString().equals("--月--")
					&& !spinner_county.getText().toString().equals("--日--")) {
				showView.setText(spinner_province.getText().toString() + "-"
						+ spinner_city.getText().toString() + "-"
						+ spinner_county.getText().toString());
				// The message object uses spliteString, while showView always uses dashes. With
				// labels Y, 03, 07 and spliteString "/", the handler gets "Y/03/07" and showView
				// shows "Y-03-07".
				handler.obtainMessage(
						tag,
						spinner_province.getText().toString() + spliteString
								+ spinner_city.getText().toString()
								+ spliteString
								+ spinner_county.getText().toString())
						.sendToTarget();
				dismiss();
			} else {
				getToastDay().show();
			}
			break;
		case R.id.infor_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Created once and reused, so repeated failed confirms show the same toast instead of building
	 * a new one each time.
	 */
	public Toast getToastDay() {
		if (toastDay == null) {
			toastDay = Toast.makeText(App.getInstance(),
					"请按照顺序选择对应年月日", Toast.LENGTH_SHORT);
		}
		return toastDay;
	}

	/**
	 * Returns the context passed to the constructor, which is set before init runs and uses it for
	 * the list popups.
	 */
	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void onDismiss() {
		System.out.print("fdsfdsf");

	}
}
