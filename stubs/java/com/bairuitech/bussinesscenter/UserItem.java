// Stand-in for the video-call layer's online user: an AnyChat user id and its login name ("username,userid").
package com.bairuitech.bussinesscenter;

public class UserItem {

    private final int userId;
    private final String userName;

    public UserItem(int userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
