/*
 * Stand-in for the Facebook SDK's LoginResult: the new access token and the permissions granted
 * by this login.
 */
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> grantedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> grantedPermissions) {
        this.accessToken = accessToken;
        this.grantedPermissions = Collections.unmodifiableSet(new HashSet<>(grantedPermissions));
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return grantedPermissions;
    }
}
