/*
 * Shows one paged list from a different endpoint. Each request sends page, rows, T_YPT_LM_ID,
 * T_YPT_ID and a title filter taken from titleShow, and the returned rows are appended to listdata
 * for the adapter. Resets to page 1 come from pull-to-refresh, the handler, becoming visible and
 * getData; reaching the last item loads the next page. Whether becoming visible reloads depends on
 * getDataFlag, which outside callers set and onPause clears. Callers can also change the title
 * filter and column id through setters, then call getData to reload with them.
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
import com.lannotix.zyfpapp.adapter.FuPinYunPinTaiXingXiAdapter;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpyptNewsFragment extends FpyptFragment {
    private View view;
    private PullToRefreshListView lv;
    private FuPinYunPinTaiXingXiAdapter adt;
    int page = 1;
    int rows = 10;
    List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
    /**
     * Overwritten from the arguments in changetxt, where Bundle.getString returns null if the key
     * is absent, and may be replaced later through setT_YPT_LM_ID. Each request sends the current
     * value.
     */
    String T_YPT_LM_ID = "";
    String T_YPT_ID;
    String T_YPT_LM_NAME;
    Bundle bundle;
    public final static int SET_NEWSLIST = 0;

    /**
     * When true, every visible hint reloads page 1 even if rows are already shown. onPause resets
     * it to false.
     */
    public boolean getDataFlag = false;
    private Handler localHandler;
    /**
     * Title filter sent as T_YPT_LM_WZ_TITLE on every request. It is empty until setTitleShow is
     * called.
     */
    private String titleShow = "";

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    listdata.clear();
                    adt.notifyDataSetChanged();
                    page = 1;
                    // Reloads with the current titleShow, so a filter set before getData takes
                    // effect here.
                    listzpzw(page, rows, titleShow);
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
        adt = new FuPinYunPinTaiXingXiAdapter(activity, listdata);
        lv.setAdapter(adt);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Runs on the main thread after the one-second background wait, then
                        // restarts from page 1 with the current filter.
                        listdata.clear();
                        adt.notifyDataSetChanged();
                        page = 1;
                        listzpzw(page, rows, titleShow);
                    }
                }.execute();
            }
        });
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Example: with pages 1 and 2 loaded, page becomes 3. If that request fails,
                // onFailure lowers it back to 2.
                page++;
                listzpzw(page, 10, titleShow);
            }
        });
        return view;
    }

    private void initView() {
        bundle = this.getArguments();
        addevent();
    }

    private void addevent() {
        changetxt();
    }

    private void changetxt() {
        T_YPT_LM_ID = bundle.getString("T_YPT_LM_ID");
        T_YPT_ID = bundle.getString("T_YPT_ID");
        T_YPT_LM_NAME = bundle.getString("T_YPT_LM_NAME");
    }

    /**
     * The page and rows parameters shadow the fields. Rows in the response are appended, so
     * callers that reset must clear listdata first.
     */
    public void listzpzw(int page, int rows, String title) {
        RequestParams param = new RequestParams();
        param.put("page", page + "");
        param.put("rows", rows + "");
        param.put("T_YPT_LM_ID", T_YPT_LM_ID);
        param.put("T_YPT_ID", T_YPT_ID);
        param.put("T_YPT_LM_WZ_TITLE", title);
        RequstClient.post(HttpUrl.httpurl
                        + "android_zyfp/fenye_fpy_new.do", param,
                new LoadCacheResponseLoginouthandler(activity,
                        new LoadDatahandler() {

                            @Override
                            public void onSuccess(String data) {
                                JSONArray jsonArray = JSON.parseArray(data);
                                Log.e("", data);
                                List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper
                                        .reflect(jsonArray);
                                System.out.println("listdata:" + listdata.size());
                                for (int i = 0; i < list.size(); i++) {
                                    listdata.add(list.get(i));
                                }
                                adt.notifyDataSetChanged();
                                lv.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(String error, String message) {
                                super.onFailure(error, message);
                                // Undoes the increment made before the failed request, so the same
                                // page is asked for next time.
                                FpyptNewsFragment.this.page--;
                                lv.onRefreshComplete();
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            System.out
                    .println("************setUserVisibleHint********************");
            // If the flag is set, the list always reloads. Otherwise it reloads only when the list
            // is empty. Example: with rows shown and the flag false, nothing is sent and the
            // current rows and page stay.
            if (getDataFlag) {
                handler.obtainMessage(SET_NEWSLIST).sendToTarget();
            } else {
                if (listdata == null || listdata.size() == 0) {
                    System.out.println("************obtainMessage********************");
                    handler.obtainMessage(SET_NEWSLIST).sendToTarget();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Forces a reload of page 1 with the current titleShow and column id. The work runs on the
     * handler's thread.
     */
    public void getData() {
        // A load still queued (the page has just become visible) is replaced, or both would append.
        handler.removeMessages(SET_NEWSLIST);
        handler.obtainMessage(SET_NEWSLIST).sendToTarget();
    }

    @Override
    public void onPause() {
        // Cleared on pause, so becoming visible again reloads only if the list is empty or a
        // caller sets the flag again.
        getDataFlag = false;
        super.onPause();
    }

    public void setGetDataFlag(boolean getDataFlag) {
        this.getDataFlag = getDataFlag;
    }

    /**
     * Only stored here. The value is sent on the next listzpzw call, such as the one made by
     * getData.
     */
    public void setTitleShow(String titleShow) {
        this.titleShow = titleShow;
    }

    public void setT_YPT_LM_ID(String t_YPT_LM_ID) {
        T_YPT_LM_ID = t_YPT_LM_ID;
    }

}
