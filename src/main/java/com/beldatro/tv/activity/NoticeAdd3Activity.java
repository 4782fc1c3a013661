/*
 * Publishes a video post. At startup, initView takes the file path from the "output" extra, reads
 * the whole file into the Base64 string videoData and plays it in a 200x200 Vitamio VideoView.
 * Submit sends the text, mode and that encoded video to addTNotes as type "3". videoUrl and
 * videoData are set once in initView and only read later by checkAndSubmit, so reading happens
 * before the user can submit.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 消息发布3：视频
 * 
 */
@SuppressLint("HandlerLeak")
public class NoticeAdd3Activity extends BaseActivity {
	EditText content;
	TextView num;
	public FrameLayout flayVideo;
	public VideoView mVideoView;
	public MediaController myController;
	public View view;
	public String mode = "";	
	public Button btnSubmit;
	
	/**
	 * Path taken from the "output" extra.
	 */
	String videoUrl ="";
	/**
	 * Base64 text of the video file; stays "" when reading fails, and checkAndSubmit then sends an
	 * empty value.
	 */
	String videoData ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hides the status bar while recording output is previewed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Vitamio.isInitialized(this);
		// The inflated root is kept in the view field as well as set as content.
		view = View.inflate(this, R.layout.activity_notice_add3, null);		
		setContentView(view);
		initTitle();
		initView();	
	}
	
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("mode")){
				mode = getIntent().getStringExtra("mode");
			}			
		}
		
		flayVideo = (FrameLayout) findViewById(R.id.flayVideo);
		mVideoView = (VideoView) findViewById(R.id.surface_view); 
		content = (EditText) findViewById(R.id.txtContent);
		num = (TextView) findViewById(R.id.lblNum);
		 content.addTextChangedListener(textWatcher);
		 
		// 判断有没有值是从预览界面返回的
		if (getIntent().getExtras() != null) {
			videoUrl = getIntent().getExtras().getString("output");
			try {
				// A read failure only shows a toast; playback is still attempted and videoData
				// keeps its previous value.
				videoData =encodeBase64File(videoUrl);
			} catch (Exception e) {
				UIHelper.shoToastMessage(this, "视频读取失败");
			}
			playfunction(videoUrl);
			Log.e("videoUrl", videoUrl);
		}
		
	}

	public void playfunction(String palyPath) {
		String path = palyPath;
		Log.e("palyPath", palyPath);
		// An empty path shows a hint toast and nothing is set up for playback.
		if ("".equals(path)) {
			Toast.makeText(
					this,
					"Please edit VideoViewDemo Activity, and set path"
							+ " variable to your media file URL/path", Toast.LENGTH_LONG)
					.show();

		} else {
			// The controller is attached to flayVideo and reports control actions to
			// mPlayControll.
			myController = new MediaController(this, true, flayVideo, "");
			myController.setAnchorView(mVideoView.getRootView());
			myController.setmPlayControl(mPlayControll);
			mVideoView.setVIDEO_Default_Width(200);
			mVideoView.setVIDEO_Default_Height(200);
			// Width, height and the holder size are all fixed at 200 so the preview keeps one
			// small square size.
			mVideoView.setVideoLayout(1, 1.0f);
			mVideoView.getHolder().setFixedSize(200, 200);
			mVideoView.requestFocus();

			mVideoView.setVideoPath(path);

			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							// Playback speed is set to normal once the player is prepared.
							mediaPlayer.setPlaybackSpeed(1.0f);

						}
					});
		}
	}

	/**
	 * 控制栏的接口
	 */
	public MediaController.PlayControl mPlayControll = new MediaController.PlayControl() {

		// start, pause, showTvNum and showDanmuInput do nothing, and showDanmu only logs.
		@Override
		public void start() {
		}

		@Override
		public void pause() {
		}

		@Override
		public void showDanmu(boolean isShowDanmu) {
			Log.e("1","111");
		}

		@Override
		public void showTvNum() {
		}

		@Override
		public void showDanmuInput() {
		}

	};	
		
	private void initTitle() {
		TextView back = (TextView) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
		lblCaption.setText("发布");
		
		btnSubmit =(Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndSubmit();
			}
		});
	}
	
	/**
	 * 读取文件流base64编码
	 */
	public  static String encodeBase64File(String path) throws Exception {
		// Reads the whole file into one array sized by file.length() and encodes it. Any exception
		// is rethrown, so callers must catch it.
		String buffer = "";
		try {
			File file = new File(path);
			FileInputStream inputFile = new FileInputStream(file);
			byte[] buff = new byte[(int) file.length()];
			inputFile.read(buff);
			inputFile.close();
			// Base64.DEFAULT output contains a line break every 76 characters and a trailing
			// newline.
			buffer = Base64.encodeToString(buff, Base64.DEFAULT);
		} catch (Exception e) {
			throw e;
			
		}
		return buffer;
	}
	
	protected void checkAndSubmit() {		
		// Disabled before validation so that repeated taps do not send the video twice; it is
		// re-enabled when the content is rejected as empty or the submit does not succeed.
		btnSubmit.setEnabled(false);
		// 验证
		String contentText = content.getText().toString();
		
		if (StringUtil.checkNullOrSpace(contentText))
		{
			UIHelper.shoToastMessage(this, "发布内容不能为空");
			btnSubmit.setEnabled(true);
			return;
		}
		
		// 传递参数	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("contents", contentText));
		// Type "3" marks this post as the video kind, against "2" on the photo screen.
		params.add(new BasicNameValuePair("type","3"));
		params.add(new BasicNameValuePair("mode", mode));
		// The parameter carries the encoded file content, not a path or URL.
		params.add(new BasicNameValuePair("videoUrl", videoData));
		
		BaseHandler handler = new BaseHandler(this, App.WsMethod.addTNotes, params);
		// A failure code also reaches the listener, which shows errMsg and re-enables Submit.
		handler.EmptyPush = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					if (list.get(0).getString("errCode").equals("0")) {	
						UIHelper.shoToastMessage(NoticeAdd3Activity.this, "提交成功！");
						// On success the user's notice list opens and this screen closes.
						Intent intent = new Intent(getApplicationContext(), MeNoticeActivity.class);
						startActivity(intent);	
						finish();	
					} else {
						UIHelper.shoToastMessage(NoticeAdd3Activity.this, list.get(0).getString("errMsg"));
						btnSubmit.setEnabled(true);
					}

				} catch (Exception e) {
					// Unlike the photo screen, a parse error re-enables Submit without any toast.
					e.printStackTrace();
					btnSubmit.setEnabled(true);
				}
			}
		});
		handler.Start();
	}
	/**
	 * Results returned to this screen are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private MyTextWatcher textWatcher = new MyTextWatcher();
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			int countText = content.getText().length();
			// Typing "hello" shows "5/200"; the count is not capped here.
			num.setText(countText + "/200");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	

}
