/*
 * Shows two notification switches whose initial states come from PreferencesManager; each change
 * is first applied to RongIMServer and then saved back to the preferences. The switches are set
 * from the stored values before their listeners are attached, so loading the screen does not
 * re-apply the settings.
 */
package com.beldatro.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.service.RongIMServer;
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.PreferencesManager;

public class MessageSettingActivity extends BaseActivity implements OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = View.inflate(this, R.layout.activity_message_settinge, null);
		setContentView(view);
        initView();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.base_color);
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		((TextView) findViewById(R.id.top_title)).setText("提醒设置");
		((TextView) findViewById(R.id.back)).setOnClickListener(this);
		((CheckBox)findViewById(R.id.chkPush)).setChecked(PreferencesManager.getInstance(getApplicationContext()).IsPush());
		((CheckBox)findViewById(R.id.chkVoice)).setChecked(PreferencesManager.getInstance(getApplicationContext()).IsTone());

		((CheckBox)findViewById(R.id.chkPush)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Turning push on removes the quiet hours, and turning it off sets a quiet period from
			// 00:00:00 lasting 1439 minutes (24 × 60 − 1); the choice is then persisted.
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					 RongIMServer.getInstance().removeNotificationQuietHours();
				}else{
					// quiet hours over the whole day mute push notifications
					RongIMServer.getInstance().setNotificationQuietHours("00:00:00", 1439);
				}
				
				PreferencesManager.getInstance(getApplicationContext()).setPush(isChecked);
			}
		});

		((CheckBox)findViewById(R.id.chkVoice)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Passes the opposite of isChecked to setOnReceiveMessageListener, so checked gives
			// false and unchecked gives true, and then stores the checkbox value as the tone
			// preference.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					 RongIMServer.getInstance().setOnReceiveMessageListener(false);
				}else{
					RongIMServer.getInstance().setOnReceiveMessageListener(true);
				}
				PreferencesManager.getInstance(getApplicationContext()).setTone(isChecked);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		 // Only the back view is registered with this listener, and a click on it closes the
		 // screen.
		 switch (v.getId()) {
		   case R.id.back:
		     this.finish();
		     break;
		   default:
		     break;
		 }
	}
}
