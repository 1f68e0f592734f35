/*
 * Stand-in for the Facebook SDK's LoginResult: the access token that a login made.
 */
package com.facebook;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
