/*
 * Shows the daily check-in screen: a grid of check-in entries, the point balance, and either the
 * check-in button or a signed-in label, chosen from today's status. onCreate binds the views.
 * checkedWifi then either shows the no-network panel with a retry button, or hides it and calls
 * loadData. loadData replaces the whole grid from SigninHandler. onSign sends the sign request; on
 * errCode "0" it switches to the label, updates the points and reloads. onActivityResult reruns
 * checkedWifi on RESULT_OK.
 */
package com.beldatro.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.SigninAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.SigninEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.SigninHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.photo.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MeSigninActivity extends BaseActivity implements View.OnClickListener {

    private TextView lblCaption;
    private TextView lblPoint;
    private TextView lblSignIn;
    private Button btn1;
    private NoScrollGridView gridList;
    private SigninAdapter adapter;
    private LinearLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        initView();
        checkedWifi();
    }

    public void checkedWifi() {
        boolean isHave = UtilHelper.IsHaveInternet(getApplicationContext());
        if (!isHave) {
            // With no connection, the info container is shown, the spinner is hidden and the
            // no-wifi panel is shown. The reload button is rebound to retry this check.
            LinearLayout layLoading = (LinearLayout) findViewById(R.id.layLoadingInfo);
            layLoading.setVisibility(View.VISIBLE);
            LinearLayout loading = (LinearLayout) findViewById(R.id.layLoading);
            loading.setVisibility(View.GONE);

            LinearLayout layNoWifi = (LinearLayout) findViewById(R.id.layNoWifi);
            layNoWifi.setVisibility(View.VISIBLE);

            Button btnReload = (Button) findViewById(R.id.btnReload);

            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    checkedWifi();
                }
            });
        } else {
            // This local named loading holds the no-wifi panel, which is hidden along with the
            // info container before loading.
            LinearLayout loading = (LinearLayout) findViewById(R.id.layNoWifi);
            loading.setVisibility(View.GONE);

            LinearLayout layLoading = (LinearLayout) findViewById(R.id.layLoadingInfo);
            layLoading.setVisibility(View.GONE);

            // Each call to loadData clears and refills the grid.
            loadData(App.ACTION_UP);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

        btn1 = (Button) findViewById(R.id.btn1);
        btn1.setOnClickListener(this);

        lblCaption = (TextView) findViewById(R.id.lblCaption);

        lblCaption.setText("签到送杏仁币");

        lblPoint = (TextView) findViewById(R.id.lblPoint);
        lblSignIn = (TextView) findViewById(R.id.lblSignIn);
        loading = (LinearLayout) findViewById(R.id.layLoading);

        gridList = (NoScrollGridView) findViewById(R.id.gridSign);
        adapter = new SigninAdapter(this, null);
        gridList.setAdapter(adapter);
    }

    /**
     * 获取签到信息
     */
    public void loadData(final String action) {
        // The no-wifi panel is hidden here too, so a reload started from onSign also clears it.
        LinearLayout layNoWifi = (LinearLayout) findViewById(R.id.layNoWifi);
        layNoWifi.setVisibility(View.GONE);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));

        final SigninHandler handler = new SigninHandler(this, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<SigninEntity>() {

            @Override
            public void onPushDataEvent(List<SigninEntity> result) {
                // The spinner is hidden as soon as any response arrives.
                loading.setVisibility(View.GONE);

                // Clear and then addList means every response replaces the grid rather than
                // appending to it.
                adapter.Clear();
                adapter.addList(result);
                adapter.notifyDataSetChanged();

                lblPoint.setText(handler.point);

                // "1" means today's check-in is done: the label is shown and the button hidden.
                // Any other value shows the button.
                if(handler.todaySignStatus.equals("1")){
                    lblSignIn.setVisibility(View.VISIBLE);
                    btn1.setVisibility(View.GONE);
                }
                else {
                    lblSignIn.setVisibility(View.GONE);
                    btn1.setVisibility(View.VISIBLE);
                }
            }
        });
        handler.Start();
    }

    /**
     * Sends only the user id to the sign request; the reply carries errCode, errMsg and a "data"
     * JSON string.
     */
    private void onSign() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));


        BaseHandler handler = new BaseHandler(this, App.WsMethod.sign, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

            @Override
            public void onPushDataEvent(List<JSONObject> result) {
                try {
                    // "data" is parsed before errCode is checked, so a JSONException here skips
                    // both the UI update and the toast.
                    JSONObject jo = new JSONObject(result.get(0).getString(
                            "data"));

                    // On success the label and button swap at once and the new point value is
                    // shown. loadData then refetches the grid and status.
                    if (result.get(0).getString("errCode").equals("0")) {
                        lblSignIn.setVisibility(View.VISIBLE);
                        btn1.setVisibility(View.GONE);
                        lblPoint.setText(jo.getString("point"));
                        loadData(App.ACTION_UP);
                    }
                    // errMsg is toasted whether or not errCode is "0".
                    UIHelper.shoToastMessage(MeSigninActivity.this, result.get(0).getString("errMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        handler.Start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btn1:
                onSign();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers the connectivity check and reload.
        if(resultCode == Activity.RESULT_OK){
            checkedWifi();
        }
    }
}
