/*
 * A stand-in for Google Play services, not Google's code: written from the app's calls so the
 * app builds and runs without the Play services library or app.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * The sign-in API; signing out forgets the chosen account.
 */
public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    private Auth() {
    }

    public static final class GoogleSignInApi {

        private GoogleSignInApi() {
        }

        /**
         * Forgets the chosen account; the result is a success Status, handed to the callback as
         * soon as it is set.
         */
        public static PendingResult<Status> signOut(GoogleApiClient client) {
            GoogleApiClient.setChosenAccount(client.getContext(), null);
            return new PendingResult<>(new Status(0));
        }
    }
}
