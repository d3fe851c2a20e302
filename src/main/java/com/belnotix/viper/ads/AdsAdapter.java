/*
 * Turns a list of ad networks into list rows, each with a logo fetched through the shared Volley
 * image loader and a network name. Rows are recycled: a ViewHolder built when a row is first
 * inflated rides in the view's tag, so later binds skip the findViewById lookups. Nothing is
 * copied, so every count and bind reads the list as it stands at that moment.
 */
package com.belnotix.viper.ads;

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

/**
 * Binds AdsModel rows (network logo and name) to ads_item views. It reads the caller's list
 * directly, so the owner must call notifyDataSetChanged after changing that list.
 */
public class AdsAdapter extends BaseAdapter {

    private Activity activity;
    private List<AdsModel> ads;
    private ImageLoader imageLoader;

    public AdsAdapter(Activity activity, List<AdsModel> ads) {
        this.activity = activity;
        this.ads = ads;
        // The loader comes from the application object, which is set only once its onCreate has
        // run, so this adapter can only be built after that.
        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int i) {
        return ads.get(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        NetworkImageView logo;
        TextView name;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.ads_item, null);
            holder = new ViewHolder();
            holder.logo = (NetworkImageView) view.findViewById(R.id.logo);
            holder.name = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.logo.setImageUrl(ads.get(position).getLogo(), imageLoader);
        holder.name.setText(ads.get(position).getName());

        return view;
    }
}
