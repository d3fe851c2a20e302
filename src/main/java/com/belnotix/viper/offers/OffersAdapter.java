/*
 * Binds a list of offers to offerswall_item rows for a ListView, reusing recycled row views
 * through a ViewHolder kept in each view's tag. Each row's icon and logo load through Volley's
 * NetworkImageView with the ImageLoader taken from AppController. The list reference is kept as
 * given, so changes the owning activity makes to it show up after notifyDataSetChanged.
 */
package com.belnotix.viper.offers;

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

public class OffersAdapter extends BaseAdapter {

    private Activity activity;
    private List<OffersModel> offers;
    private ImageLoader imageLoader;

    public OffersAdapter(Activity act, List<OffersModel> items) {
        activity = act;
        offers = items;

        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int i) {
        return offers.get(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated and not
     * on every scroll.
     */
    static class ViewHolder {
        NetworkImageView icon;
        NetworkImageView logo;
        TextView title;
        TextView subTitle;
        TextView point;
        TextView newItem;

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {

            // Inflated with no parent, so the root element's layout params from the XML are not
            // applied.
            view = activity.getLayoutInflater().inflate(R.layout.offerswall_item, null);

            holder = new ViewHolder();
            holder.icon = (NetworkImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subTitle = (TextView) view.findViewById(R.id.subTitle);
            holder.logo = (NetworkImageView) view.findViewById(R.id.logo);
            holder.point = (TextView) view.findViewById(R.id.point);
            holder.newItem = (TextView) view.findViewById(R.id.newItem);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }


        holder.icon.setImageUrl(offers.get(position).getIcon(), imageLoader);
        holder.logo.setImageUrl(offers.get(position).getLogo(), imageLoader);
        holder.title.setText(offers.get(position).getTitle());
        holder.subTitle.setText(offers.get(position).getTask());
        holder.point.setText(offers.get(position).getPoint());

        // Both branches set visibility because a recycled row may still carry the badge state of
        // the offer it showed before.
        if (offers.get(position).isNewly()) {
            holder.newItem.setVisibility(View.VISIBLE);
        } else {
            holder.newItem.setVisibility(View.GONE);
        }

        return view;
    }

}
