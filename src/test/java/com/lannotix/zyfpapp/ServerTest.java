package com.lannotix.zyfpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts a fresh backend replacement for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        HttpUrl.httpurl = server.baseUrl();
        App.isLogin = false;
        App.userid = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (where loopj and the screens' threads post back) until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the main looper's clock run on, for the screens' delayed messages. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sets the login state as LoginActivity does after user/loginAPP.do answers for this user. */
    protected void loginAs(String userId) throws Exception {
        Map<String, Object> u = server.row("SELECT * FROM t_user WHERE T_USER_ID = ?", userId);
        App.isLogin = true;
        App.userid = userId;
        App.username = (String) u.get("T_USER_NAME");
        App.dwname = (String) u.get("DWNAME");
    }

    // ---------------------------------------------------------------- screens

    /** Starts the screen with the intent given, or a plain one to it when null. */
    protected static <T extends Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : i).setup().get();
    }

    /** The intent of the screen a started, checked to be cls. */
    protected static Intent started(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Starts the screen a started (checked to be cls), with the intent a built. */
    protected static <T extends Activity> ActivityController<T> start(Activity a, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(a, cls)).setup();
    }

    /** Opens the screen a started (the way the app started it). */
    protected static <T extends Activity> T follow(Activity a, Class<T> cls) {
        return start(a, cls).get();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks row pos of the region popup that opens under the tapped picker. */
    protected void pickRegion(Activity a, int picker, int pos) throws Exception {
        PopupWindow before = popup();
        a.findViewById(picker).performClick();
        waitFor(() -> popup() != before && popup() != null);
        ListView l = (ListView) popup().getContentView().findViewById(R.id.listview);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
    }

    /** The location stand-in's fix: the platform's last known GPS location. */
    protected static void fix(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    // ---------------------------------------------------------------- pull-to-refresh lists (mylv)

    /** The list inside the pull-to-refresh list mylv under root. */
    protected static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.mylv)).getRefreshableView();
    }

    protected static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /** The list's own rows, without the pull-to-refresh loading views. */
    protected static ListAdapter adapter(ListView l) {
        ListAdapter a = l.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static int count(ListView l) {
        return adapter(l).getCount();
    }

    /** The row view the list's adapter builds for pos, with its listeners. */
    protected static View row(ListView l, int pos) {
        return adapter(l).getView(pos, null, l);
    }

    /** The shown row of item pos (the list lays out its rows on the next frame). */
    protected View shown(ListView l, int pos) {
        idleFor(50);
        return l.getChildAt(l.getHeaderViewsCount() + pos - l.getFirstVisiblePosition());
    }

    /** The texts of view id in every row of the list. */
    protected static List<String> texts(ListView l, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < count(l); i++) out.add(text(row(l, i), id));
        return out;
    }

    /** Scrolls to the last row and stops there, which asks the screen for its next page. */
    protected static void scrollToEnd(ListView l) {
        PullToRefreshListView p = (PullToRefreshListView) l.getParent().getParent();
        p.onScroll(l, 0, l.getCount(), l.getCount());
        p.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the laid-out list down past its header and lets go, which asks the screen to reload it. */
    protected void pull(ListView l) {
        idleFor(50);
        PullToRefreshListView p = (PullToRefreshListView) l.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 40, 50, 900, 900};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 10, ys[i], 0);
            p.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    protected static boolean refreshing(ListView l) {
        return ((PullToRefreshListView) l.getParent().getParent()).isRefreshing();
    }

    // ---------------------------------------------------------------- server and device

    /** The device's active network: connected, of the given ConnectivityManager type. */
    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Posts the body to the server's path as a WebView or another client would; the answer's text. */
    protected String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        return new String(read(c.getInputStream()), "UTF-8");
    }

    /** All the bytes of the stream, which it closes. */
    protected static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = i.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }

    /** The device's pictures as the picture walls read them from MediaStore (registered as "media" by the tests). */
    public static class Media extends ContentProvider {
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String p : paths) c.addRow(new Object[] { p });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
