package com.beldatro.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.fragment.MainHomeFragment;
import com.beldatro.tv.fragment.MainMeFragment;
import com.beldatro.tv.fragment.MainMessageFragment;
import com.beldatro.tv.fragment.MainTvFragment;
import com.beldatro.tv.service.ApkUpdateService;
import com.beldatro.tv.service.RongIMServer;
import com.beldatro.tv.service.SystemBarTintManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class MainActivity extends FragmentActivity {
	public RelativeLayout MainView;

	public SystemBarTintManager tintManager;

	public MainHomeFragment mainHomeFragment;
	public MainTvFragment mainTvFragment;
	public static MainMessageFragment mainMessageFragment;
	public MainMeFragment mainMeFragment;
	private static RadioGroup radioGroup;
	private ImageView imgHome;

	private long mExitTime;// 退出用

	private PopupWindow popupWindow;
	private View popupView;

	private View view;

	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_main, null);
		setContentView(view);
		initFragment(savedInstanceState);
		checkVer();
		initView();
		// 设置融云新消息监听
		setRongUnReadListener();
		// 设置状态栏颜色
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.base_color);
	}

	private void setRongUnReadListener() {
		final Conversation.ConversationType[] conversationTypes = { Conversation.ConversationType.PRIVATE,
				Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP,
				Conversation.ConversationType.SYSTEM, Conversation.ConversationType.APP_PUBLIC_SERVICE,
				Conversation.ConversationType.PUBLIC_SERVICE };
		// 设置新消息
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
						new RongIM.OnReceiveUnreadCountChangedListener() {
							@Override
							public void onMessageIncreased(int count) {
								RongIMServer.getInstance();
								RongIMServer.setMessageCount(count);
							}
						}, conversationTypes);
			}
		}, 500);
	}

	/**
	 * 检查版本
	 */
	private void checkVer() {
		// 检查应用版本更新
		ApkUpdateService mUpdateManager = new ApkUpdateService(this);
		mUpdateManager.checkUpdateInfo();
	}

	private void initFragment(Bundle savedInstanceState) {
		FragmentManager fManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			mainHomeFragment = (MainHomeFragment) fManager.findFragmentByTag("mainHomeFragment");
			mainTvFragment = (MainTvFragment) fManager.findFragmentByTag("mainTvFragment");
			mainMessageFragment = (MainMessageFragment) fManager.findFragmentByTag("mainMessageFragment");
			mainMeFragment = (MainMeFragment) fManager.findFragmentByTag("mainMeFragment");
		} else {
			mainHomeFragment = new MainHomeFragment();
			mainTvFragment = new MainTvFragment();
			mainMessageFragment = new MainMessageFragment();
			mainMeFragment = new MainMeFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.fragment, mainHomeFragment,"mainHomeFragment");
			fragmentTransaction.add(R.id.fragment, mainTvFragment,"mainTvFragment");
			fragmentTransaction.add(R.id.fragment, mainMessageFragment,"mainMessageFragment");
			fragmentTransaction.add(R.id.fragment, mainMeFragment,"mainMeFragment");
			fragmentTransaction.show(mainHomeFragment);
			fragmentTransaction.hide(mainTvFragment);
			fragmentTransaction.hide(mainMessageFragment);
			fragmentTransaction.hide(mainMeFragment);
			fragmentTransaction.commit();
		}

	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.check(R.id.radioButton1);
		pageIndex = R.id.radioButton1;
		radioGroup.setOnCheckedChangeListener(new MyCheckedChangeListener());
		MainView = (RelativeLayout) findViewById(R.id.layMain);
		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.checkLogin(MainActivity.this)) {
					new HomePopupWindows(MainActivity.this, view);
				}
			}
		});
	}

	public static void setPageIndex(int index) {
		RadioButton btn = (RadioButton) radioGroup.findViewById(index);
		btn.setChecked(true);
		if(index == R.id.radioButton1){
		}else if(index == R.id.radioButton3){
			mainMessageFragment.initData();
		}
	}

	class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			switch (checkedId) {
			case R.id.radioButton1:
				fragmentTransaction.show(mainHomeFragment);
				fragmentTransaction.hide(mainTvFragment);
				fragmentTransaction.hide(mainMessageFragment);
				fragmentTransaction.hide(mainMeFragment);
				pageIndex = checkedId;
				mainHomeFragment.checkedWifi();
				break;
			case R.id.radioButton2:
				fragmentTransaction.hide(mainHomeFragment);
				fragmentTransaction.show(mainTvFragment);
				fragmentTransaction.hide(mainMessageFragment);
				fragmentTransaction.hide(mainMeFragment);
				pageIndex = checkedId;
				mainTvFragment.initData();
				break;
			case R.id.radioButton3:
				if (App.checkLogin(MainActivity.this)) {
					fragmentTransaction.hide(mainHomeFragment);
					fragmentTransaction.hide(mainTvFragment);
					fragmentTransaction.hide(mainMeFragment);
					fragmentTransaction.show(mainMessageFragment);
					pageIndex = checkedId;
					mainMessageFragment.initData();
				}else{
					radioGroup.check(pageIndex);
				}
				break;
			case R.id.radioButton4:
				if (App.checkLogin(MainActivity.this)) {
					fragmentTransaction.hide(mainHomeFragment);
					fragmentTransaction.hide(mainTvFragment);
					fragmentTransaction.hide(mainMessageFragment);
					fragmentTransaction.show(mainMeFragment);
					mainMeFragment.loadData();
					pageIndex = checkedId;
				}else{
					radioGroup.check(pageIndex);
				}
				break;
			default:
				break;
			}
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - mExitTime) < 2000) {
				// 关闭应用
				return super.dispatchKeyEvent(event);
			} else {
				Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			mainMeFragment.onActivityResult(requestCode, resultCode, data);
			break;
		case 2:
			mainMeFragment.onActivityResult(requestCode, resultCode, data);
			break;
		case 3:
			mainMeFragment.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}

	}
	public void reLoadAlldata(){
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		reLoadAlldata();
	}

	/**
	 * 底部菜单跳转
	 */
	public class HomePopupWindows extends PopupWindow {

		public HomePopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.layout_home_pop, null);
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.popupWindow);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.popupwindow_image_camera));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
			imgClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			LinearLayout layItem1 = (LinearLayout) view.findViewById(R.id.layItem1);
			layItem1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(MainActivity.this,GroupAddActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
			LinearLayout layItem2 = (LinearLayout) view.findViewById(R.id.layItem2);
			layItem2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(MainActivity.this,AskAddActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
			LinearLayout layItem3 = (LinearLayout) view.findViewById(R.id.layItem3);
			layItem3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(MainActivity.this,TvActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
			LinearLayout layItem4 = (LinearLayout) view.findViewById(R.id.layItem4);
			layItem4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(MainActivity.this,NoticeAddActivity.class);
					intent.putExtra("mode","1");
					MainActivity.this.startActivity(intent);
				}
			});
			LinearLayout layItem5 = (LinearLayout) view.findViewById(R.id.layItem5);
			layItem5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(MainActivity.this,UserNoticeActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
			LinearLayout layItem6 = (LinearLayout) view.findViewById(R.id.layItem6);
			layItem6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
					intent.putExtra("id", "45186");
					intent.putExtra("title", "微商城");
					MainActivity.this.startActivity(intent);
				}
			});
			LinearLayout layItem7 = (LinearLayout) view.findViewById(R.id.layItem7);
			layItem7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(MainActivity.this,MeBuyListActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
			LinearLayout layItem8 = (LinearLayout) view.findViewById(R.id.layItem8);
			layItem8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(MainActivity.this,HeadlineActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
			LinearLayout layItem9 = (LinearLayout) view.findViewById(R.id.layItem9);
			layItem9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(MainActivity.this,NewsActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
