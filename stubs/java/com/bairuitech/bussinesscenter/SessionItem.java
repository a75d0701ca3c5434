// Stand-in for the video-call layer's current call: the two parties and, once started, its room.
package com.bairuitech.bussinesscenter;

public class SessionItem {

    public final int flags;
    public final int peerUserId;
    public final int selfUserId;
    /** Set when the call starts. */
    public int roomId;

    public SessionItem(int flags, int peerUserId, int selfUserId) {
        this.flags = flags;
        this.peerUserId = peerUserId;
        this.selfUserId = selfUserId;
    }
}
