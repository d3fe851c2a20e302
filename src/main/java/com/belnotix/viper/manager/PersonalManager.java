/*
 * Keeps the signed-in client's profile, point balances, invite data and run and check timestamps
 * in the private "client" preferences file. Setters write single keys with apply. When an id is
 * stored, sync asks ServiceManager for the server copy; a reply holding all eight expected fields
 * is copied into the store in one edit, and the SYNC action is then broadcast. Getters fall back
 * to an empty string, "0" or null, and both logout and ClearAll wipe the whole file.
 */
package com.belnotix.viper.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalManager {
    private SharedPreferences save;
    private Context context;
    public static final String REFERRER = "referral_link";

    public PersonalManager(Context c) {
        this.save = c.getSharedPreferences(CLIENT_STORE, Context.MODE_PRIVATE);
        this.context = c;
    }

    /**
     * Copies every entry in one edit; a null value is passed to putString, which removes that key.
     */
    public void input(Map<String, String> data) {
        SharedPreferences.Editor editor = save.edit();
        for (String k : data.keySet()) editor.putString(k, data.get(k));
        editor.apply();
    }

    public void putData(String k, String v) {
        save.edit().putString(k, v).apply();
    }

    public void putData(String k, boolean v) {
        save.edit().putBoolean(k, v).apply();
    }

    public void setId(String id){
        putData(ID,id);
    }

    public void setEmail(String email){
        putData(EMAIL,email);
    }

    public void setName(String name){
        putData(NAME,name);
    }

    public void setPhotoUrl(String url){
        putData(PHOTO,url);
    }

    public void setReferrerLink(String data){
        putData(REFERRER,data);
    }

    public void setInvitor(String invitor){
        putData(INVITE, invitor);
    }

    public void setCash(String cash){
        putData(CASH,cash);
    }

    public void updateLastRun() {
        // Stores wall-clock milliseconds; getLastRun returns 0 until this is first called.
        save.edit().putLong(LAST_RUN, System.currentTimeMillis()).apply();
    }

    public void updateLastCheck() {
        save.edit().putLong(LAST_CHECK, System.currentTimeMillis()).apply();
    }

    public long getLastRun() {
        return save.getLong(LAST_RUN, 0);
    }

    public long getLastCheck() {
        return save.getLong(LAST_CHECK, 0);
    }

    public String getCurrentPoint() {
        // Balances are kept as the strings from the server reply, so these return text that
        // defaults to "0".
        return save.getString(BALANCE, "0");
    }

    public String getTotalPoint() {
        return save.getString(POINT, "0");
    }

    public String getID() {
        // Null marks that no client is signed in; sync relies on it to skip the request.
        return save.getString(ID, null);
    }

    public void logout() {
        // apply clears asynchronously, while ClearAll uses commit and blocks until the file is
        // written.
        save.edit().clear().apply();
    }

    public String getName() {
        return save.getString(NAME, "");
    }

    public String getEmail() {
        return save.getString(EMAIL, "");
    }

    public String getReferrer() {
        return save.getString(REFERRER, "");
    }

    public String getPhoto() {
        return save.getString(PHOTO, "");
    }

    public String getInvitor() {
        return save.getString(INVITE, "0");
    }

    public void sync() {
        String id = getID();
        if (id != null) {
            ServiceManager.getInstance(this.context, new ServiceManager.RequestCallback() {
                @Override
                public void onCallback(String response) {
                    try {
                        JSONObject re = new JSONObject(response);
                        // getString throws if any of these keys is missing, so a partial reply
                        // stores nothing and sends no broadcast.
                        String[] attr = {ID, BALANCE, EMAIL, NAME, PHOTO, POINT, INVITE, CASH};
                        Map<String, String> map = new HashMap<>();
                        for (String s : attr) map.put(s, re.getString(s));
                        input(map);
                        // Sent only after input has applied, so receivers reading the store see
                        // the new values.
                        PersonalManager.this.context.sendBroadcast(new Intent(SYNC));

                    } catch (JSONException e) {
                    }
                }
            }).sync(id);
        }

    }

    public static PersonalManager getInstance(Context c) {
        return new PersonalManager(c);
    }

    public void ClearAll() {
        save.edit().clear().commit();
    }

    /**
     * Key names for the client store; SYNC is the broadcast action, not a preference key.
     */
    public static final String CLIENT_STORE = "client",
            ID = "client_id",
            BALANCE = "balance",
            CASH = "cash",
            EMAIL = "email",
            NAME = "name",
            PHOTO = "photo",
            POINT = "point",
            INVITE = "invite",
            LAST_RUN = "last_run",
            LAST_CHECK = "last_check",
            SYNC = "com.viper.cash.sync";
}
