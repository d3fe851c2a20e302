/*
 * Shows an offer wall for one ad. The ad comes from the launching Intent, its id is used to build
 * the offers request, and onCallback fills the list shared with OffersAdapter from the JSON reply.
 * Tapping a row opens its URL in BrowserActivity, the close button finishes the activity, and
 * pull-to-refresh repeats the request. A reply whose success flag is not 1 replaces the wall with
 * a ban dialog that leads to sign-in.
 */
package com.belnotix.viper.offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotix.viper.BrowserActivity;
import com.belnotix.viper.R;
import com.belnotix.viper.SignInActivity;
import com.belnotix.viper.ads.AdsModel;
import com.belnotix.viper.manager.DeviceManager;
import com.belnotix.viper.manager.ServiceManager;
import com.belnotix.viper.util.Alert;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersWallActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ServiceManager.RequestCallback {

    private ListView apps;
    private TextView empty;
    private SwipeRefreshLayout refresh;
    private List<OffersModel> items;
    private OffersAdapter adapter;
    private AdsModel ads;
    private Dialog dialog;

    final private String URL_REQUESTED = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerswall);

        Intent i = getIntent();
        if (i != null) {
            items = new ArrayList<>();
            // The code below, including requestData and onCallback, dereferences ads, so the
            // Intent is expected to carry an AdsModel under "ads".
            ads = (AdsModel) i.getSerializableExtra("ads");

            apps = (ListView) findViewById(R.id.lstApps);
            findViewById(R.id.close).setOnClickListener(this);
            empty = (TextView) findViewById(R.id.empty);
            refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
            refresh.setOnRefreshListener(this);

            adapter = new OffersAdapter(this, items);
            apps.setAdapter(adapter);

            apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int poition, long id) {
                    // The position indexes the same items list the adapter displays, so it matches
                    // the tapped row.
                    String uri = items.get(poition).getUrl();
                    // scheme-less URLs are opened over http
                    if (!uri.startsWith("http") && !uri.startsWith("https"))
                        uri = "http:" + uri;
                    browser(uri);
                }
            });

            // Deferred onto the view's queue so the indicator is turned on after layout; the first
            // load then starts from here.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    refresh.setRefreshing(true);
                    requestData();
                }
            });
        }
    }

    private void browser(String uri) {
        Intent intent = new Intent(OffersWallActivity.this, BrowserActivity.class);
        intent.putExtra(URL_REQUESTED, uri);
        // CLEAR_TOP closes any activities above an existing BrowserActivity in the task instead of
        // stacking another on top. The URL travels under the "url" extra key.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    private void setEmpty(boolean isEmpty) {
        if (isEmpty) {
            empty.setVisibility(View.VISIBLE);
            apps.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            apps.setVisibility(View.VISIBLE);
        }
    }

    public void requestData() {
        DeviceManager d = new DeviceManager(this);
        // DeviceManager builds the request parameters from the ad id, and this activity is
        // registered as the callback for the reply.
        ServiceManager.getInstance(this, this).getOffers(d.getParamsOffer(ads.getId()));
        refresh.setRefreshing(false);
    }

    public void closeWall() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                closeWall();
                break;
        }
    }

    @Override
    public void onCallback(String res) {
        try {
            items.clear();
            JSONObject obj = new JSONObject(res);
            // Both success and msg are required. A missing key throws JSONException and lands in
            // the catch, which shows the empty message; msg is read only for that check.
            int success = obj.getInt("success");
            obj.getString("msg");
            if (success == 1) {
                JSONArray arr = obj.getJSONArray("items");
                // An empty items array shows the empty message in place of the list.
                if (arr.length() > 0) {

                    setEmpty(false);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.getJSONObject(i);
                        // The name key fills title and reward fills point. The logo comes from the
                        // ad rather than the item, and newly uses optBoolean, so a missing key
                        // gives false.
                        items.add(new OffersModel(
                                item.getString(OffersModel.ICON),
                                item.getString(OffersModel.NAME),
                                item.getString(OffersModel.TASK),
                                item.getString(OffersModel.POINT),
                                ads.getLogo(), item.getString(OffersModel.URL),
                                item.optBoolean(OffersModel.NEWLY)));
                    }
                    adapter.notifyDataSetChanged();
                } else
                    setEmpty(true);

            } else {
                adapter.notifyDataSetChanged();
                // Any success value other than 1 shows the ban dialog. Its button dismisses the
                // dialog, opens SignInActivity and finishes this wall; the dialog is kept in a
                // field so the listener can reach it.
                dialog = Alert.showBan(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null)
                            dialog.dismiss();
                        startActivity(new Intent(OffersWallActivity.this, SignInActivity.class));
                        finish();
                    }
                });
            }

        } catch (JSONException e) {
            setEmpty(true);
            e.printStackTrace();

        }
    }
}
