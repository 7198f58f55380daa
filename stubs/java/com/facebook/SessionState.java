// Stand-in for the Facebook SDK 3 session states.
package com.facebook;

public enum SessionState {
    OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED;

    public boolean isOpened() {
        return this != CLOSED_LOGIN_FAILED;
    }
}
