/*
 * Checks the app's managers against the running app: device values gathered at sign-in and put
 * into offer parameters, referrer parsing, the install-referrer request, network state and
 * clearing of the personal store. Each test gets its managers with getInstance(app) and reads
 * back, through those calls, what its earlier steps wrote.
 */
package com.belnotix.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Build;

import com.belnotix.viper.manager.DeviceManager;
import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.RefererManager;
import com.belnotix.viper.manager.ServiceManager;
import com.belnotix.viper.util.ConnectionDetector;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ManagersTest extends AppHost {

    @Test
    public void signInScreenCollectsDeviceValuesOnceForOffers() throws Exception {
        signIn("ann@example.com");
        DeviceManager device = DeviceManager.getInstance(app);
        // await polls isCollected so that no value is read before collection reports it is done.
        await(device::isCollected);
        // The argument "1" comes back as net_id. The other keys are compared with what the
        // platform itself reports: Build, Locale and the advertising id client.
        Map<String, String> offer = device.getParamsOffer("1");
        assertEquals("356938035643809", offer.get("imei"));
        assertEquals(Build.MODEL, offer.get("model"));
        assertEquals(Locale.getDefault().getLanguage(), offer.get("lc"));
        assertEquals(Locale.getDefault().getCountry(), offer.get("cc"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), offer.get("advid"));
        assertEquals(device.getUID(), offer.get("uid"));
        assertEquals("1", offer.get("net_id"));

        // Overwrites the stored model and then opens the sign-in screen again. A second collection
        // would put Build.MODEL back, so "old" surviving shows that the values are collected only
        // once.
        device.putData(DeviceManager.MODEL, "old");
        Robolectric.buildActivity(SignInActivity.class).setup();
        idle(300);
        assertEquals("old", device.getModel());
    }

    @Test
    public void parseRefererDecodesBeforeSplitting() {
        // Traced: the %26 and %3D inside the first value are decoded before splitting, so they
        // become utm_campaign=a and utm_medium=cpc. "utm_term=" and the bare "x" give empty
        // values, and the later utm_source=2 overwrites 1.
        assertEquals(Map.of("utm_campaign", "a", "utm_medium", "cpc", "utm_term", "", "x", "", "utm_source", "2"),
                RefererManager.parseReferer("utm_campaign=a%26utm_medium%3Dcpc&utm_term=&x&utm_source=1&utm_source=2"));
    }

    @Test
    public void installReferrerIsAccepted() throws Exception {
        String[] reply = new String[1];
        ServiceManager.getInstance(app, r -> reply[0] = r)
                .installReferrer(RefererManager.parseReferer("utm_source=google&utm_medium=cpc"));
        // The reply arrives through the callback, so the one-slot array holds it and await polls
        // until it is non-null.
        await(() -> reply[0] != null);
        assertEquals(1, new JSONObject(reply[0]).getInt("success"));
    }

    @Test
    public void isOnlineFollowsActiveNetwork() {
        ConnectionDetector detector = ConnectionDetector.getInstance(app);
        assertTrue(detector.isOnline());
        // The same detector reported true before, so turning false here shows that isOnline reads
        // the active network on each call.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(detector.isOnline());
    }

    @Test
    public void clearAllEmptiesProfileAndMissingDeviceDataIsUnknow() {
        PersonalManager person = PersonalManager.getInstance(app);
        person.setId("1");
        person.updateLastRun();
        person.ClearAll();
        assertNull(person.getID());
        assertEquals(0, person.getLastRun());
        // A key that was never stored reads as the literal "unknow", not as null or an empty
        // string.
        assertEquals("unknow", DeviceManager.getInstance(app).getData("gcm"));
    }
}
