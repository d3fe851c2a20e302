/*
 * Shows a ranking list. onCreate wires the views and adapter, then a posted runnable starts the
 * first request through ServiceManager. onCallback rebuilds the shared items list from a JSON
 * array of objects with photo and name. Pull-to-refresh runs requestData again, and the close
 * button finishes the activity.
 */
package com.belnotix.viper.rank;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotix.viper.R;
import com.belnotix.viper.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
        ServiceManager.RequestCallback {

    private SwipeRefreshLayout refresh;
    private ListView rank;

    private TextView empty;
    private RankAdapter adapter;
    private List<RankModel> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank);

        // Must run before the adapter is attached and before the post below, since both use the
        // views it looks up.
        initialView();

        items = new ArrayList<>();
        adapter = new RankAdapter(this, items);
        rank.setAdapter(adapter);

        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                requestData();
            }
        });
    }

    private void initialView() {
        rank = (ListView) findViewById(R.id.rank);
        empty = (TextView) findViewById(R.id.empty);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh.setOnRefreshListener(this);

    }

    private void requestData() {
        ServiceManager.getInstance(this, this).getRank();
        refresh.setRefreshing(false);
    }


    private void setEmptyView(boolean isEmpty) {
        if (isEmpty) {
            rank.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);

        } else {
            rank.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);

        }
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    public void onCallback(String res) {
        try {
            items.clear();

            // Each element needs both keys. A missing key or a reply that is not an array throws
            // and switches to the empty message.
            JSONArray arr = new JSONArray(res);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject t = arr.getJSONObject(i);
                items.add(new RankModel(t.getString("photo"),
                        t.getString("name")));
            }

            adapter.notifyDataSetChanged();

            // Reached for any array that parses, including an empty one, which leaves the list
            // visible with no rows.
            setEmptyView(false);

        } catch (JSONException e) {
            // Items parsed before the error stay in the list, but the list view is hidden, so only
            // the empty text shows.
            setEmptyView(true);

        }
    }
}
