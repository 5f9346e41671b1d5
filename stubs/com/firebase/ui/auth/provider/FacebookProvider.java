// Stand-in for FirebaseUI's FacebookProvider: a sign-in service is not rebuilt, so it only makes the
// credential of a Facebook sign-in from the response's token.
package com.firebase.ui.auth.provider;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.AuthCredential;

public class FacebookProvider {
    public static AuthCredential createAuthCredential(IdpResponse response) {
        return new AuthCredential("facebook.com", response.getIdpToken());
    }
}
