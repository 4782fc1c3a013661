/*
 * Registers a new account by phone number: the user requests an SMS code and then submits phone,
 * password and code. getMCode sends the phone to getSMS and starts a 90-second countdown that
 * disables the code button. It stores the returned code in mCode and in the code field. onRegister
 * checks the inputs in a fixed order, including a match against mCode, then calls register. On
 * success it saves the returned user data and opens MeInfoActivity, and the countdown is cancelled
 * when the activity is destroyed.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册Activity
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView back,lblAgreenment;
	private Button btnRegister ,btnVCode;
	private EditText txtPhone,txtVCode,txtPassword1,txtPassword2;
	/**
	 * Countdown for the code button, created in initView and started by each code request.
	 */
	private TimeCount time;
	/**
	 * Code returned by the SMS request. It is null until a response arrives, so before then any
	 * non-empty entered code fails the match in onRegister.
	 */
	private String mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

        // Tints the status bar white.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.White);

		initView();
	}

	private void getMCode() {

        String userphone = txtPhone.getText().toString();

        // An empty phone only shows a prompt; no request is sent and the countdown does not start.
        if (userphone.equals("")) {
                UIHelper.shoToastMessage(getApplicationContext(), getResources().getString(R.string.phone_input));
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("phone",userphone));
            params.add(new BasicNameValuePair("type","1"));
            final BaseHandler handler = new BaseHandler(this, App.WsMethod.getSMS,params);
            handler.showNoneMessage = true;
            handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>(){
                @Override
                public void onPushDataEvent(List<JSONObject> list) {

                    try {
                        // The code is read from the first response object and copied into the code
                        // field, so the user need not type it. A missing key shows the JSON error
                        // as a toast.
                        mCode =    list.get(0).getString("verificationCode");
                        txtVCode.setText(mCode);


                    } catch (JSONException e) {
                        UIHelper.shoToastMessage(getApplicationContext(), e.getMessage());
                    }
                }
            });
            // The countdown starts before the request is sent and runs whatever the response.
            time.start();
            handler.Start();
        }
    }
	
	private void initView() {
		
		back = (TextView)findViewById(R.id.back);
		txtPhone = (EditText)findViewById(R.id.txtPhone);
		txtVCode = (EditText)findViewById(R.id.txtVCode);
		txtPassword1 = (EditText)findViewById(R.id.txtPassword1);
		txtPassword2 = (EditText)findViewById(R.id.txtPassword2);
		btnRegister = (Button)findViewById(R.id.btnRegister);
		btnVCode = (Button)findViewById(R.id.btnVCode);

		lblAgreenment = (TextView)findViewById(R.id.agreenment);
		lblAgreenment.setOnClickListener(this);
		
		back.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnVCode.setOnClickListener(this);
		
		// 90000 ms in total with a 1000 ms tick, so the button counts down from about 90 seconds.
		time = new TimeCount(90000, 1000);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			
		case R.id.back:
			finish();
			break;
			
		case R.id.btnVCode:			
			getMCode();			
			break;

            case R.id.agreenment: {

                Intent intent = new Intent(this.getApplicationContext(), WebViewActivity.class);
                // Opens WebViewActivity with id 6 and the agreement title as extras.
                intent.putExtra("id", "6");
                intent.putExtra("title", "用户协议");
                this.startActivity(intent);
                break;
            }
			
		case R.id.btnRegister:							
			onRegister();			
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Checks run in this order and stop at the first failure: empty phone, empty code, code not
	 * equal to mCode, empty password, passwords that differ. The register request is sent only
	 * when every check passes.
	 */
	private void onRegister(){
		
		String userphone = txtPhone.getText().toString();
		String password1 = txtPassword1.getText().toString();
		String password2 = txtPassword2.getText().toString();
		String vcode =  txtVCode.getText().toString();
		
		if (userphone.equals("")) {
			UIHelper.shoToastMessage(getApplicationContext(),
					getResources().getString(R.string.phone_input));
		} 
		else if (vcode.equals("")) {
			UIHelper.shoToastMessage(getApplicationContext(),
					getResources().getString(R.string.validatecode_input));
		}else if (!vcode.equals(mCode)) {
			UIHelper.shoToastMessage(getApplicationContext(),
					getResources().getString(R.string.validatecode_error));
		}
        else if (password1.equals("")) {
            UIHelper.shoToastMessage(getApplicationContext(),
                    getResources().getString(R.string.password_input));
        }
        else if (!password1.equals(password2)) {
            UIHelper.shoToastMessage(getApplicationContext(),
                    getResources().getString(R.string.reppassword_input));
        }
        else {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", userphone));
			params.add(new BasicNameValuePair("password", password1));
            params.add(new BasicNameValuePair("code", vcode));
			final BaseHandler handler = new BaseHandler(this,  App.WsMethod.register, params);
			handler.showNoneMessage = true;
			handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

				@Override
				public void onPushDataEvent(List<JSONObject> list) {
					try {

                        // The data field of the first response object holds the user record as a
                        // JSON string, which is parsed again before it is saved.
                        JSONObject json = new JSONObject(list.get(0).getString("data"));

                        // 更新用户信息
                        App.saveOrUpdateUserInfo(RegisterActivity.this,json);

                        Intent intent = new Intent(getApplicationContext(), MeInfoActivity.class);
                        startActivity(intent);
                        // Closing this screen keeps back navigation from returning to the
                        // registration form.
                        finish();

					} catch (JSONException e) {
						UIHelper.shoToastMessage(RegisterActivity.this, e.getMessage());
					}
				}
			});
			handler.Start();
		}
	}

	/**
	 * Drives btnVCode during the wait after a code request.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When time runs out, the button gets its original label back and is enabled for a new
			// request.
			btnVCode.setText("获取验证码");
			btnVCode.setEnabled(true);		
			

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button disabled and shows the whole seconds left, e.g. 45300 ms
			// left shows 45秒.
			btnVCode.setEnabled(false);
			btnVCode.setText(millisUntilFinished / 1000 + "秒");
			
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told of each resume here and of the matching pause below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from touching the button after the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

}
