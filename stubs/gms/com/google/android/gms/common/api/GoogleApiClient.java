/*
 * A stand-in for Google Play services, not Google's code: written from the app's calls so the
 * app builds and runs without the Play services library or app.
 */
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Client whose connect() answers on the main thread: connected when an account has been chosen,
 * otherwise a failure, with a resolution (the account picker) when the device holds a Google
 * account. The chosen account is kept in the stand-in's own preferences, so it outlives the client.
 */
public class GoogleApiClient {
    private static final String PREFS = "gms_stand_in";
    private static final String ACCOUNT = "account";

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            answer();
        }
    };
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /**
     * Name of the chosen account, or null while none is chosen. Stand-in only.
     */
    public static String getChosenAccount(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ACCOUNT, null);
    }

    /**
     * Keeps name as the chosen account; null forgets the choice. Stand-in only.
     */
    public static void setChosenAccount(Context c, String name) {
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ACCOUNT, name).apply();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Starts a connection unless one is running or done; the answer is posted to the main thread.
     */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        handler.post(answer);
    }

    /**
     * Drops the connection and any answer still pending.
     */
    public void disconnect() {
        handler.removeCallbacks(answer);
        connecting = false;
        connected = false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    private void answer() {
        connecting = false;
        if (getChosenAccount(context) != null) {
            connected = true;
            if (callbacks != null) {
                callbacks.onConnected(null);
            }
            return;
        }
        boolean hasAccount = AccountManager.get(context).getAccountsByType("com.google").length > 0;
        ConnectionResult result = new ConnectionResult(hasAccount
                ? ConnectionResult.SIGN_IN_REQUIRED : ConnectionResult.SERVICE_MISSING);
        if (failedListener != null) {
            failedListener.onConnectionFailed(result);
        }
    }

    /**
     * Connects now and disconnects when the activity is destroyed.
     */
    private void manage(final FragmentActivity activity) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    disconnect();
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }
        });
        connect();
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Collects the listeners; the APIs, their options and the scopes change nothing here.
     */
    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;
        private FragmentActivity managed;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks = listener;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * The built client connects at once, reports failures to listener and disconnects when
         * the activity is destroyed.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            managed = activity;
            failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, callbacks, failedListener);
            if (managed != null) {
                client.manage(managed);
            }
            return client;
        }
    }
}
