/*
 * Binds rank rows to rank_item views. Each row shows a badge numbered and coloured by its
 * position, plus the user's photo and name. Row views are recycled through a ViewHolder in the
 * view tag, and images load via Volley's NetworkImageView with AppController's ImageLoader. The
 * items list is the caller's own list, so rows reflect whatever the activity last parsed.
 */
package com.belnotix.viper.rank;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belnotix.viper.R;
import com.belnotix.viper.controller.AppController;

import java.util.List;

public class RankAdapter extends BaseAdapter {

    private List<RankModel> items;
    private Activity activity;
    private ImageLoader load;

    public RankAdapter(Activity activity, List<RankModel> items) {

        this.items = items;
        this.activity = activity;

        load = AppController.getInstance().getImageLoader();

    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {
        ViewHolder h = null;
        if (v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.rank_item, null);
            h = new ViewHolder();
            h.icon = (NetworkImageView) v.findViewById(R.id.icon);
            h.name = (TextView) v.findViewById(R.id.name);
            h.number = (Button) v.findViewById(R.id.number);
            v.setTag(h);
        } else {
            h = (ViewHolder) v.getTag();
        }
        // Reset on every bind before recolouring. The cast below requires R.drawable.oval to be a
        // shape drawable, which inflates to a GradientDrawable; mutate() keeps each row's colour
        // its own.
        h.number.setBackgroundResource(R.drawable.oval);

        GradientDrawable drawable = (GradientDrawable) h.number.getBackground().mutate();
        // Rank comes only from list position, so the order of the server's reply defines the
        // ranking.
        ranking(drawable, i);
        // The shown number is one-based: position 0 reads "1" and position 4 reads "5".
        h.number.setText((i + 1) + "");
        h.icon.setImageUrl(items.get(i).getPhoto(), load);
        h.name.setText(items.get(i).getName());
        return v;
    }

    /**
     * Positions 0, 1 and 2 each get their own colour, and every later position shares one default;
     * for example, the fifth row (position 4) uses the fallback. Setting the colour on the mutated
     * drawable changes only this row's badge.
     */
    private void ranking(GradientDrawable d, int position) {

        String first = "#FFFF00";
        String second = "#BDBDBD";
        String thirt = "#FFA000";

        switch (position) {
            case 0:
                d.setColor(Color.parseColor(first));
                break;
            case 1:
                d.setColor(Color.parseColor(second));
                break;
            case 2:
                d.setColor(Color.parseColor(thirt));
                break;
            default:
                d.setColor(Color.parseColor("#D7CCC8"));
                break;
        }
    }

    /**
     * Caches the three child views so the lookups happen once per inflated row.
     */
    private static class ViewHolder {
        TextView name;
        NetworkImageView icon;
        Button number;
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
}
