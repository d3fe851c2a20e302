/*
 * Loads the gift catalog and shows it as a pull-to-refresh list of brand groups. Both the first
 * load and each swipe call requestData, and the response comes back through onCallback, which
 * rebuilds the shared data list in place and notifies the CatalogAdpater.
 */
package com.belnotix.viper.gifts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnotix.viper.R;
import com.belnotix.viper.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ServiceManager.RequestCallback {

    private RecyclerView catalog;
    private RecyclerView.LayoutManager mLayoutManager;
    private CatalogAdpater mAdapter;
    private List<GiftsModel> data;
    private SwipeRefreshLayout refresh;

    public GiftsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gifts, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        catalog = (RecyclerView) v.findViewById(R.id.gifts);
        catalog.setHasFixedSize(true);
        // The adapter receives this same list instance, so onCallback must clear and refill it
        // rather than replace it.
        data = new ArrayList<>();
        refresh = (SwipeRefreshLayout) v.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        catalog.setLayoutManager(mLayoutManager);
        mAdapter = new CatalogAdpater(getActivity(), data);
        catalog.setAdapter(mAdapter);

        // Posted to the view's queue so the spinner and first request run once the view is laid
        // out.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                requestData();
            }
        });
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    private void requestData() {
        ServiceManager.getInstance(getActivity(), this).getGifts();
        // The spinner is stopped as soon as the request is issued; onCallback never touches it.
        refresh.setRefreshing(false);
    }

    @Override
    public void onCallback(String res) {
        try {

            // Cleared before parsing, so a malformed response leaves only the groups parsed before
            // the error, and the catch still notifies the adapter so the list matches.
            data.clear();

            JSONArray arr = new JSONArray(res);

            for (int i = 0; i < arr.length(); i++) {
                List<GiftItem> lstGift = new ArrayList<>();
                JSONObject group = arr.getJSONObject(i);
                // Every gift in a group takes the group's icon; for example a group with three
                // items yields three GiftItems sharing one icon URL.
                String icon = group.getString("icon");
                JSONArray gift_items = group.getJSONArray("items");

                for (int j = 0; j < gift_items.length(); j++) {
                    JSONObject item = gift_items.getJSONObject(j);
                    lstGift.add(new GiftItem(item.getString("gift_id"),
                            icon, item.getString("name"), item.getString("point"), item.getString("price")));
                }

                data.add(new GiftsModel(icon, group.getString("title"), group.getString("description"), lstGift));
            }

            mAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            mAdapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }
}
