/*
 * Lists one brand's gifts as cards and runs the redeem flow for a tapped card. Binding stores each
 * GiftItem as the card's tag, and the adapter itself is the click listener, so onClick reads the
 * tag back and opens a dialog. That dialog enables its button only while an account is entered,
 * sends the redeem request through ServiceManager, and on a success flag of 1 syncs personal data
 * before closing.
 */
package com.belnotix.viper.gifts;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belnotix.viper.R;
import com.belnotix.viper.controller.AppController;
import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.ServiceManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsAdapter extends RecyclerView.Adapter<GiftsAdapter.Holder> implements View.OnClickListener {

    private Activity activity;
    private List<GiftItem> items;
    private ImageLoader imageLoader;

    public GiftsAdapter(Activity activity, List<GiftItem> items) {
        this.items = items;
        this.activity = activity;
        // Images are loaded through the shared Volley loader from AppController.
        imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(Holder h, int i) {
        h.name.setText(items.get(i).getName());
        h.point.setText(items.get(i).getPoint());
        h.icon.setImageUrl(items.get(i).getIcon(), imageLoader);
        // The tag is how the single shared click listener learns which gift was tapped; it is
        // reset on every bind, so a recycled card points at its current item.
        h.giftItem.setTag(items.get(i));
        h.giftItem.setOnClickListener(this);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gifts_item, parent, false);
        return new Holder(v);
    }

    static class Holder extends RecyclerView.ViewHolder {

        NetworkImageView icon;
        TextView point;
        TextView name;
        LinearLayout giftItem;

        public Holder(View v) {
            super(v);
            icon = (NetworkImageView) v.findViewById(R.id.icon);
            name = (TextView) v.findViewById(R.id.name);
            point = (TextView) v.findViewById(R.id.point);
            giftItem = (LinearLayout) v.findViewById(R.id.giftItem);
        }

    }

    @Override
    public void onClick(View v) {
        GiftItem i = (GiftItem) v.getTag();
        redeem(i.getIcon(), i.getName(), i.getPoint(), i.getId());
    }

    private void redeem(String icon, String title, String point, final String id) {

        // Inflated with no parent because the view is handed to the dialog builder below.
        View v = activity.getLayoutInflater().inflate(R.layout.redeem_gift, null);
        // Html.fromHtml turns this markup into styled text linking to the rule_url string.
        String termStr = "Redeem within 48 hours <a href='" + activity.getString(R.string.rule_url) + "'>Terms and Conditions</a>";

        ((NetworkImageView) v.findViewById(R.id.icon)).setImageUrl(icon, imageLoader);
        ((TextView) v.findViewById(R.id.note)).setText(Html.fromHtml(termStr));
        ((TextView) v.findViewById(R.id.price)).setText(point);
        ((TextView) v.findViewById(R.id.title)).setText(title);
        final Button redeem = (Button) v.findViewById(R.id.redeem);

        final EditText code = (EditText) v.findViewById(R.id.account);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, so clearing the field disables the button again.
                if (code.getText().length() > 0)
                    redeem.setEnabled(true);
                else
                    redeem.setEnabled(false);
            }
        });


        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(v);
        // show() returns the dialog, which the response callback needs in order to dismiss it.
        final AlertDialog dialog = alertDialog.show();

        // The client id is read once when the dialog opens, not at click time.
        final String clientId = PersonalManager.getInstance(activity).getID();

        redeem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The account text is read at click time, and each click issues its own request
                // with this callback.
                ServiceManager.getInstance(activity, new ServiceManager.RequestCallback() {
                    @Override
                    public void onCallback(String res) {

                        try {
                            JSONObject object = new JSONObject(res);
                            String msg;

                            // A missing or non-numeric success field throws JSONException, which
                            // is only printed, so the dialog stays open with no message.
                            if (object.getInt("success") == 1) {
                                msg = "Thanks. Request delivered";
                                // Personal data is synced only on success.
                                PersonalManager.getInstance(activity).sync();
                            } else {
                                msg = "Request fail";
                            }

                            // The dialog closes on both success and failure; the toast then
                            // reports which.
                            dialog.dismiss();

                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).redeem(clientId, id, code.getText().toString());
            }
        });
    }


}
