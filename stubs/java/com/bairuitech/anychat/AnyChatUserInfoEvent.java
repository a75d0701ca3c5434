// Stand-in for the AnyChat SDK's user events; (0, 0) to OnAnyChatUserInfoUpdate means "the online list changed".
package com.bairuitech.anychat;

public interface AnyChatUserInfoEvent {

    void OnAnyChatUserInfoUpdate(int dwUserId, int dwType);

    void OnAnyChatFriendStatus(int dwUserId, int dwStatus);
}
