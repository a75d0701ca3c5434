/*
 * Shows a paged, pull-to-refresh list filtered by the "type" string from the fragment arguments.
 * listzpzw posts page, rows and type, then appends the returned rows to listdata, which the
 * adapter displays directly. Three paths reset or extend that shared list and the page field:
 * becoming visible with no rows (through the handler), pulling to refresh (after a one-second
 * background wait), and scrolling to the last item (next page). A failed request lowers page by
 * one so that the same page is requested again next time.
 */
package com.lannotix.zyfpapp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.ZyfpZzAdapter;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 遵义扶贫
 *
 */
public class ZunYiFuPinNewsFragment extends BaseFragment
		 {
	private View view;
	private PullToRefreshListView lv;
	/**
	 * Fragment arguments; the "type" entry must be present before onCreateView, because changetxt
	 * reads it without a null check.
	 */
	Bundle bundle;
	String typeString;//传递的类型

	public static final int SET_NEWSLIST = 0;
	private ZyfpZzAdapter adt;
	/**
	 * Number of the last page requested, starting at 1; rows is the page size.
	 */
	int page = 1;
	int rows = 10;
	/**
	 * List shared with the adapter, which is notified after in-place changes.
	 */
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	/**
	 * The load runs as a message on a later turn of the main looper instead of inside
	 * setUserVisibleHint.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				listdata.clear();
				page = 1;
				listzpzw(page, rows);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out
				.println("*********************NewsFragment********************");
		view = View.inflate(activity, R.layout.news_fragment, null);

		lv = (PullToRefreshListView) view.findViewById(R.id.mylv);
		initView();

		adt = new ZyfpZzAdapter(activity, listdata);
		System.out.println("listdata:"
				+ listdata.size());
		lv.setAdapter(adt);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				new AsyncTask<Void, Void, Void>() {
					// Waits one second on a background thread, then reloads on the main thread in
					// onPostExecute.
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						// Old rows are cleared and the adapter notified before the request, so the
						// list empties at once and paging restarts at 1.
						listdata.clear();
						adt.notifyDataSetChanged();
						page = 1;
						listzpzw(page, rows);
					}

				}.execute();
			}
		});
		lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			public void onLastItemVisible() {
				// Page number grows on every scroll to the end; a failed request steps it back.
				page = page + 1;
				// Always asks for 10 rows, the same value the rows field holds.
				listzpzw(
						page,
						10);

			}

		});

		return view;

	}

	private void initView() {
		bundle = getArguments();

		addevent();
	}

	private void addevent() {
		changetxt();
	}

	private void changetxt() {

		typeString = bundle.getString("type");

	}

	/**
	 * The parameters shadow the page and rows fields, so only the callbacks below can change the
	 * field.
	 */
	public void listzpzw(int page, int rows) {
		RequestParams param = new RequestParams();
		param.put("page", page + "");
		param.put("rows", rows + "");
		param.put("type", typeString);
		RequstClient
				.post(HttpUrl.httpurl + "android_zyfp/fenye.do",
						param, new LoadCacheResponseLoginouthandler(activity,
								new LoadDatahandler() {
									public void onSuccess(String data) {
										System.out.println( data);
										JSONArray jsonArray = JSON
												.parseArray(data);
										Log.e("", data);
										// The response body is expected to be a JSON array whose
										// elements become maps, and they are appended after rows
										// from earlier pages.
										List<Map<String, Object>> list = (List) JSONHelper
												.reflect(jsonArray);

										for (int i = 0; i < list.size(); i++) {
											listdata.add(list.get(i));
										}
										adt.notifyDataSetChanged();
										lv.onRefreshComplete();
									}

									public void onFailure(String error,
											String message) {
										super.onFailure(error, message);
										// Refers to the field explicitly because the parameter
										// shares its name. For example, if a request for page 5
										// fails, page returns to 4, so the next scroll retries
										// page 5.
										ZunYiFuPinNewsFragment.this.page--;
										lv.onRefreshComplete();
										Toast.makeText(activity, message,
												Toast.LENGTH_SHORT).show();
									}
								}));

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			System.out
					.println("************setUserVisibleHint********************");
			// Loads only when the fragment becomes visible with no rows, so a list that has
			// already loaded keeps its rows when it is shown again.
			if (listdata == null || listdata.size() == 0) {
				System.out
						.println("************obtainMessage********************");
				// 通知系统，进行数据加载
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}

		}

		super.setUserVisibleHint(isVisibleToUser);
	}

}
