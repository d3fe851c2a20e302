/*
 * A stand-in for Google Play services, not Google's code: written from the app's calls so the
 * app builds and runs without the Play services library or app.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Why a connection failed. SIGN_IN_REQUIRED has a resolution: the account picker.
 */
public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;
    private static final String GOOGLE = "com.google";

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    /**
     * Chooses the device's first Google account and starts Android's account chooser for it with
     * requestCode, so the activity's onActivityResult follows the chooser's answer.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        Account account = AccountManager.get(activity).getAccountsByType(GOOGLE)[0];
        GoogleApiClient.setChosenAccount(activity, account.name);
        Intent intent = AccountManager.newChooseAccountIntent(account, null, new String[]{GOOGLE},
                false, null, null, null, null);
        activity.startActivityForResult(intent, requestCode);
    }
}
