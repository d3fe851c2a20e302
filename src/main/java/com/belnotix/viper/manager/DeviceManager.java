/*
 * Gathers device and locale identifiers into the private "device" preferences file and serves them
 * back, mostly as request parameters. collectInfo starts a background thread that runs collect
 * only while the store has no uid entry. collect reads build fields, the telephony device id, the
 * Android ID, locale, an InstanceID token, the Wi-Fi MAC and the advertising id, then writes them
 * in one edit. Getters read only stored values, except getIMEI. collect never writes uid, so it
 * must arrive through putData; until then isEmpty stays true.
 */
package com.belnotix.viper.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belnotix.viper.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceManager {
    private TelephonyManager phoneManager;
    private WifiManager wifiManager;
    /**
     * Backing store for every getter except getIMEI, opened on the file named by DEVICE_STORE in
     * private mode.
     */
    private SharedPreferences save;
    private Context context;
    public static final String DEVICE_STORE = "device";

    /**
     * Preference keys; the same strings also serve as request parameter names in getParamsOffer,
     * getOfferParams and ServiceManager.login.
     */
    public static final String
            SERIAL = "serial",
            MANUFACTURER = "manufacturer",
            OS = "os",
            UID = "uid",
            GCM_TOKEN = "gcm",
            MODEL = "model";

    public static final String
            CC = "cc",
            LC = "lc",
            COLLECTED = "collected",
            MAC = "mac";


    public static final String
            IMEI = "imei",
            ADVID = "advid",
            ANDROID_ID = "android_id";


    /**
     * getSystemService may return null; only the Wi-Fi manager is null-checked later.
     */
    public DeviceManager(Context c) {
        this.context = c;
        this.phoneManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        this.wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        this.save = c.getSharedPreferences(DEVICE_STORE, Context.MODE_PRIVATE);

    }

    /**
     * Builds a new instance on each call; instances share state only through the preferences file.
     */
    public static DeviceManager getInstance(Context c) {
        return new DeviceManager(c);
    }

    /**
     * commit blocks until the cleared file is written, unlike the apply used by the other writers.
     */
    public void ClearALL() {
        save.edit().clear().commit();
    }

    /**
     * Runs off the main thread because InstanceID.getToken and
     * AdvertisingIdClient.getAdvertisingIdInfo block.
     */
    private void collect() {
        SharedPreferences.Editor dEditor = save.edit();
        dEditor.putString(MANUFACTURER, Build.MANUFACTURER);
        dEditor.putString(SERIAL, Build.SERIAL);
        dEditor.putString(OS, Build.VERSION.RELEASE);
        dEditor.putString(MODEL, Build.MODEL);
        dEditor.putString(IMEI, phoneManager.getDeviceId());
        dEditor.putString(ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        dEditor.putString(LC, Locale.getDefault().getLanguage());
        dEditor.putString(CC, Locale.getDefault().getCountry());

        InstanceID ins = InstanceID.getInstance(context);
        // Starts empty so a failed token fetch still stores an empty string under the gcm key
        // rather than leaving it unset.
        String id = "";
        try {
            id = ins.getToken(context.getString(R.string.token_gcm), "GCM", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        dEditor.putString(GCM_TOKEN, id);
        //Wifi
        if (wifiManager != null) {
            WifiInfo wi = wifiManager.getConnectionInfo();
            // The MAC is written only when connection info exists; otherwise the key stays absent
            // and getMac returns its empty default.
            if (wi != null) dEditor.putString(MAC, wi.getMacAddress());
        }

        //ADVID
        try {
            // If any of the four caught failures occurs, the advid key is left unset and the rest
            // of the edit still goes through.
            dEditor.putString(ADVID, AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        // Set even when the token, MAC or advertising id failed, so it marks that collect ran, not
        // that every field is filled.
        dEditor.putBoolean(COLLECTED, true);
        // One apply publishes all fields together, so readers in this process see either none or
        // all of them.
        dEditor.apply();

    }

    public void collectInfo() {
        // The check runs on the caller's thread; two calls before uid is stored each start a
        // thread, and collect then runs twice.
        if (isEmpty()) new Thread(new Runnable() {
            @Override
            public void run() {
                collect();
            }
        }).start();
    }

    public String getADVID() {
        return save.getString(ADVID, "");
    }

    public Map<String, String> getParamsOffer(String net) {
        // Unlike getOfferParams this list omits android_id and adds net_id; any key not yet stored
        // maps to an empty string.
        String[] attr = {IMEI, MODEL, MAC, MANUFACTURER, SERIAL, OS, LC, CC, ADVID, UID};
        Map<String, String> inputs = new HashMap<>();
        for (String s : attr) {
            inputs.put(s, save.getString(s, ""));
        }
        inputs.put("net_id", net);
        return inputs;
    }


    public String getAndroidId() {
        return save.getString(ANDROID_ID, "");
    }

    public String getCC() {
        return save.getString(CC, "");
    }

    public String getData(String key) {
        // Falls back to "unknow" rather than the empty string the named getters use.
        return save.getString(key, "unknow");
    }

    public String getGCM() {
        return save.getString(GCM_TOKEN, "");
    }

    public String getIMEI() {
        // Reads from the telephony service on each call rather than returning the stored imei.
        return phoneManager.getDeviceId();
    }

    public String getLC() {
        return save.getString(LC, "");
    }

    public String getMac() {
        return save.getString(MAC, "");
    }

    public String getManufacturer() {
        return save.getString(MANUFACTURER, "");
    }

    public String getModel() {
        return save.getString(MODEL, "");
    }

    public Map<String, String> getOfferParams() {
        String[] attr = {IMEI, MODEL, MAC, UID, ADVID, ANDROID_ID, MANUFACTURER, SERIAL, OS, LC, CC};
        Map<String, String> inputs = new HashMap<>();
        for (String s : attr) {
            inputs.put(s, save.getString(s, ""));
        }
        return inputs;
    }

    public String getOS() {
        return save.getString(OS, "");
    }

    public String getSerial() {
        return save.getString(SERIAL, "");
    }

    public String getUID() {
        // Null rather than empty when absent, matching isEmpty's use of uid as the marker that the
        // device is registered.
        return save.getString(UID, null);
    }

    public boolean isCollected() {
        return save.getBoolean(COLLECTED, false);
    }

    public boolean isEmpty() {
        // Keyed on uid, not on collected, so a finished collect alone does not make this false.
        return !save.contains(UID);
    }

    public void putData(String key, String value) {
        save.edit().putString(key, value).apply();
    }
}
