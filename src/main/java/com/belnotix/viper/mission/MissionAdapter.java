/*
 * Turns mission entries into list rows with an icon fetched through the shared Volley image loader
 * and four text fields. Each inflated row keeps a ViewHolder in its tag. A recycled row skips the
 * five findViewById lookups and is rebound to the entry at its new position. Count and items are
 * read straight from the list passed in, with nothing copied.
 */
package com.belnotix.viper.mission;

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
 * Binds MissionModel rows (icon, title, content, reward, until) to mission_item views. It reads
 * the fragment's list live, so the owner must call notifyDataSetChanged after changing it.
 */
public class MissionAdapter extends BaseAdapter {

    private Activity activity;
    private List<MissionModel> items;
    private ImageLoader imageLoader;

    public MissionAdapter(Activity activity, List<MissionModel> items) {
        this.activity = activity;
        this.items = items;
        // The loader is the one AppController keeps for the whole app, so an icon already decoded
        // for any screen is served from its memory cache.
        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        NetworkImageView icon;
        TextView title;
        TextView content;
        TextView reward;
        TextView until;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.mission_item, null);
            holder = new ViewHolder();
            holder.icon = (NetworkImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.reward = (TextView) view.findViewById(R.id.reward);
            holder.until = (TextView) view.findViewById(R.id.until);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The entry is looked up once and then every field is set from it, so a recycled row keeps
        // no text or icon from the entry it showed before.
        MissionModel m = items.get(position);
        holder.icon.setImageUrl(m.getIcon(), imageLoader);
        holder.title.setText(m.getTitle());
        holder.content.setText(m.getContent());
        holder.reward.setText(m.getReward());
        holder.until.setText(m.getRemain());

        return view;
    }
}
