// Stand-in for FirebaseUI's TwitterProvider: a sign-in service is not rebuilt, so it only makes the
// credential of a Twitter sign-in from the response's token.
package com.firebase.ui.auth.provider;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.AuthCredential;

public class TwitterProvider {
    public static AuthCredential createAuthCredential(IdpResponse response) {
        return new AuthCredential("twitter.com", response.getIdpToken());
    }
}
