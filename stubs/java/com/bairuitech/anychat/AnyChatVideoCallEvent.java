// Stand-in for the AnyChat SDK's video-call events: dwEventType 1 request, 2 reply, 3 start, 4 finish.
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {

    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags,
            int dwParam, String userStr);
}
