/*
 * Shows a pull-to-refresh list of missions. Once the view exists, it asks ServiceManager for
 * events and registers this fragment as the callback. onCallback rebuilds the data list from the
 * returned JSON array and then tells the adapter to redraw. A swipe runs the same request through
 * onRefresh. The list and adapter are created in onViewCreated, so onCallback relies on that
 * having run first.
 */
package com.belnotix.viper.mission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnotix.viper.R;
import com.belnotix.viper.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionFragment extends Fragment implements ServiceManager.RequestCallback, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refresh;
    private ListView events;

    private List<MissionModel> data;
    private MissionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mission, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        events = (ListView) v.findViewById(R.id.lvMission);
        refresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        refresh.setOnRefreshListener(this);

        data = new ArrayList<>();
        adapter = new MissionAdapter(getActivity(), data);
        events.setAdapter(adapter);

        // Posted rather than run inline, so the refresh indicator is switched on after the layout
        // is attached. The first load starts from the same runnable.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                requestData();
            }
        });

    }

    private void requestData() {
        ServiceManager.getInstance(getActivity(), this).getEvents();
        refresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onCallback(String res) {


        try {
            // Cleared before parsing, so a reply that fails part-way keeps only the items read
            // before the error. For example, if the third object lacks "reward", the list shows
            // the first two, and the catch still notifies the adapter so they are drawn.
            data.clear();

            JSONArray items = new JSONArray(res);
            for (int i = 0; i < items.length(); i++) {

                JSONObject item = items.getJSONObject(i);
                // Every key is read with getString, so any missing key throws and ends the loop.
                // The "until" value is stored as the model's remain field.
                data.add(new MissionModel(
                        item.getString("icon"),
                        item.getString("url"),
                        item.getString("title"),
                        item.getString("content"),
                        item.getString("tutorial"),
                        item.getString("until"),
                        item.getString("reward"),
                        item.getString("created"))
                );
            }
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            adapter.notifyDataSetChanged();
            e.printStackTrace();

        }
    }
}
