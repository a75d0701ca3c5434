/*
 * Shows one paged list of items for a single category, whose sid and statuteid come from the
 * fragment arguments. Each call to listzpzw posts page, rows, sid and statuteid to the server and
 * appends the returned JSON rows to listdata, which the adapter displays. Three triggers reset to
 * page 1 by clearing the list: pull-to-refresh, which waits one second first, the fragment
 * becoming visible, which goes through the handler, and the handler message itself. Reaching the
 * last item requests the next page. The arguments must be read in onCreateView before any request,
 * because every request sends those two ids.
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
import com.lannotix.zyfpapp.adapter.DjfgNewsAdapter;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DjfgNewsFragment extends DjfgFragment {
    private View view;
    private PullToRefreshListView lv;
    private DjfgNewsAdapter adt;
    /**
     * 1-based number of the last page requested. Reaching the end raises it before the request,
     * and a failed request lowers it again. Example: page 1 is loaded, the end is reached and page
     * becomes 2; if that request fails, page goes back to 1, so the next end-of-list retries page
     * 2.
     */
    int page = 1;
    int rows = 10;
    /**
     * The same list object is handed to the adapter, so it is only cleared and appended in place,
     * then the adapter is notified; it is never replaced.
     */
    List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
    String sid;
    String statuteid;
    String SCLASSIFICATION;
    Bundle bundle;
    public final static int SET_NEWSLIST = 0;
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment. A message sent from the worker thread in setUserVisibleHint is therefore
     * handled on that thread, not the worker.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEWSLIST:
                    // The list is emptied and the adapter told before the reload, so stale rows
                    // are not shown while page 1 is pending and are not mixed with the new ones.
                    listdata.clear();
                    adt.notifyDataSetChanged();
                    page = 1;
                    listzpzw(page, rows);

                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("*********************NewsFragment********************");
        view = View.inflate(activity, R.layout.news_fragment, null);
        lv = (PullToRefreshListView) view.findViewById(R.id.mylv);
        // Runs before any request so that sid and statuteid are set when listzpzw first sends
        // them.
        initView();
        adt = new DjfgNewsAdapter(activity, listdata);
        lv.setAdapter(adt);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The sleep runs off the main thread. onPostExecute then runs on the main thread,
                // where the list is cleared and reloaded.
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
                        listdata.clear();
                        adt.notifyDataSetChanged();
                        page = 1;
                        listzpzw(page, rows);
                    }
                }.execute();
            }
        });
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                page++;
                // Row count is fixed at 10 here, the same as the default in rows.
                listzpzw(page, 10);
            }
        });
        return view;
    }

    private void initView() {
        // The creator must set arguments. DnfgzdFragment.initFragment supplies the sid, statuteid
        // and SCLASSIFICATION keys read in changetxt.
        bundle = this.getArguments();
        addevent();
    }

    private void addevent() {
        changetxt();

    }

    private void changetxt() {
        sid = bundle.getString("sid");
        statuteid = bundle.getString("statuteid");
        SCLASSIFICATION = bundle.getString("SCLASSIFICATION");
    }

    /**
     * The parameters shadow the fields page and rows. That is why onFailure reaches the field
     * through DjfgNewsFragment.this.page.
     */
    public void listzpzw(int page, int rows) {
        RequestParams param = new RequestParams();
        param.put("page", page + "");
        param.put("rows", rows + "");
        param.put("sid", sid);
        param.put("statuteid", statuteid);
        RequstClient.post(HttpUrl.httpurl
                + "android_msjd/Page_qt_policy_nr.do", param,
                new LoadCacheResponseLoginouthandler(activity,
                        new LoadDatahandler() {

                            @Override
                            public void onSuccess(String data) {
                                // The response body is parsed as a JSON array.
                                // JSONHelper.reflect's result is cast to one map per row.
                                JSONArray jsonArray = JSON.parseArray(data);
                                Log.e("", data);
                                List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper
                                        .reflect(jsonArray);
                                System.out.println("listdata:" + listdata.size());
                                // Rows are appended, not replaced, so successive pages accumulate.
                                // Callers that want a fresh list clear listdata first.
                                for (int i = 0; i < list.size(); i++) {
                                    listdata.add(list.get(i));
                                }
                                adt.notifyDataSetChanged();
                                // Ends the pull-to-refresh indicator. onFailure does the same, so
                                // the spinner stops either way.
                                lv.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(String error, String message) {
                                super.onFailure(error, message);
                                // Undoes the increment made before the request, so the failed page
                                // is asked for again next time.
                                DjfgNewsFragment.this.page--;
                                lv.onRefreshComplete();
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible it reloads from page 1 through the handler. If rows
        // already exist, the message is sent from a new thread after a 2 ms sleep; otherwise it is
        // sent directly.
        if (isVisibleToUser) {
            System.out
                    .println("************setUserVisibleHint********************");
            if (listdata != null && listdata.size() != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.obtainMessage(SET_NEWSLIST)
                                .sendToTarget();
                    }
                }).start();
            } else {
                System.out.println("************obtainMessage********************");
                handler.obtainMessage(SET_NEWSLIST).sendToTarget();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
