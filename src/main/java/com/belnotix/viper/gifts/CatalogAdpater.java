/*
 * Shows the gift catalog as a list of brands, each row holding its own horizontal RecyclerView of
 * that brand's gifts. Each bind builds a fresh GiftsAdapter from the group's item list, so a
 * recycled row never keeps another brand's gifts.
 */
package com.belnotix.viper.gifts;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotix.viper.R;

import java.util.List;

public class CatalogAdpater extends RecyclerView.Adapter<CatalogAdpater.Holder> {

    private List<GiftsModel> data;
    /**
     * Overwritten on every bind, so it only refers to the adapter of the most recently bound row.
     */
    private GiftsAdapter adapter;
    private Activity activity;

    public CatalogAdpater(Activity activity, List<GiftsModel> data) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(Holder h, int i) {
        adapter = new GiftsAdapter(activity, data.get(i).getItems());
        h.gifts.setHasFixedSize(true);
        // Gifts of one brand scroll sideways inside the row.
        h.gifts.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        h.gifts.setAdapter(adapter);
        h.brand.setText(data.get(i).getTitle());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gifts_catalog_item, parent, false);
        return new Holder(v);
    }

    static class Holder extends RecyclerView.ViewHolder {

        private RecyclerView gifts;
        private TextView brand;

        public Holder(View v) {
            super(v);
            gifts = (RecyclerView) v.findViewById(R.id.catalog_gift);
            brand = (TextView) v.findViewById(R.id.brand);
        }
    }
}
