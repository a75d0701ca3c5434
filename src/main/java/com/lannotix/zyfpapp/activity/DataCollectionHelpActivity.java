/*
 * Shows a paged, pull-to-refresh list of help records for one zjid, fetching ten rows per request
 * from listJdbfcs_app.do and appending them to listdata, which the adapter reads directly. Every
 * full reload goes through handler: the first load in onCreate, a pull-down, and messages from the
 * edit and add popups. handler clears listdata, resets page to 1 and calls listzpzw. Reaching the
 * last visible row increments page and calls listzpzw again, so later pages pile up below earlier
 * ones. Row buttons open the edit popup with that row's map, and help_add opens the add popup.
 */
package com.lannotix.zyfpapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.ChildHelpAdapter;
import com.lannotix.zyfpapp.popupwindow.ChildHelpAddPopWindow;
import com.lannotix.zyfpapp.popupwindow.ChildHelpPopWindow;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Help records (帮扶记录) of one pairing: extras "id" (zjid) and "name" (the household head). Rows
 * are edited through ChildHelpPopWindow and added through ChildHelpAddPopWindow; both send a
 * message back to handler, which reloads the list.
 */
public class DataCollectionHelpActivity extends Activity implements View.OnClickListener {
    private TextView fanhui;
    private TextView title;
    private TextView help_add;
    private PullToRefreshListView lv;
    private ChildHelpAdapter adt;
    /**
     * Sent as the zjid parameter of every list request and handed to the add popup in its map.
     */
    String zjid;
    String name;
    /**
     * One-based page counter shared by the reload and scroll paths, for example after page 3 comes
     * back empty page drops to 2, so the next scroll to the bottom asks for page 3 again.
     */
    int page = 1;
    int rows = 10;
    /**
     * The same list object the adapter was built with; it is only cleared and appended, never
     * replaced, so notifyDataSetChanged is enough to show changes.
     */
    List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
    DataCollectionHelpActivity content = this;

    public static final int SET_NEWSLIST = 0;
    /** ChildHelpAddPopWindow 增加成功 */
    public static final int ADD_OK = 3;
    /** ChildHelpPopWindow 修改成功 */
    public static final int EDIT_OK = 110;
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SET_NEWSLIST:
            case ADD_OK:
            case EDIT_OK:
                // The three codes share one path: the list is emptied before the request, so the
                // rows disappear until page 1 arrives.
                listdata.clear();
                page = 1;
                listzpzw();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // help_change 的 tag 是该行的 map
            Map<String, Object> map = (Map<String, Object>) view.getTag();
            // The popup gets handler so a successful edit comes back as EDIT_OK and reloads the
            // list.
            ChildHelpPopWindow popWindow = new ChildHelpPopWindow(content, handler, map, name);
            popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_help);
        zjid = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        fanhui = (TextView) findViewById(R.id.fanhui);
        title = (TextView) findViewById(R.id.title);
        help_add = (TextView) findViewById(R.id.help_add);
        lv = (PullToRefreshListView) findViewById(R.id.mylv);
        title.setText(name + "的帮扶记录");
        fanhui.setOnClickListener(this);
        help_add.setOnClickListener(this);
        // The adapter receives clickListener for the per-row edit button and the household head's
        // name.
        adt = new ChildHelpAdapter(content, listdata, clickListener, name);
        lv.setAdapter(adt);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down goes through handler instead of calling listzpzw, so it also clears
                // the rows and resets page.
                handler.obtainMessage(SET_NEWSLIST).sendToTarget();
            }
        });
        lv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Advances to the next page before the request; an empty answer moves it back in
                // onSuccess.
                page++;
                listzpzw();
            }
        });
        // First load, using the same clear-and-reset path as a refresh.
        handler.obtainMessage(SET_NEWSLIST).sendToTarget();
    }

    /**
     * Appends page number page to listdata; an empty page moves page back.
     */
    public void listzpzw() {
        RequestParams param = new RequestParams();
        param.put("zjid", zjid);
        param.put("page", page + "");
        param.put("rows", rows + "");
        RequstClient.post(HttpUrl.httpurl + "listJdbfcs_app.do", param,
                new LoadCacheResponseLoginouthandler(content, new LoadDatahandler() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        // The response body is read as a JSON array of row objects and turned into
                        // a list of maps, one per row.
                        JSONArray jsonArray = JSON.parseArray(data);
                        List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
                        for (int i = 0; i < list.size(); i++) {
                            listdata.add(list.get(i));
                        }
                        if (list.size() == 0) {
                            // An empty page means there is no more data, so the counter is undone
                            // to keep it on the last page that had rows.
                            page--;
                        }
                        adt.notifyDataSetChanged();
                        // Ends the pull indicator here and in onFailure, so a refresh never stays
                        // spinning.
                        lv.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        super.onFailure(error, message);
                        Toast.makeText(content, message, Toast.LENGTH_SHORT).show();
                        lv.onRefreshComplete();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fanhui:
            finish();
            break;
        case R.id.help_add:
            // A new map for the add popup; position is the current row count, which is where the
            // new row would appear.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("zjid", zjid);
            // The add window sends message 3 only when the map has a position.
            map.put("position", listdata.size());
            ChildHelpAddPopWindow addPopWindow = new ChildHelpAddPopWindow(content, handler, map, name);
            addPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            break;
        default:
            break;
        }
    }
}
