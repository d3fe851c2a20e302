/*
 * Fills the navigation drawer with the signed-in user's name, email, inviter and rounded photo,
 * and offers history, logout and promo-code redemption. onViewCreated builds the redeem dialog
 * once and keeps its code field and message view in fields. The dialog's submit button routes back
 * to this fragment's onClick, which sends the code through ServiceManager and updates the dialog
 * from the JSON reply. Logout first signs out through the GoogleApiClient built here, then clears
 * the local session and opens the sign-in screen.
 */
package com.belnotix.viper.drawer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.belnotix.viper.R;
import com.belnotix.viper.SignInActivity;
import com.belnotix.viper.controller.AppController;
import com.belnotix.viper.history.HistoryActivity;
import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.ServiceManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationDrawerFragment extends Fragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    private PersonalManager client;
    private TextView username, email;
    private ImageView iconUser;
    private GoogleApiClient ggClient;
    private EditText code;
    private TextView msg, invitor;
    /**
     * Built once in initRedeemCode and reused for every redeem tap. code and msg point into its
     * view.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle data) {
        super.onViewCreated(v, data);

        client = PersonalManager.getInstance(getContext());
        username = (TextView) v.findViewById(R.id.name);
        email = (TextView) v.findViewById(R.id.email);
        iconUser = (ImageView) v.findViewById(R.id.iconUser);
        invitor = (TextView) v.findViewById(R.id.invite);
        v.findViewById(R.id.history).setOnClickListener(this);
        v.findViewById(R.id.logout).setOnClickListener(this);
        v.findViewById(R.id.redeem).setOnClickListener(this);
        if (client != null) {
            username.setText(client.getName());
            email.setText(client.getEmail());
            invitor.setText(client.getInvitor());
        }
        initRedeemCode();

        // Max width and height of 0 request the image without scaling, decoded as RGB_565, then
        // rounded with a 60-pixel radius. The error listener does nothing, so on failure iconUser
        // keeps its layout image.
        ImageRequest request = new ImageRequest(client.getPhoto(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        iconUser.setImageBitmap(getRoundedCornerBitmap(bitmap, 60));
                    }
                }, 0, 0, null,
                Bitmap.Config.RGB_565, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        AppController.getInstance().addToRequestQueue(request);


        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle.
        // Connection failures are reported to this fragment.
        ggClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history:
                history();
                break;
            case R.id.redeem:
                // The dialog is never null here, because initRedeemCode ran in onViewCreated
                // before any click could arrive.
                dialog.show();
                break;
            case R.id.logout:
                logout();
                break;
            // This button lives in the dialog's layout but registers this fragment in
            // initRedeemCode, so its clicks also land here.
            case R.id.redeemCode:
                enterCode();
                break;
        }
    }

    private void initRedeemCode() {
        View v = getActivity().getLayoutInflater().inflate(R.layout.redeem_code, null);
        // Both messages link to R.string.rule_url and are rendered through Html.fromHtml.
        String termStr = "Promotional Code <a href='" + getString(R.string.rule_url) + "'>Terms and Conditions</a>";
        String msgStr = "The code you entered is invalid. <a href='" + getString(R.string.rule_url) + "'>Learn more</a>";
        ((TextView) v.findViewById(R.id.note)).setText(Html.fromHtml(termStr));
        ((TextView) v.findViewById(R.id.email)).setText(client.getEmail());
        v.findViewById(R.id.redeemCode).setOnClickListener(this);
        code = (EditText) v.findViewById(R.id.code);
        msg = (TextView) v.findViewById(R.id.msg);
        // The error text is set up and colored in advance. Afterwards enterCode's reply only
        // changes its visibility.
        msg.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        msg.setText(Html.fromHtml(msgStr));


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setView(v);
        dialog = alertDialog.create();
    }

    private void history() {
        Intent i = new Intent(getActivity(), HistoryActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    private void enterCode() {
        // Empty input stops here with a toast, and no request is sent.
        if (code.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Please! Type your gift code", Toast.LENGTH_SHORT).show();
        } else
            ServiceManager.getInstance(getActivity(), new ServiceManager.RequestCallback() {
                @Override
                public void onCallback(String res) {
                    Log.d("res", res);
                    try {
                        JSONObject js = new JSONObject(res);
                        // Only a "success" value of 1 accepts the code; any other integer clears
                        // the field and shows the error. A reply that is not JSON, or has no
                        // "success" key, is swallowed and leaves the dialog unchanged.
                        if (js.getInt("success") == 1) {
                            // After a successful redemption, PersonalManager is asked to sync.
                            PersonalManager.getInstance(getActivity()).sync();
                            dialog.cancel();
                            msg.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Thank you", Toast.LENGTH_SHORT).show();
                        } else {
                            code.setText("");
                            msg.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                    }
                }
            }).enterCode(client.getID(), code.getText().toString());

    }

    private void logout() {
        // The local session is cleared only inside the result callback, after sign-out reports
        // back, whatever its status.
        Auth.GoogleSignInApi.signOut(ggClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                PersonalManager.getInstance(getContext()).logout();
                startActivity(new Intent(getContext(), SignInActivity.class));
                // Finishing the host activity removes it from the back stack behind the sign-in
                // screen.
                getActivity().finish();
            }
        });
    }

    // Masks the bitmap with a rounded rectangle of the given corner radius
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // The output is always ARGB_8888, so the corners can be transparent even when the input
        // was decoded as RGB_565.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels, so anything outside the mask stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Draws an opaque rounded rectangle as the mask. Only its alpha matters to the next step,
        // not its color.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps bitmap pixels only where the mask was drawn. For example, a 120×120 photo
        // with radius 60 comes out as a circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures are only logged; logout still calls signOut on this client.
        Log.d("connect google", "fail");
    }
}
