/*
 * Holds a signed-in user's date, mobile and username, plus two private token strings reached only
 * through the token accessors.
 */
package com.game.sdk.domain;

import java.io.Serializable;

public class YxfUserInfo implements Serializable {

    public Long date;
    public String mobile;
    public String username;

    private String memkey;

    public void setToken(String memkey) {
        this.memkey = memkey;
    }

    public String getToken() {
        return this.memkey;
    }

    public String getCPToken() {
        return cpMemkey;
    }

    public void setCPToken(String cpMemkey) {
        this.cpMemkey = cpMemkey;
    }

    private String cpMemkey;

}
