package com.bravalio.platform.android;

/** The platform account the game signed in with. */
public class XinydUser {
    private final String userID;

    public XinydUser(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
