/*
 * Declares two credential operations, deleting one stored credential and turning off automatic
 * sign-in, each returning a Task of Status.
 */
package com.firebase.ui.auth.util;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public interface CredentialTaskApi {
    Task<Status> delete(Credential credential);
    Task<Status> disableAutoSignIn();
}
