/*
 * Backs the history ListView, drawing one row per HistoryModel with its icon, title, points and
 * date. It reads the list it was given, so the activity's in-place changes show up after
 * notifyDataSetChanged.
 */
package com.belnotix.viper.history;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belnotix.viper.R;
import com.belnotix.viper.controller.AppController;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private List<HistoryModel> items;
    private Activity activity;
    private ImageLoader load;

    public HistoryAdapter(List<HistoryModel> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        // Icons load through the shared Volley loader.
        load = AppController.getInstance().getImageLoader();
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        ViewHolder h;

        // A fresh row is inflated only when ListView has no view to reuse; its looked-up children
        // are cached in a ViewHolder tag so reused rows skip findViewById.
        if (v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.history_item, null);
            h = new ViewHolder();
            h.icon = (NetworkImageView) v.findViewById(R.id.icon);
            h.title = (TextView) v.findViewById(R.id.title);
            h.date = (TextView) v.findViewById(R.id.date);
            h.point = (TextView) v.findViewById(R.id.point);

            v.setTag(h);
        } else
            h = (ViewHolder) v.getTag();

        // Every field is set on each call, because a reused row still shows the previous item's
        // values.
        h.icon.setImageUrl(items.get(i).getIcon(), load);
        h.title.setText(items.get(i).getTitle());
        h.point.setText(items.get(i).getPoint());
        h.date.setText(items.get(i).getDate());

        return v;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        TextView title;
        TextView date;
        TextView point;
        NetworkImageView icon;
    }
}
