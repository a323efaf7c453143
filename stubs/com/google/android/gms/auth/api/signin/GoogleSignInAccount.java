// Stand-in for Google Sign-In (a sign-in service, not rebuilt here): only the account type and its id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    private GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
