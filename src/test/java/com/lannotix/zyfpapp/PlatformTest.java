package com.lannotix.zyfpapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the platform tests (J4-J9) share: following the screens' starts, reading lists, picking in popups. */
public abstract class PlatformTest extends ServerTest {

    /** Starts the screen the given one just started, with the intent it built. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return start(from, cls).get();
    }

    protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** The list's own rows, without the pull-to-refresh loading views. */
    protected static ListAdapter items(PullToRefreshListView lv) {
        ListAdapter a = lv.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i as the list's adapter binds it, listeners included. */
    protected static View row(PullToRefreshListView lv, int i) {
        return items(lv).getView(i, null, lv.getRefreshableView());
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of view id in every row. */
    protected static List<String> texts(PullToRefreshListView lv, int id) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < items(lv).getCount(); i++) l.add(text(row(lv, i), id));
        return l;
    }

    /** Scrolls to the last row and stops there, which asks the screen for its next page. */
    protected static void scrollToEnd(PullToRefreshListView lv) {
        ListView l = lv.getRefreshableView();
        lv.onScroll(l, 0, l.getCount(), l.getCount());
        lv.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for a popup other than the one shown before to show up. */
    protected PopupWindow newPopup(PopupWindow before) throws Exception {
        waitFor(() -> popup() != null && popup() != before && popup().isShowing());
        return popup();
    }

    /** Taps row i of the list in a popup. */
    protected static void pick(PopupWindow p, int i) {
        ListView l = (ListView) p.getContentView().findViewById(R.id.listview);
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    /** Lets loopj's answers to requests already sent arrive, when what they change is nothing visible. */
    protected void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
