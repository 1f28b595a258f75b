package com.pritatix.sdk.bean;

/**
 * The logged-in user as the login server gives it; status "1" marks a finished login for the game.
 */
public class UserBean {
    private String userId;
    private String username;
    private String token;
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
