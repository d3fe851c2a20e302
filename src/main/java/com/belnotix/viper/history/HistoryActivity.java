/*
 * Shows the user's point history in a list, with a text view taking its place when there is
 * nothing to show. The first load and each swipe request the history for the stored client id, and
 * onCallback rebuilds the shared items list from the JSON array and toggles between list and empty
 * view.
 */
package com.belnotix.viper.history;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotix.viper.R;
import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends Activity implements ServiceManager.RequestCallback,
        SwipeRefreshLayout.OnRefreshListener {

    private ListView history;
    private HistoryAdapter adapter;
    private TextView empty;
    private List<HistoryModel> items;
    private SwipeRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        // Views must be found before the adapter is attached to history below.
        initialView();
        items = new ArrayList<>();
        adapter = new HistoryAdapter(items, this);
        history.setAdapter(adapter);

        // Posted so the spinner and first request run after the view is laid out.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                requestData(PersonalManager.getInstance(HistoryActivity.this).getID());
            }
        });
    }

    private void initialView() {
        history = (ListView) findViewById(R.id.history);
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

    private void requestData(String clienID) {
        ServiceManager.getInstance(this, this).getProfit(clienID);
        // The spinner is cleared right after the request is sent, not when the response arrives.
        refresh.setRefreshing(false);
    }

    /**
     * Exactly one of the list and the empty text is visible after each call.
     */
    private void setEmptyView(boolean isEmpty) {
        if (isEmpty) {
            history.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            history.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        requestData(PersonalManager.getInstance(this).getID());
    }

    @Override
    public void onCallback(String res) {
        try {
            // The list is cleared before parsing, so every response replaces the previous history.
            items.clear();
            JSONArray arr = new JSONArray(res);
            int size = arr.length();

            // An empty array switches to the empty view without notifying the adapter.
            if (size > 0) {
                setEmptyView(false);
                for (int i = 0; i < size; i++) {
                    JSONObject t = arr.getJSONObject(i);
                    items.add(new HistoryModel(t.getString("icon"), t.getString("point"),
                            t.getString("title"), t.getString("created")));
                }

                adapter.notifyDataSetChanged();
            } else
                setEmptyView(true);
        } catch (JSONException e) {
            // Any parse error, even after some rows were added, shows the empty view.
            setEmptyView(true);
        }
    }
}
