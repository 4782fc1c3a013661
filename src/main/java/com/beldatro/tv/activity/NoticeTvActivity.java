/*
 * Full-screen video player built on Vitamio's VideoView. onCreate sets the full-screen window
 * flag, initializes Vitamio and inflates the layout. initView then starts playback of the intent's
 * "url" extra if there is one. On every orientation change, onConfigurationChanged builds a fresh
 * MediaController wired to mPlayControll and switches the video layout and surface size between
 * landscape and portrait. It first records the old controller's lock state in mNeedLock.
 */
package com.beldatro.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatro.tv.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class NoticeTvActivity extends Activity {
	public TextView btnBack;
	public VideoView mVideoView;
	public String url = "";
	public RelativeLayout rayTvInfo;
	public FrameLayout flayVideo;
	public MediaController myController;
	public boolean mNeedLock;//屏幕锁定
	public View view;
	public boolean mShowDanmu;//是否显示弹幕
	/**
	 * Callback set handed to every controller built in onConfigurationChanged; start, pause and
	 * the other hooks have empty bodies, so those controller actions add nothing here.
	 */
	public MediaController.PlayControl mPlayControll = new MediaController.PlayControl() {
		
		@Override
		public void start() {
			
		}
		
		@Override
		public void showTvNum() {
			
		}
		
		@Override
		public void showDanmuInput() {
			
		}
		
		@Override
		public void showDanmu(boolean isShowDanmu) {
			Log.e("1", "111");
		}
		
		@Override
		public void pause() {
			
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView so the layout is measured full-screen.
        int	flag	=	WindowManager.LayoutParams.FLAG_FULLSCREEN;  
		Window myWindow = this.getWindow();  
		myWindow.setFlags(flag,	flag);
        // Initialize libvitamio before using VideoView.
        Vitamio.isInitialized(this);
        view = View.inflate(this, R.layout.activity_notice_tv, null);
        setContentView(view);

        initView();
    }
    
    private void initView() {
		btnBack = (TextView)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				}
		);
		flayVideo = (FrameLayout)findViewById(R.id.flayVideo);
        
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        // Playback starts only when a "url" extra exists; without it the video view stays idle.
        Intent	intent	=	getIntent();
		if	(intent	!=	null	)	{
			Bundle	b	=	intent.getExtras();
			if(	b	!=	null	&&	b.containsKey("url")){
				playfunction(intent.getStringExtra("url"));
			}
		}
	}
    /*
    * 视频播放函数
    */
   public	void	playfunction(String	palyPath)	{
       String	path	=	palyPath;             
       Log.e("palyPath", palyPath);
       // An empty path only shows a toast; nothing is played.
       if	("".equals(path))	{                       

           Toast.makeText(NoticeTvActivity.this,	"Please edit VideoViewDemo Activity, and "
                   +	"set path variable to your media file URL/path",	Toast.LENGTH_LONG).show();
       }	else	{

           // Focus goes to the video view so key events reach it. The prepared listener fixes
           // playback speed at 1.0 once the stream is ready.
           mVideoView.requestFocus();
           mVideoView.setVideoPath(path);
           mVideoView.setOnPreparedListener(new	MediaPlayer.OnPreparedListener()	{
               @Override
               public	void	onPrepared(MediaPlayer	mediaPlayer)	{
                   mediaPlayer.setPlaybackSpeed(1.0f);
               }
           });

       }
   }
   @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Read before myController is replaced below, so the lock state comes from the outgoing
		// controller.
		if(myController!=null){
    		mNeedLock = myController.isLocked();
    	}
		switch(newConfig.orientation) {
			// 横屏
			case Configuration.ORIENTATION_LANDSCAPE:
			{
				if (rayTvInfo != null) rayTvInfo.setVisibility(View.GONE);
				// A new controller is made per orientation, attached to flayVideo with a caption
				// string.
				myController = new MediaController(NoticeTvActivity.this,true,flayVideo,"直播");
				myController.setmPlayControl(mPlayControll);
				mVideoView.setMediaController(myController);
				mVideoView.setVideoLayout(100,0);
				// Landscape uses a 1280x720 surface and portrait 720x405; both are 16:9 (1280/720
				// = 720/405).
				mVideoView.getHolder().setFixedSize(1280,720);
				// Logs the root view's size after the switch.
				Log.e("w-1h", view.getWidth()+"h"+view.getHeight());
			}
			break;
			
			// 竖屏
			case Configuration.ORIENTATION_PORTRAIT:
			{
				if (rayTvInfo != null) rayTvInfo.setVisibility(View.VISIBLE);
				myController = new MediaController(NoticeTvActivity.this,true,flayVideo,"直播");
				myController.setmPlayControl(mPlayControll);
				mVideoView.setMediaController(myController);
				mVideoView.setVideoLayout(0,0);
				mVideoView.getHolder().setFixedSize(720,405);
				Log.e("w-2h", view.getWidth()+"h"+view.getHeight());
			}
			
		// Orientations other than these two leave the controller and layout untouched.
		break;
		}
	}
    
	
}
