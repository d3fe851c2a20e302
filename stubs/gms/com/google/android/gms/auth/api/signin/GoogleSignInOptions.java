/*
 * A stand-in for Google Play services, not Google's code: written from the app's calls so the
 * app builds and runs without the Play services library or app.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Sign-in options. The stand-in always knows the account's email, so they carry nothing.
 */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
