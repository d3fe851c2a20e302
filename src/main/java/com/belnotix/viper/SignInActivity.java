/*
 * Signs a user in through the Google API client with the Plus login and profile scopes, then sends
 * account and device details to the server. The sign-in button sets signClick and connects; a
 * failure with a resolution goes to resolveSignIn, whose result returns in onActivityResult and
 * starts another connect. Once connected, onConnected reads name, photo URL and account email and
 * calls login, whose JSON reply reaches onCallback. A successful reply stores the user fields and
 * opens MainActivity; any other reply shows a ban dialog that can sign the account out.
 */
package com.belnotix.viper;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belnotix.viper.manager.DeviceManager;
import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.ServiceManager;
import com.belnotix.viper.util.Alert;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ServiceManager.RequestCallback {

    public static final int RC_SIGN_IN = 0;
    private final String REGISTER_ACCOUNT = "https://accounts.google.com/SignUp";
    private GoogleApiClient ggClient;
    private ConnectionResult connResult;
    private boolean signClick = false;
    private Dialog dialog;
    private DeviceManager device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        Log.d("Signin", "starting ...");
        findViewById(R.id.sign_in).setOnClickListener(this);
        findViewById(R.id.btn_new_account).setOnClickListener(this);
        // collectInfo runs here, before any sign-in, and the device getters are read later in
        // handleSignInResult.
        device = DeviceManager.getInstance(this);
        device.collectInfo();
        ggClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN).addScope(Plus.SCOPE_PLUS_PROFILE).build();
    }

    public void signIn() {
        // The guard stops a second tap from starting another connect while one is running;
        // signClick records the tap, which onConnectionFailed requires before opening a
        // resolution.
        if (!ggClient.isConnecting()) {
            signClick = true;
            ggClient.connect();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in:
                signIn();
                break;
            case R.id.btn_new_account:
                register();
                break;
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed resolution clears signClick: the reconnect below still runs,
            // but a new failure will not open the resolution screen until the user taps again.
            if (responseCode != RESULT_OK) {
                signClick = false;
            }
            if (!ggClient.isConnecting()) {
                ggClient.connect();
            }
        }
    }

    public void handleSignInResult(String name, String email, String photo) {
        ServiceManager.getInstance(this, this).login(email, name, photo,
                device.getIMEI(), device.getModel(), device.getManufacturer(), device.getSerial(), device.getOS(),
                device.getMac(), device.getGCM());
    }

    private void resolveSignIn() {
        // Only failures with a resolution can be acted on. Otherwise, or with no failure yet,
        // nothing happens here.
        if (connResult != null && connResult.hasResolution()) {
            try {
                connResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                ggClient.connect();
            }
        }
    }

    private void register() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", REGISTER_ACCOUNT);
        startActivity(intent);
    }

    @Override
    public void onCallback(String res) {
        // The reply is expected to hold "login" and a "user" object; if any of the nine keys or
        // "uid" is missing, getString throws and the catch shows the toast instead of opening
        // MainActivity.
        try {
            JSONObject json = new JSONObject(res);
            int success = json.getInt("login");
            if (success == 1) {
                JSONObject user = json.getJSONObject("user");
                String[] keys = new String[]{
                        "client_id", "email", "name", "photo", "point", "balance", "cash", "invite", "referral_link"
                };
                Map<String, String> map = new HashMap<>();
                for (String key : keys) {
                    map.put(key, user.getString(key));
                }
                // uid is stored through DeviceManager, while the other user fields go to
                // PersonalManager.
                device.putData("uid", user.getString("uid"));
                PersonalManager person = PersonalManager.getInstance(this);
                person.input(map);

                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            } else {
                // Any "login" value other than 1 is treated as a ban. The dialog's listener clears
                // the default account and disconnects, so the next tap can choose another account.
                dialog = Alert.showBan(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ggClient.isConnected()) {
                            Plus.AccountApi.clearDefaultAccount(ggClient);
                            ggClient.disconnect();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }

        } catch (JSONException e) {
            Toast.makeText(this, "Can't connect to server", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without a resolution an error dialog appears whether or not the user tapped; with one,
        // the resolution screen opens only after a tap, so the automatic connect from onStart
        // stays quiet.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
        } else {
            if (signClick) {
                connResult = result;
                resolveSignIn();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // When no profile is returned, nothing is sent to the server and the user stays on this
        // screen.
        if (Plus.PeopleApi.getCurrentPerson(ggClient) != null) {
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(ggClient);
            String name = currentPerson.getDisplayName();
            String photo = currentPerson.getImage().getUrl();
            String email = Plus.AccountApi.getAccountName(ggClient);
            handleSignInResult(name, email, photo);
            Log.d("Hello", name);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // resolveSignIn acts only on a stored failure that has a resolution; with none stored,
        // this does nothing beyond setting signClick.
        if (!ggClient.isConnecting()) {
            signClick = true;
            resolveSignIn();
        }
    }

    public void onStart() {
        super.onStart();
        // Connecting on every start lets an account chosen before reach onConnected and log in
        // without a tap.
        if (ggClient != null) {
            ggClient.connect();
        }
    }

    public void onStop() {
        if (ggClient.isConnected() && ggClient != null) {
            ggClient.disconnect();
        }
        super.onStop();
    }
}
