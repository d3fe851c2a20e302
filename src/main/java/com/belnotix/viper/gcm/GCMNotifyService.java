/*
 * Handles each incoming push message: a message with a "point" key first refreshes the personal
 * data, then the "title" and "msg" extras are shown as an alert.
 */
package com.belnotix.viper.gcm;

import android.os.Bundle;

import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.util.Alert;
import com.google.android.gms.gcm.GcmListenerService;

public class GCMNotifyService extends GcmListenerService {

    private static final String TAG = "GCM";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        if (data.containsKey("point"))
            PersonalManager.getInstance(this).sync();

        String title = data.getString("title");
        String msg = data.getString("msg");
        Alert.notify(this, title, msg);

    }

}
