// Stand-in for FirebaseUI's GoogleProvider: a sign-in service is not rebuilt, so it only makes the
// credential of a Google sign-in from the response's token.
package com.firebase.ui.auth.provider;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.AuthCredential;

public class GoogleProvider {
    public static AuthCredential createAuthCredential(IdpResponse response) {
        return new AuthCredential("google.com", response.getIdpToken());
    }
}
