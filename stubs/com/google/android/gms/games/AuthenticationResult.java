// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): signed out unless a test signs in; saves and scores kept in memory.
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
