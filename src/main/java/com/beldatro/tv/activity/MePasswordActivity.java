/*
 * Changes the user's password. On submit the three fields are checked locally, then sent with the
 * stored user id as the updatePassWord request. When BaseHandler pushes a result, the listener
 * shows a success toast and closes the screen.
 */
package com.beldatro.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText txtOldPassword;
    private EditText txtNewPassword;
    private EditText txtConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The content view is set here rather than in onCreate, so every findViewById must follow
     * setContentView.
     */
    private void initView() {
        View view = View.inflate(this, R.layout.activity_edit_pwd, null);

        setContentView(view);
        ((TextView) findViewById(R.id.lblCaption)).setText("修改密码");
        ((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

        txtOldPassword = (EditText)findViewById(R.id.txtOldPassword);
        txtNewPassword = (EditText)findViewById(R.id.txtNewPassword);
        txtConfirmPwd = (EditText)findViewById(R.id.txtConfirmPwd);


        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                onSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order, and only the first failure is toasted: old empty, then new empty, then
     * a mismatch. For example, old "a", new "b", confirm "c" gives the mismatch message.
     */
    private void onSubmit() {
        String oldpassword = txtOldPassword.getText().toString();
        String newpassword = txtNewPassword.getText().toString();
        String confirmPwd = txtConfirmPwd.getText().toString();

        // There is no trimming, so a password of spaces passes the emptiness checks.
        if (oldpassword.equals("")) {
            UIHelper.shoToastMessage(getApplicationContext(), "请输入旧密码！");
        } else if (newpassword.equals("")) {
            UIHelper.shoToastMessage(getApplicationContext(), "请输入新密码！");
        } else if (!newpassword.equals(confirmPwd)) {
            UIHelper.shoToastMessage(getApplicationContext(), "两次输入的密码不一致！");
        } else {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The old and new values go out under the keys "oldpassword" and "password".
            params.add(new BasicNameValuePair("oldpassword", oldpassword));
            params.add(new BasicNameValuePair("password", newpassword));
            params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));

            BaseHandler handler = new BaseHandler(this, App.WsMethod.updatePassWord, params);
            handler.showNoneMessage = true;
            handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
                @Override
                public void onPushDataEvent(List<JSONObject> result) {
                    // The toast uses the activity context and is shown before finish closes the
                    // screen.
                    UIHelper.shoToastMessage(MePasswordActivity.this, "密码修改成功！");
                    finish();
                }
            });
            handler.Start();
        }
    }
}
