/*
 * Turns an identity-provider response into a Firebase AuthCredential by switching on the provider
 * type string and handing the response to the matching provider's factory method.
 */
package com.firebase.ui.auth.provider;

import android.support.annotation.Nullable;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.AuthCredential;

public final class AuthCredentialHelper {
    @Nullable
    public static AuthCredential getAuthCredential(IdpResponse response) {
        AuthCredential credential = null;
        switch (response.getProviderType()) {
            case "google.com":
                credential = GoogleProvider.createAuthCredential(response);
                break;
            case "facebook.com":
                credential = FacebookProvider.createAuthCredential(response);
                break;
            case "twitter.com":
                credential = TwitterProvider.createAuthCredential(response);
                break;
        }

        // Provider types other than the three matched strings fall through the switch and return
        // null, as the Nullable annotation warns.
        return credential;
    }
}
