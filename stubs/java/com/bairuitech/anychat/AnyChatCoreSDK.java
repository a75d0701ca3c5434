// Stand-in for the AnyChat core SDK (the video-call service): plain, in-process, no network, no media.
// The users logged in on it in this process are its online users; calls go between them here.
package com.bairuitech.anychat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnyChatCoreSDK {

    /** Event types of VideoCallControl and OnAnyChatVideoCallEvent. */
    public static final int VIDEOCALL_REQUEST = 1;
    public static final int VIDEOCALL_REPLY = 2;
    public static final int VIDEOCALL_START = 3;
    public static final int VIDEOCALL_FINISH = 4;
    /** Reply errors: the callee refused, or is not online. */
    public static final int ERROR_REFUSED = 100;
    public static final int ERROR_OFFLINE = 101;

    private static final int FIRST_USER_ID = 1001;

    /**
     * One connection: its event handlers, its login and its room. Every instance that called
     * InitSDK shares the process's one connection, as the callers make a new instance at every
     * onResume and log in only once; an instance that never calls InitSDK is a connection of its
     * own (another party in the same process).
     */
    private static final class Link {
        AnyChatBaseEvent baseEvent;
        AnyChatVideoCallEvent videoCallEvent;
        AnyChatUserInfoEvent userInfoEvent;
        /** 0 while not logged in. */
        int userId;
        int roomId;
    }

    private static Link engine;
    /** Login name ("username,userid") → user id, kept for the process so a name keeps its id. */
    private static final Map<String, Integer> userIds = new HashMap<String, Integer>();
    private static final List<Link> online = new ArrayList<Link>();
    private static final Map<Integer, Integer> intOptions = new HashMap<Integer, Integer>();
    private static final Map<Integer, String> stringOptions = new HashMap<Integer, String>();
    private static int lastRoomId;

    private Link link = new Link();

    public void InitSDK(int osVersion, int flags) {
        if (engine == null) {
            engine = new Link();
        }
        if (link != engine) {
            // handlers set before InitSDK go along
            if (link.baseEvent != null) engine.baseEvent = link.baseEvent;
            if (link.videoCallEvent != null) engine.videoCallEvent = link.videoCallEvent;
            if (link.userInfoEvent != null) engine.userInfoEvent = link.userInfoEvent;
            link = engine;
        }
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        link.baseEvent = event;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent event) {
        link.videoCallEvent = event;
    }

    public void SetUserInfoEvent(AnyChatUserInfoEvent event) {
        link.userInfoEvent = event;
    }

    public static void SetSDKOptionInt(int option, int value) {
        intOptions.put(option, value);
    }

    public static void SetSDKOptionString(int option, String value) {
        stringOptions.put(option, value);
    }

    /** Always reaches the in-process service: answers OnAnyChatConnectMessage(true). */
    public void Connect(String host, int port) {
        final Link l = link;
        post(new Runnable() {
            @Override
            public void run() {
                if (l.baseEvent != null) l.baseEvent.OnAnyChatConnectMessage(true);
            }
        });
    }

    /** Any password is taken; answers OnAnyChatLoginMessage(userId, 0) and tells every online user. */
    public void Login(String user, String password) {
        Integer id = userIds.get(user);
        if (id == null) {
            id = FIRST_USER_ID + userIds.size();
            userIds.put(user, id);
        }
        Link other = find(id);
        if (other != null && other != link) {
            signOut(other); // the name now logs in here
        }
        if (link.userId != 0 && link.userId != id) {
            signOut(link);
        }
        link.userId = id;
        if (!online.contains(link)) {
            online.add(link);
        }
        final Link l = link;
        final int userId = id;
        post(new Runnable() {
            @Override
            public void run() {
                if (l.baseEvent != null) l.baseEvent.OnAnyChatLoginMessage(userId, 0);
            }
        });
        onlineChanged();
    }

    public void Logout() {
        if (link.userId != 0) {
            signOut(link);
            onlineChanged();
        }
    }

    /** User ids of everyone online, this connection's user included. */
    public int[] GetOnlineFriends() {
        int[] ids = new int[online.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = online.get(i).userId;
        }
        return ids;
    }

    /** The login name of a user id ("username,userid"), or null if it never logged in. */
    public String GetUserName(int userId) {
        for (Map.Entry<String, Integer> e : userIds.entrySet()) {
            if (e.getValue() == userId) {
                return e.getKey();
            }
        }
        return null;
    }

    public void EnterRoom(final int roomId, String password) {
        link.roomId = roomId;
        final Link l = link;
        post(new Runnable() {
            @Override
            public void run() {
                if (l.baseEvent != null) l.baseEvent.OnAnyChatEnterRoomMessage(roomId, 0);
            }
        });
    }

    public void LeaveRoom(int roomId) {
        link.roomId = 0;
    }

    /**
     * Request (1) to userId: reaches userId's VideoCallEvent as event 1 from this user, or comes
     * back as a reply with ERROR_OFFLINE. Reply (2) to the caller userId: the caller gets event 2
     * with errorCode; with 0 both parties then get event 3 (start) with a new room id as dwParam.
     * Finish (4): both parties get event 4. Events to one connection come once.
     */
    public void VideoCallControl(int eventType, int userId, int errorCode, int flags, int param,
            String userStr) {
        if (link.userId == 0) {
            return;
        }
        Link peer = find(userId);
        switch (eventType) {
            case VIDEOCALL_REQUEST:
                if (peer == null) {
                    videoCallEvent(link, VIDEOCALL_REPLY, userId, ERROR_OFFLINE, flags, param, userStr);
                } else {
                    videoCallEvent(peer, VIDEOCALL_REQUEST, link.userId, 0, flags, param, userStr);
                }
                break;
            case VIDEOCALL_REPLY:
                if (peer == null) {
                    break;
                }
                videoCallEvent(peer, VIDEOCALL_REPLY, link.userId, errorCode, flags, param, userStr);
                if (errorCode == 0) {
                    int roomId = ++lastRoomId;
                    videoCallEvent(peer, VIDEOCALL_START, link.userId, 0, flags, roomId, userStr);
                    if (peer != link) {
                        videoCallEvent(link, VIDEOCALL_START, userId, 0, flags, roomId, userStr);
                    }
                }
                break;
            case VIDEOCALL_FINISH:
                videoCallEvent(link, VIDEOCALL_FINISH, userId, 0, flags, param, userStr);
                if (peer != null && peer != link) {
                    videoCallEvent(peer, VIDEOCALL_FINISH, link.userId, 0, flags, param, userStr);
                }
                break;
            default:
                break;
        }
    }

    private static Link find(int userId) {
        for (Link l : online) {
            if (l.userId == userId) {
                return l;
            }
        }
        return null;
    }

    private static void signOut(Link l) {
        online.remove(l);
        l.userId = 0;
        l.roomId = 0;
    }

    /** Tells every online user's UserInfoEvent that the online list changed: (0, 0). */
    private static void onlineChanged() {
        for (final Link l : online) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (l.userInfoEvent != null) l.userInfoEvent.OnAnyChatUserInfoUpdate(0, 0);
                }
            });
        }
    }

    private static void videoCallEvent(final Link to, final int type, final int userId,
            final int errorCode, final int flags, final int param, final String userStr) {
        post(new Runnable() {
            @Override
            public void run() {
                if (to.videoCallEvent != null) {
                    to.videoCallEvent.OnAnyChatVideoCallEvent(type, userId, errorCode, flags, param, userStr);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
