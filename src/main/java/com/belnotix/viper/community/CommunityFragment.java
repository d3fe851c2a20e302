/*
 * Runs a social screen. It shows the user's referral link with share and copy buttons when one
 * exists and hides those buttons otherwise. Two buttons open social pages in the in-app browser,
 * and a third opens the ranking screen. The social page addresses start as fixed defaults and are
 * replaced when the reply to ServiceManager's getSocial arrives, so a tap before then opens the
 * defaults. Icons load through the app-wide Volley ImageLoader.
 */
package com.belnotix.viper.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belnotix.viper.BrowserActivity;
import com.belnotix.viper.R;
import com.belnotix.viper.controller.AppController;
import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.ServiceManager;
import com.belnotix.viper.rank.RankActivity;
import com.belnotix.viper.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends Fragment implements View.OnClickListener {
    private Utils util;
    /**
     * Icon addresses by index: 0 is the ranking button, 1 the first social button, 2 the second
     * social button.
     */
    private final String[] icons = new String[]{"https://cdn3.iconfinder.com/data/icons/yellow-commerce/100/.svg-4-128.png",
            "http://files.softicons.com/download/social-media-icons/free-social-icons-by-icondrawer/png/128x128/facebook.png",
            "https://www.ipljad.com/templates/images/google-plus.png"};
    private TextView linkShare;
    /**
     * These defaults are used until the server reply overwrites them in getSocial.
     */
    private String facebook = "https://www.facebook.com/";
    private String google = "https://plus.google.com/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container.
        return inflater.inflate(R.layout.social, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        util = new Utils(getContext());
        v.findViewById(R.id.btn_facebook).setOnClickListener(this);
        v.findViewById(R.id.btn_gg).setOnClickListener(this);
        v.findViewById(R.id.btn_Rank).setOnClickListener(this);
        final ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        linkShare = (TextView) v.findViewById(R.id.linkShare);
        String link = PersonalManager.getInstance(getActivity()).getReferrer();
        // A null or empty referrer hides share and copy. Those buttons then get no listener, so
        // onClick only sees their ids when linkShare holds a link.
        if (link != null && link.length() > 0) {
            linkShare.setText(link);
            v.findViewById(R.id.btn_share).setOnClickListener(this);
            v.findViewById(R.id.btn_copy).setOnClickListener(this);
        } else {
            v.findViewById(R.id.btn_share).setVisibility(View.GONE);
            v.findViewById(R.id.btn_copy).setVisibility(View.GONE);
        }

        // We pass the Image loader instance to each NetworkImageView
        getSocial();
        ((NetworkImageView) v.findViewById(R.id.iconFacebook)).setImageUrl(icons[1], imageLoader);
        ((NetworkImageView) v.findViewById(R.id.iconGG)).setImageUrl(icons[2], imageLoader);
        ((NetworkImageView) v.findViewById(R.id.iconRanking)).setImageUrl(icons[0], imageLoader);

    }

    private void getSocial() {
        ServiceManager.getInstance(getActivity(), new ServiceManager.RequestCallback() {
            @Override
            public void onCallback(String res) {
                // Non-JSON input leaves both addresses unchanged. The keys are read in order, so a
                // reply missing only "google" updates the first address and keeps the second.
                try {
                    JSONObject o = new JSONObject(res);
                    facebook = o.getString("facebook");
                    google = o.getString("google");
                } catch (JSONException e) {
                }
            }
        }).getSocial();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy:
                // A toast appears only when Utils reports that the copy succeeded.
                if (util.copyToClipboard(linkShare.getText().toString())) {
                    Toast.makeText(getContext(), "Copied to ClipBoard", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_share:
                // The first argument is passed empty; the shared text is whatever linkShare
                // currently shows.
                util.shareThing("", linkShare.getText().toString());
                break;
            case R.id.btn_facebook:
                social(facebook);
                break;
            case R.id.btn_gg:
                social(google);
                break;
            case R.id.btn_Rank:
                rank();
                break;
        }
    }

    /**
     * The browser screen receives the page address as the "url" extra.
     */
    private void social(String social) {
        Intent i = new Intent(getActivity(), BrowserActivity.class);
        // CLEAR_TOP makes an existing instance of the target screen in the task come to the front
        // instead of another being stacked on top.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("url", social);
        startActivity(i);
    }

    private void rank() {
        Intent i = new Intent(getActivity(), RankActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
