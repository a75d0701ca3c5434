// Stand-in for the video-call layer over the AnyChat stand-in: plain, in-process. Holds the online
// users and the current call, and turns the SDK's call events into room entry and dialogs.
package com.bairuitech.bussinesscenter;

import android.app.Activity;
import android.os.Build;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.util.BaseMethod;
import com.bairuitech.util.DialogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BussinessCenter {

    /** Online users, sorted by the app user id after the comma of their login name. */
    public static ArrayList<UserItem> mOnlineFriendItems = new ArrayList<UserItem>();
    public static int selfUserId;
    public static String selfUserName;
    public static SessionItem sessionItem;
    /** The screen that shows the call dialogs. */
    public static Activity mContext;
    public static boolean bBack;
    /** The open call screen, closed when the call ends. */
    public static Activity videoActivity;

    private static BussinessCenter mBussinessCenter;

    private static final Comparator<UserItem> BY_APP_USER_ID = new Comparator<UserItem>() {
        @Override
        public int compare(UserItem a, UserItem b) {
            return appUserId(a.getUserName()).compareTo(appUserId(b.getUserName()));
        }
    };

    private final AnyChatCoreSDK anychat = new AnyChatCoreSDK();

    private BussinessCenter() {
        anychat.InitSDK(Build.VERSION.SDK_INT, 0);
    }

    public static BussinessCenter getBussinessCenter() {
        if (mBussinessCenter == null) {
            mBussinessCenter = new BussinessCenter();
        }
        return mBussinessCenter;
    }

    /** Reloads mOnlineFriendItems from the users online on the SDK. */
    public void getOnlineFriendDatas() {
        mOnlineFriendItems.clear();
        for (int userId : anychat.GetOnlineFriends()) {
            mOnlineFriendItems.add(new UserItem(userId, anychat.GetUserName(userId)));
        }
        Collections.sort(mOnlineFriendItems, BY_APP_USER_ID);
    }

    /** Index in mOnlineFriendItems of the user logged in with this app user id, negative if offline. */
    public static int binarySearch(String appUserId) {
        return Collections.binarySearch(mOnlineFriendItems, new UserItem(0, "," + appUserId),
                BY_APP_USER_ID);
    }

    public void realseData() {
        mOnlineFriendItems.clear();
    }

    public void onUserOnlineStatusNotify(int userId, int status) {
        getOnlineFriendDatas();
    }

    public void onVideoCallRequest(int userId, int flags, int param, String userStr) {
        sessionItem = new SessionItem(flags, userId, selfUserId);
    }

    public void onVideoCallReply(int userId, int errorCode, int flags, int param, String userStr) {
        if (errorCode != 0) {
            sessionItem = null;
            if (mContext != null) {
                BaseMethod.showToast(errorCode == AnyChatCoreSDK.ERROR_OFFLINE
                        ? "对方不在线" : "对方拒绝了视频通话", mContext);
            }
        }
    }

    /** Enters the call's room (dwParam of the start event); the SDK then answers OnAnyChatEnterRoomMessage. */
    public void onVideoCallStart(int userId, int flags, int param, String userStr) {
        if (sessionItem == null || sessionItem.peerUserId != userId) {
            sessionItem = new SessionItem(flags, userId, selfUserId);
        }
        sessionItem.roomId = param;
        anychat.EnterRoom(param, "");
    }

    /** Leaves the room, closes a call dialog still open and the call screen. */
    public void onVideoCallEnd(int userId, int flags, int param, String userStr) {
        if (sessionItem != null) {
            anychat.LeaveRoom(sessionItem.roomId);
        }
        sessionItem = null;
        DialogFactory.dismissCallDialog();
        if (videoActivity != null) {
            videoActivity.finish();
            videoActivity = null;
        }
    }

    /** Sends a call request, reply or finish to userId. */
    public void videoCallControl(int eventType, int userId, int errorCode) {
        anychat.VideoCallControl(eventType, userId, errorCode, 0, 0, "");
    }

    /** The user name part of a user's login name, or its id when unknown. */
    public String getUserName(int userId) {
        String name = anychat.GetUserName(userId);
        return name == null ? String.valueOf(userId) : name.split(",")[0];
    }

    private static String appUserId(String loginName) {
        return loginName == null ? "" : loginName.substring(loginName.indexOf(',') + 1);
    }
}
