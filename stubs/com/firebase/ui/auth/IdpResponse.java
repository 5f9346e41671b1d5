// Stand-in for FirebaseUI's IdpResponse (com.firebaseui:firebase-ui-auth), whose versions that are
// served don't hold the classes the project uses: a sign-in's provider type and its token.
package com.firebase.ui.auth;

public class IdpResponse {
    private final String providerType;
    private final String idpToken;

    public IdpResponse(String providerType, String idpToken) {
        this.providerType = providerType;
        this.idpToken = idpToken;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getIdpToken() {
        return idpToken;
    }
}
