package com.lannotix.zyfpapp.util;

import android.app.Application;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.lannotix.zyfpapp.entity.NewsClassify;

import java.util.ArrayList;

/**
 * The application: holds the session state the screens share (login, video-call state, last
 * location, the current platform's columns for the article editor).
 */
public class App extends Application {

    private static App instance;

    /** Screen the photo picker returns to. */
    public Class<?> backActivity;

    public static String userid;
    public static String username;
    /** MD5 of the login password. */
    public static String password;
    public static boolean isLogin = false;
    public static String dwname;
    public static String gl_cid;
    public static String gl_sxqid;
    public static String gl_xzid;
    public static String rname;
    /** versionName of the app. */
    public static String banbenhao;
    /** Schema version of the local SQLite caches (db_*); must be at least 1. */
    public static int versoin = 1;
    /** Video-call login state: 0 = not logged in, 1 = logged in. */
    public static int shipingstata = 0;
    public static AnyChatCoreSDK anychat;
    public static double latitude;
    public static double lontitude;
    /** Columns of the platform last opened, offered by the article editor. */
    public static ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
    /** Platform the article editor publishes to. */
    public static String T_YPT_ID;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
