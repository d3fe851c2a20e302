/*
 * Shows a pull-to-refresh list of ad networks. Once the view exists, it builds an adapter over a
 * list the fragment owns and posts a first refresh that asks ServiceManager for the networks. The
 * JSON array that comes back through onCallback refills that same list in place, and the adapter
 * is told to redraw. Tapping a row sends that row's model, serialized, to the offers wall screen.
 */
package com.belnotix.viper.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnotix.viper.R;
import com.belnotix.viper.manager.ServiceManager;
import com.belnotix.viper.offers.OffersWallActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ServiceManager.RequestCallback {
    private ListView listAds;
    private AdsAdapter adapter;
    /**
     * Shared by reference with the adapter. It is cleared and refilled but never replaced, so the
     * adapter keeps reading the current contents.
     */
    private List<AdsModel> ads;
    private SwipeRefreshLayout refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ads, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listAds = (ListView) view.findViewById(R.id.offers_recycle);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        ads = new ArrayList<>();
        adapter = new AdsAdapter(getActivity(), ads);
        listAds.setOnItemClickListener(this);
        listAds.setAdapter(adapter);
        // Posted to the view's queue, so the spinner and the first request start after
        // onViewCreated returns rather than inside it.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                requestData();
            }
        });

    }

    private void showOffers(AdsModel networkModel) {

        Intent offWall = new Intent(getActivity(), OffersWallActivity.class);
        // This works because AdsModel is Serializable. The extra is stored under AdsModel.TAG.
        offWall.putExtra(AdsModel.TAG, networkModel);
        offWall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        offWall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(offWall);
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onCallback(String res) {
        try {
            // The list is cleared before parsing starts. If an entry fails, only the entries
            // parsed before it remain: a bad third object leaves two rows. getString throws when
            // any of the seven keys is missing.
            ads.clear();
            JSONArray js = new JSONArray(res);
            for (int i = 0; i < js.length(); i++) {
                JSONObject item = js.getJSONObject(i);
                ads.add(new AdsModel(item.getString(AdsModel.ID), item.getString(AdsModel.NAME), item.getString(AdsModel.SOURCE), item.getString(AdsModel.DIRECT), item.getString(AdsModel.LOGO), item.getString(AdsModel.SMALL_LOGO), item.getString(AdsModel.AVAILABLE)));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // The adapter is still notified on failure, because the list has already been cleared
            // or partly refilled.
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }


    }


    private void requestData() {
        // This fragment is passed as the callback, so the reply is handled in onCallback.
        ServiceManager.getInstance(getActivity(), this).getNets();

        refresh.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The row position is used directly as an index into the same list the adapter was built
        // on.
        showOffers(ads.get(position));

    }
}
