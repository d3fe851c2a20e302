/*
 * Fetches a push token for the sender id in the token_gcm string and saves it under the "gcm" key
 * of the device data.
 */
package com.belnotix.viper.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.belnotix.viper.R;
import com.belnotix.viper.manager.DeviceManager;
import com.google.android.gms.iid.InstanceID;

public class RegistrationGCM extends IntentService {

    private static final String TAG = "GCM Response";

    public RegistrationGCM() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.token_gcm),
                    "GCM", null);
            updateGCM(token);
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }

    private void updateGCM(String token) {
        DeviceManager.getInstance(this).putData("gcm", token);
    }
}
