// Stand-in for Firebase Auth's AuthCredential (com.google.firebase:firebase-auth), which is not
// served here. A sign-in service is not rebuilt: the credential only carries its provider's id
// and the identity provider's token.
package com.google.firebase.auth;

/**
 * Concrete here, whereas Firebase's AuthCredential is abstract.
 */
public class AuthCredential {
    private final String provider;
    private final String token;

    public AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    public String getToken() {
        return token;
    }
}
