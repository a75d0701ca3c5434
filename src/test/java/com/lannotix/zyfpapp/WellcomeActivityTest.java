/*
 * Tests the launcher and the main screen against the stub server that ServerTest starts fresh for
 * each test. The version-check tests seed, clear or bypass the t_app_version data, launch the
 * splash, then advance the main looper's clock until it either starts a screen or shows the update
 * dialog. The other tests pass a pushed message as an extra, or tap the main screen's entry
 * buttons and menu popup. Started intents are read from the activity's shadow, and each
 * getNextStartedActivity call removes the intent it returns.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotix.zyfpapp.activity.ChengJiDanActivity;
import com.lannotix.zyfpapp.activity.DiaoDuActivity;
import com.lannotix.zyfpapp.activity.FpyptLbActivity;
import com.lannotix.zyfpapp.activity.FuPinYunXingXiXQActivity;
import com.lannotix.zyfpapp.activity.GJZZTActivity;
import com.lannotix.zyfpapp.activity.GrzxActivity;
import com.lannotix.zyfpapp.activity.LoginActivity;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.activity.MsjdMainActivity;
import com.lannotix.zyfpapp.activity.WellcomeActivity;
import com.lannotix.zyfpapp.activity.ZiliaoScActivity;
import com.lannotix.zyfpapp.activity.ZytpZaZhi2Activity;
import com.lannotix.zyfpapp.util.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 and J3: the launcher's version check, the main screen's entry buttons and its menu. */
public class WellcomeActivityTest extends ServerTest {

    /**
     * Runs the splash through setup (create, start, resume) with the given intent; the version
     * tests pass null because they need no extras.
     */
    private WellcomeActivity launch(Intent i) {
        return Robolectric.buildActivity(WellcomeActivity.class, i).setup().get();
    }

    /** Lets the splash's delayed messages run until it starts a screen; returns that intent. */
    private Intent started(Activity a) throws Exception {
        // Each round moves the clock a second so the splash's delayed messages fire; waitFor gives
        // up after 15 seconds of real time.
        waitFor(() -> {
            idleFor(1000);
            // Peek leaves the intent queued, so the getNextStartedActivity below can still return
            // it.
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Taking the intent right after each click keeps one button's intent from being read for the
     * next; a click that starts nothing makes classOf fail on null.
     */
    private String opens(Activity a, int id) {
        a.findViewById(id).performClick();
        return classOf(shadowOf(a).getNextStartedActivity());
    }

    private static String classOf(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void sameVersionGoesToMainWhoseButtonsOpenTheirScreens() throws Exception {
        WellcomeActivity w = launch(null);
        Intent main = started(w);
        assertEquals(MainActivity.class.getName(), classOf(main));
        assertTrue(w.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Opens the main screen with the very intent the splash built, as the app would.
        MainActivity m = open(MainActivity.class, main);
        assertEquals(FpyptLbActivity.class.getName(), opens(m, R.id.fpypt));
        assertEquals(DiaoDuActivity.class.getName(), opens(m, R.id.diaodu));
        assertEquals(ZiliaoScActivity.class.getName(), opens(m, R.id.ziliaosc));
        assertEquals(ZytpZaZhi2Activity.class.getName(), opens(m, R.id.zytpzz));
        assertEquals(ChengJiDanActivity.class.getName(), opens(m, R.id.cjd));
        assertEquals(GJZZTActivity.class.getName(), opens(m, R.id.gjzzt));
        assertEquals(MsjdMainActivity.class.getName(), opens(m, R.id.msjdzxt));
    }

    @Test
    public void newerVersionOnServerShowsUpdateDialogInstead() throws Exception {
        // A newer version row makes the splash show the dialog; its text must begin with the
        // instructions column.
        server.update("INSERT INTO t_app_version (versionNumber, downloadLink, updatedInstructions) VALUES (?, ?, ?)",
                "1.1", "upload/app/zyfp-1.1.apk", "修复若干问题");
        WellcomeActivity w = launch(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(R.id.contenttxt)).getText().toString().startsWith("修复若干问题"));
        // Two more seconds of clock must neither start a screen nor finish the splash, so the
        // dialog holds navigation.
        idleFor(2000);
        assertNull(shadowOf(w).getNextStartedActivity());
        assertFalse(w.isFinishing());
    }

    @Test
    public void noVersionOnServerToastsAndStillGoesToMain() throws Exception {
        server.update("DELETE FROM t_app_version");
        WellcomeActivity w = launch(null);
        assertEquals(MainActivity.class.getName(), classOf(started(w)));
        // showedToast matches any toast shown, while the latest toast must be the generic failure
        // one, so both messages appear in order.
        assertTrue(ShadowToast.showedToast("暂无版本信息"));
        assertEquals("获取服务器更新信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushedArticleMessageOpensTheArticle() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WellcomeActivity.class);
        // The first comma-separated field of the message becomes the article id extra; it is read
        // straight after setup, with no clock advanced.
        i.putExtra("message", "wz1,标题,fpydt");
        Intent next = shadowOf(launch(i)).getNextStartedActivity();
        assertEquals(FuPinYunXingXiXQActivity.class.getName(), classOf(next));
        assertEquals("wz1", next.getStringExtra("T_YPT_LM_WZ_ID"));
    }

    @Test
    public void menuPersonalCentreAsksForLoginWhenLoggedOut() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.caidan).performClick();
        PopupWindow p = popup();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(R.id.grzx).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), classOf(next));
        assertEquals("1", next.getStringExtra("IFQIEHUAN"));

        // ServerTest starts every test logged out; loginAs reads user 2's row and sets the login
        // state, so the same menu item now opens the personal centre.
        loginAs("2");
        m.findViewById(R.id.caidan).performClick();
        popup().getContentView().findViewById(R.id.grzx).performClick();
        assertEquals(GrzxActivity.class.getName(), classOf(shadowOf(m).getNextStartedActivity()));
    }

    @Test
    public void unreachableServerToastsAndStillGoesToMain() throws Exception {
        // Loopback port 1 refuses the connection; startServer resets the address for the next
        // test.
        HttpUrl.httpurl = "http://127.0.0.1:1/ZYFP/";
        WellcomeActivity w = launch(null);
        assertEquals(MainActivity.class.getName(), classOf(started(w)));
        assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络"));
        assertTrue(w.isFinishing());
    }
}
