/*
 * On a token refresh, starts RegistrationGCM, which fetches a fresh token on its worker thread and
 * stores it.
 */
package com.belnotix.viper.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {


    public MyInstanceIDListenerService() {
    }

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationGCM.class);
        startService(intent);
    }
}
