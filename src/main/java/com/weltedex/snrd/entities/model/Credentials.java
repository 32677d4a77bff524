package com.weltedex.snrd.entities.model;

/**
 * Keeps String snapshots of a user name and a password, so mutable CharSequences passed in later
 * cannot change them. A null one stays null.
 */
public class Credentials {

    private String userName;
    private String password;

    /**
     * Both values are replaced together, so passing null for one clears it even if it was set
     * before.
     */
    public void set(CharSequence userName, CharSequence password) {

        this.userName = userName != null ? userName.toString() : null;
        this.password = password != null ? password.toString() : null;
    }

    public String getUserName() {

        return userName;
    }

    public String getPassword() {

        return password;
    }
}
