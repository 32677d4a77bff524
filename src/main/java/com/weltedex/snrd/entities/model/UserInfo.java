package com.weltedex.snrd.entities.model;

/**
 * Profile of the signed-in employee as the server reports it (Id, Login, Name); any part may be
 * null when nothing is stored.
 */
public class UserInfo {

    public final String userId;
    public final String login;
    public final String userName;

    /**
     * All three are stored as given, without checks, so any of them may be null.
     */
    public UserInfo(String userId, String login, String userName) {
        this.userId = userId;
        this.login = login;
        this.userName = userName;
    }
}
