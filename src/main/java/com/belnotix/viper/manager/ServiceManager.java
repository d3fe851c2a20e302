/*
 * Sends form-encoded POST requests to the host named by the R.string.host resource, one endpoint
 * per public method, and hands each response body to the RequestCallback given at construction.
 * Each public method builds a parameter map and calls request, which appends the endpoint and
 * ".php" to the host, wraps the map in a Volley StringRequest and queues it on the AppController
 * queue. Success reaches the callback; failure shows a toast chosen by error type and never
 * reaches the callback. Every request made through one instance reports to the same callback.
 */
package com.belnotix.viper.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnotix.viper.R;
import com.belnotix.viper.controller.AppController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private Context context;
    private AppController controller;
    /**
     * Receives raw response text; parsing is left to the caller, as PersonalManager.sync does with
     * JSON.
     */
    private RequestCallback callback;
    final String TAG = "Service";


    public ServiceManager(Context c, RequestCallback callback) {
        this.context = c;
        this.controller = AppController.getInstance();
        this.callback = callback;
    }

    public static ServiceManager getInstance(Context c, RequestCallback callback) {
        return new ServiceManager(c, callback);

    }

    public void login(
            String email,
            String name,
            String photo,
            String imei,
            String model,
            String manufacturer,
            String serial,
            String os,
            String mac, String gcm) {
        Map<String, String> par = new HashMap<>();
        par.put(PersonalManager.EMAIL, email);
        par.put(PersonalManager.NAME, name);
        par.put(PersonalManager.PHOTO, photo);
        par.put(DeviceManager.IMEI, imei);
        par.put(DeviceManager.MODEL, model);
        par.put(DeviceManager.MANUFACTURER, manufacturer);
        par.put(DeviceManager.SERIAL, serial);
        par.put(DeviceManager.OS, os);
        par.put(DeviceManager.GCM_TOKEN, gcm);
        par.put(DeviceManager.MAC, mac);

        // The keys reuse the preference key names, so the server sees the same names the local
        // stores use.
        request("/client", par);
    }

    public void getEvents() {
        // A null map makes getParams return null, which Volley treats as a request with no body
        // parameters.
        request("/events", null);
    }

    public void getProfit(String id) {
        Map<String, String> params = new HashMap<>();
        params.put(PersonalManager.ID, id);
        request("/reward_history", params);
    }

    public void getGifts() {
        request("/gifts", null);
    }

    public void getNets() {
        request("/networks", null);
    }

    public void getRank() {
        request("/rank", null);
    }

    public void getOffers(Map<String, String> par) {

        request("/offers", par);
    }

    public void getSocial() {
        request("/social", null);
    }

    public void sync(String id) {
        Map<String, String> par = new HashMap<>();
        par.put(PersonalManager.ID, id);
        request("/sync", par);
    }

    public void installReferrer(Map<String, String> par) {
        request("/referrer", par);
    }

    public void checkRewardDaily(String id) {
        Map<String, String> par = new HashMap<>();
        par.put(PersonalManager.ID, id);
        request("/daily", par);
    }

    public void redeem(String id, String gift, String account) {
        Map<String, String> par = new HashMap<>();
        par.put(PersonalManager.ID, id);
        par.put("gift_id", gift);
        par.put("account", account);
        request("/redeem", par);
    }

    public void enterCode(String id, String code) {
        Map<String, String> par = new HashMap<>();
        par.put(PersonalManager.ID, id);
        par.put("code", code);
        request("/enter", par);
    }

    private void request(String method, final Map<String, String> par) {

        // For "/sync" the URL becomes the host string followed by "/sync.php".
        String url = context.getString(R.string.host).toString() + method + ".php";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Volley delivers responses on the main thread, so the callback may update views
                // directly.
                ServiceManager.this.callback.onCallback(response);
            }
        };
        Response.ErrorListener err = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, debug(error), Toast.LENGTH_LONG).show();
            }
        };
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, listener, err) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map as is; Volley form-encodes it into the POST body.
                return par;
            }
        };
        controller.addToRequestQueue(strReq);
    }

    private String debug(VolleyError error) {
        String debug;
        // NoConnectionError extends NetworkError in Volley, so it must be tested first or it would
        // get the "No Network" text.
        if (error instanceof TimeoutError) debug = "Request Timeout";
        else if (error instanceof NoConnectionError) debug = "Host Available";
        else if (error instanceof AuthFailureError) debug = "No Author";
        else if (error instanceof ServerError) debug = "Can't connect to Server";
        else if (error instanceof NetworkError) debug = "No Network";
        else if (error instanceof ParseError) debug = "No data received";
        else debug = "Something wrong";
        return debug;
    }

    public void connect() {
        // Runs the probe on a background thread because the name lookup and isReachable block,
        // with a two second timeout; it yields false when either throws.
        new AsyncTask<Void, Boolean, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    return InetAddress.getByName("google.com").isReachable(2000);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

            }
        }.execute();
    }

    /**
     * Single-method callback that receives the raw body text of a successful request.
     */
    public interface RequestCallback {
        void onCallback(String response);
    }
}
