package com.weltedex.snrd.entities.model;

/**
 * The signed-in employee's profile as the server gives it: id, login and display name.
 */
public class Settings {

    public final String userId;
    public final String login;
    public final String name;

    public Settings(String userId, String login, String name) {

        this.userId = userId;
        this.login = login;
        this.name = name;
    }
}
