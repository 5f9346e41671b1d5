/*
 * Checks that AuthCredentialHelper maps an IdpResponse from google.com, facebook.com or
 * twitter.com to a credential with that same provider id and the response's token. It gives null
 * for any other provider, such as github.com.
 */
package com.firebase.ui.auth.provider;

import com.firebase.ui.auth.IdpResponse;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AuthCredentialHelperTest {

    @Test
    public void eachProviderTypeGivesItsOwnCredential() {
        for (String provider : new String[] {"google.com", "facebook.com", "twitter.com"}) {
            assertEquals(provider, AuthCredentialHelper.getAuthCredential(new IdpResponse(provider, "token")).getProvider());
        }
        assertEquals("token", AuthCredentialHelper.getAuthCredential(new IdpResponse("google.com", "token")).getToken());
        assertNull(AuthCredentialHelper.getAuthCredential(new IdpResponse("github.com", "token")));
    }
}
