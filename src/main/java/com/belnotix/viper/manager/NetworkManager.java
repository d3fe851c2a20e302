/*
 * Holds a Context and offers a factory that builds a fresh instance on each call; it has no other
 * behaviour.
 */
package com.belnotix.viper.manager;

import android.content.Context;

public class NetworkManager {
    private Context context;
    public NetworkManager(Context c){
        this.context = c;
    }
    public static NetworkManager getInstance(Context c){
        return new NetworkManager(c);
    }
}
