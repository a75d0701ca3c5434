package com.lannotix.zyfpapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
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
}
