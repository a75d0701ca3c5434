/*
 * Shows one paged, pull-to-refresh list whose "id" and "lb" filters come from the fragment
 * arguments. listzpzw posts the page number, page size and filters, then appends the returned rows
 * to listdata, which the adapter displays directly. Three paths reset or extend that shared list
 * and the page field: becoming visible with no rows (through the handler), pulling to refresh
 * (after a one-second background wait), and scrolling to the last item (next page). A failed
 * request lowers page by one so that the same page is requested again next time.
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
import com.lannotix.zyfpapp.adapter.GqgstpsQueryAdapter;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GqgstpsNewsFragment extends GqgstpsFragment  {
	private View view;
	private PullToRefreshListView lv;
	/**
	 * Fragment arguments; they must be set before onCreateView, because changetxt reads them
	 * without a null check.
	 */
	Bundle bundle;
	String T_YPT_LM_NAME;
	String id;
	String lb;
	public static final int SET_NEWSLIST = 0;
	private GqgstpsQueryAdapter adt;
	/**
	 * Number of the last page requested, starting at 1; rows is the page size.
	 */
	int page = 1;
	int rows = 10;
	/**
	 * List shared with the adapter, which is notified after in-place changes so the list view
	 * reflects them.
	 */
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	/**
	 * Handling the load as a message defers it to a later turn of the main looper instead of
	 * running it inside setUserVisibleHint.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("*********************NewsFragment********************");
		view = View.inflate(activity, R.layout.news_fragment, null);
		lv = (PullToRefreshListView) view.findViewById(R.id.mylv);
		initView();
		adt = new GqgstpsQueryAdapter(activity, listdata);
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
						// The list is emptied and the adapter notified before the request, so old
						// rows disappear at once, and paging restarts at 1.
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
				// page is advanced before the request; a failed request steps it back.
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

		// Reads the "id" and "lb" argument strings that listzpzw sends as MODULE_ID and lb.
		id = bundle.getString("id");
		 lb = bundle
				.getString("lb");

	}
	
	/**
	 * The parameters shadow the page and rows fields, so only the callbacks below can touch the
	 * field itself.
	 */
	public void listzpzw(int page, int rows) {
		RequestParams param = new RequestParams();
		param.put("pagec", page + "");
		param.put("rows", rows + "");
		param.put("MODULE_ID", id);
		param.put("lb", lb);
		RequstClient
				.post(HttpUrl.httpurl
						+ "android_gqgstps/get_type_huati.do",
						param, new LoadCacheResponseLoginouthandler(activity,
								new LoadDatahandler() {
									public void onSuccess(String data) {
										JSONArray jsonArray = JSON
												.parseArray(data);
										Log.e("", data);
										// When parsing yields null, nothing is added; the
										// pull-to-refresh indicator is completed either way.
										if (jsonArray != null) {
											List<Map<String, Object>> list = (List) JSONHelper
													.reflect(jsonArray);

											System.out.println("listdata:"
													+ listdata.size());
											// Appends in response order, after rows from earlier
											// pages.
											for (int i = 0; i < list.size(); i++) {
												listdata.add(list.get(i));
											}
											adt.notifyDataSetChanged();
										}
										lv.onRefreshComplete();
									}

									public void onFailure(String error,
											String message) {
										super.onFailure(error, message);
										// Refers to the field explicitly because the parameter has
										// the same name. For example, if page 4 was requested
										// after page 3 and the request fails, page drops back to
										// 3, and the next scroll asks for 4 again.
										GqgstpsNewsFragment.this.page--;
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
			// Loads only when the fragment becomes visible with no rows, so swiping back to a
			// filled page keeps its rows and position.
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
