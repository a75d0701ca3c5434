/*
 * Drives LoginActivity under Robolectric against the stub server and checks what a login leaves
 * behind: App's login flag and user id, the remembered name and password in the LoginMessage
 * preferences, the menu rights in user_menu and the region rows in t_dq. Most tests open the
 * screen with open, fill the three fields and click login with type, and end with startedMain,
 * which requires MainActivity to start and the login screen to finish. Tests of refused logins
 * read the latest toast instead and require that no activity was started.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lannotix.zyfpapp.activity.LoginActivity;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.db.db_dq;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.Code;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** J2: LoginActivity against the server: captcha, login, remember password, caches, menu rights. */
public class LoginActivityTest extends ServerTest {

    /**
     * Reads the app-private preference file of this name from the Robolectric application, the
     * same store LoginActivity writes to, so assertions see its saved values.
     */
    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens the screen; IFQIEHUAN "1" as the personal-centre menu sends it: captcha asked, no auto login. */
    private LoginActivity open(String ifqiehuan) {
        // A null argument leaves the IFQIEHUAN extra out; the saved-credentials test uses this to
        // check the login that happens without typing.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (ifqiehuan != null) i.putExtra("IFQIEHUAN", ifqiehuan);
        return open(LoginActivity.class, i);
    }

    /**
     * Counts the rows of t_dq through db_dq: 1 means the region cache from before the login
     * survived, 0 means the login cleared it.
     */
    private long cachedRegions() {
        return DatabaseUtils.queryNumEntries(new db_dq(RuntimeEnvironment.getApplication()).getReadableDatabase(), "t_dq");
    }

    /**
     * Sets name, password and captcha, then clicks login; the click runs the screen's own checks,
     * so an empty name or a wrong captcha is turned down here before any request.
     */
    private void type(LoginActivity a, String user, String pwd, String code) {
        ((EditText) a.findViewById(R.id.reg_username)).setText(user);
        ((EditText) a.findViewById(R.id.reg_password)).setText(pwd);
        ((EditText) a.findViewById(R.id.code)).setText(code);
        // The request itself runs asynchronously, so callers wait for its toast or for the started
        // activity.
        a.findViewById(R.id.login_login).performClick();
    }

    /**
     * MainActivity only starts once the server has answered, so the check waits for a started
     * activity before asserting its class and that the login screen is finishing.
     */
    private void startedMain(LoginActivity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void userLogsInWithCaptchaAndGetsMenuRights() throws Exception {
        LoginActivity a = open("1");
        // The captcha from the Code singleton is typed in lower case and the login still succeeds,
        // so the test expects the captcha check to ignore case.
        type(a, "zhangsan", "123456", Code.getInstance().getCode().toLowerCase());
        startedMain(a);
        assertTrue(App.isLogin);
        assertEquals("2", App.userid);
        assertEquals("zhangsan", prefs("LoginMessage").getString("usernames", ""));
        assertEquals("123456", prefs("LoginMessage").getString("passwords", ""));
        // MainActivity starts once the menu answer is in: the rights (pc menus only)
        assertTrue(prefs("user_menu").contains("quanxian"));
        // Only pc menu uris from the menu answer are stored as "yes"; entries that are not are
        // absent, so getString returns the "" default, as for the app home menu below.
        assertEquals("yes", prefs("user_menu").getString("t_pkh/pkh.do", ""));
        assertEquals("yes", prefs("user_menu").getString("t_ydbq/t_ydfp_bqnh.do", ""));
        assertEquals("", prefs("user_menu").getString("pagems_itementry.do", ""));
        assertEquals("", prefs("user_menu").getString("app/home.do", ""));
    }

    @Test
    public void savedUserLogsInAtOnceAndKeepsCachesWhileSwitchingUserClearsThem() throws Exception {
        // With credentials already saved, open(null) logs in at once as that user, who gets user
        // id "1".
        prefs("LoginMessage").edit().putString("usernames", "admin").putString("passwords", "123456").commit();
        Map<String, Object> dq = new HashMap<String, Object>();
        dq.put("T_DQ_ID", "0101");
        // One region row stands for a cache an earlier login left: it survives the same user's
        // login (count 1) and is gone after another user logs in (count 0).
        new db_dq(RuntimeEnvironment.getApplication()).add(dq);
        startedMain(open(null));
        assertEquals("1", App.userid);
        assertEquals(1, cachedRegions());

        LoginActivity a = open("1");
        // Switching to another account replaces the saved name with the new one and empties t_dq.
        type(a, "lisi", "123456", Code.getInstance().getCode());
        startedMain(a);
        assertEquals("3", App.userid);
        assertEquals("lisi", prefs("LoginMessage").getString("usernames", ""));
        assertEquals(0, cachedRegions());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndAllowsRetry() throws Exception {
        LoginActivity a = open("1");
        type(a, "zhangsan", "654321", Code.getInstance().getCode());
        // The toast carries the server's message; the test waits for it because the answer arrives
        // on another thread.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.isLogin);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // The same screen accepts a second try with the right password, so a refused login leaves
        // it usable.
        type(a, "zhangsan", "123456", Code.getInstance().getCode());
        startedMain(a);
    }

    @Test
    public void emptyUserNameAndWrongCaptchaAreRefusedBeforeAnyRequest() throws Exception {
        // One-element array so the lambda can count requests, since a lambda can only capture
        // effectively final locals.
        final int[] calls = {0};
        // Every login request gets a failure status whose message shows that it reached the
        // server.
        server.route("user/loginAPP.do", q -> {
            calls[0]++;
            return StubServer.status(false, "已请求");
        });
        LoginActivity a = open("1");
        type(a, "", "123456", Code.getInstance().getCode());
        // Checked without waiting: both refusals show their toast during the click, as they are
        // decided before any request.
        assertEquals("请填写用户名！", ShadowToast.getTextOfLatestToast());
        type(a, "zhangsan", "123456", Code.getInstance().getCode() + "x");
        assertEquals("验证码输入错误!", ShadowToast.getTextOfLatestToast());
        type(a, "zhangsan", "123456", Code.getInstance().getCode());
        waitFor(() -> "已请求".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one request: the empty name and the wrong captcha never reached the route.
        assertEquals(1, calls[0]);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anotherUserLoggingInWithoutRememberingClearsTheCachesButNotAtTheirNextLogin() throws Exception {
        prefs("LoginMessage").edit().putString("usernames", "admin").putString("passwords", "123456").commit();
        Map<String, Object> dq = new HashMap<String, Object>();
        dq.put("T_DQ_ID", "0101");
        new db_dq(RuntimeEnvironment.getApplication()).add(dq);
        // Two rounds with remember-password unchecked: the saved admin name stays, round 0 finds
        // the cache cleared because the user changed, round 1 finds the re-added row kept because
        // the same user logged in last.
        for (int i = 0; i < 2; i++) {
            LoginActivity a = open("1");
            ((CheckBox) a.findViewById(R.id.login_jizhumima)).setChecked(false);
            type(a, "lisi", "123456", Code.getInstance().getCode());
            startedMain(a);
            assertEquals("admin", prefs("LoginMessage").getString("usernames", ""));
            assertEquals(i, cachedRegions()); // lisi's first login clears admin's caches, the second keeps lisi's
            new db_dq(RuntimeEnvironment.getApplication()).add(dq);
        }
    }

    @Test
    public void theMainScreenOpensOnlyOnceTheMenuRightsHaveCome() throws Exception {
        // A right stored by an earlier user; it must be gone once the new menu answer is stored.
        prefs("user_menu").edit().putString("jdbf/page_jdbf_m.do", "yes").commit(); // the previous user's
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // The route signals asked, then blocks on answer for up to ten seconds, holding the menu
        // answer back so the test can look at the screen meanwhile.
        server.route("menu/findAllByUc_list.do", q -> {
            asked.countDown();
            answer.await(10, TimeUnit.SECONDS);
            return Collections.singletonList(Collections.singletonMap("uri", "t_pkh/pkh.do"));
        });
        LoginActivity a = open("1");
        type(a, "zhangsan", "123456", Code.getInstance().getCode());
        waitFor(() -> asked.getCount() == 0);
        // While the menu answer is held back no activity has started.
        assertNull(shadowOf(a).peekNextStartedActivity());
        // Releasing the latch lets the route return its one pc menu, after which MainActivity
        // starts.
        answer.countDown();
        startedMain(a);
        assertEquals("yes", prefs("user_menu").getString("t_pkh/pkh.do", ""));
        assertEquals("", prefs("user_menu").getString("jdbf/page_jdbf_m.do", ""));
    }
}
