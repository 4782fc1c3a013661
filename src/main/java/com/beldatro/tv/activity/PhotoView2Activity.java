/*
 * Full-screen image pager. loadData splits the intent's "url" extra on "|" and builds one
 * PicturePreviewFragment per URL. Each URL is also recorded in mImageUrl at the same index, so the
 * save button can map the current page to its URL. PageChangeListener keeps the "n/total" label in
 * step with paging. The rest are helpers: HTTP download into a stream or byte array, JPEG writing
 * to external storage, and Runnables that report results through messageHandler using the shared
 * fields mFileName and mSaveMessage.
 */
package com.beldatro.tv.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.TextViewLine;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoView2Activity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private View view;
	private final String ACTION_UP = "1";
	private final String	ACTION_DOWN	= "2";
	private int page1 = 1;
	private int page2 = 1;
	private int page3 = 1;
	private boolean isLoading = true;
	private int showPageIndex=0;
	private	int	page = 1;
	private PullToRefreshListView listView1;
	private PullToRefreshListView listView2;
	private PullToRefreshListView	listView3;
	
	private PhotoViewPagerAdapter		adapter;
	private List<ItemEntity>	categorys	=	new ArrayList<ItemEntity>();
	/**
	 * This same list instance is given to the adapter, so changes here show in the pager after
	 * notifyDataSetChanged.
	 */
	List<PicturePreviewFragment> fragments = new ArrayList<PicturePreviewFragment>();
	private ViewPager viewPager;
	private TextViewLine lblAll;
	private RadioGroup	radioGroup;
	private TextView lblPage;
	private	TextView	lblSave;
	private ProgressDialog mSaveDialog = null;
	private	List<ItemEntity> listCategory;
	 private PageChangeListener pageChangeListener = new PageChangeListener();
	 /**
	  * Parallel to fragments: index i holds the URL of fragment i.
	  */
	 private List<String>	mImageUrl=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first because loadData uses adapter, viewPager and lblPage.
		initView();
		loadData();
		
		//状态栏
		 SystemBarTintManager tintManager = new SystemBarTintManager(this);  
		tintManager.setStatusBarTintEnabled(true);  
		tintManager.setStatusBarTintResource(R.color.black);
	}
	
	private void initView() {
		view= View.inflate(this, R.layout.activity_photo_view, null);
		// Views can only be looked up after this setContentView.
		setContentView(view);
		//其他设置
		ImageView back = (ImageView)findViewById(R.id.btnBack);
		back.setOnClickListener(this);

		initViewPager();
		
		lblPage = (TextView)findViewById(R.id.lblPage);
		lblSave = (TextView)findViewById(R.id.lblSave);
		lblSave.setOnClickListener(this);
	}
	
	private void initViewPager(){
		adapter = new PhotoViewPagerAdapter(getSupportFragmentManager(), fragments);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	
	private void loadData() {
		// Cleared and notified first so a reload never leaves stale pages in the pager.
		fragments.clear();
		adapter.notifyDataSetChanged();
		mImageUrl	= new	ArrayList<String>();
				
		// Requires extras holding a "url" string. split takes a regex, hence the escaped pipe. For
		// example, "a.jpg|b.jpg|" gives two pages because trailing empty parts are dropped.
		String[] images = getIntent().getExtras().getString("url").split("\\|");
		for(String url :	images){
			PicturePreviewFragment fragment = PicturePreviewFragment.newInstance(url);
			fragments.add(fragment);
			mImageUrl.add(url);
		}
		adapter.notifyDataSetChanged();
		
		//起始页
		Bundle	b	=	getIntent().getExtras();
		// "index" is 0-based while the label is 1-based, e.g. index 2 of 5 images shows "3/5".
		if	(b.containsKey("index"))	{
			viewPager.setCurrentItem(b.getInt("index"));
			lblPage.setText(String.format("%s/%s", b.getInt("index")+1,fragments.size()));
		}	else	{
			// Without an index the pager stays on the first page.
			lblPage.setText(String.format("%s/%s", 1,fragments.size()));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case	R.id.btnBack:
			finish();
			break;
		case	R.id.lblSave:
			// The current pager position selects the URL; the toast reports whatever path
			// getLocalPath returns.
			String	path	= PicturePreviewFragment.getLocalPath(mImageUrl.get(viewPager.getCurrentItem()));
			UIHelper.shoToastMessage(getApplicationContext(),	"保存成功，位置："	+path);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void	onItemClick(AdapterView<?> parent,	View view,	int	position,	long id)	{
	}
	
	/**
	 * Serves the activity's prebuilt fragments from getItem rather than creating new ones per
	 * position.
	 */
	public class	PhotoViewPagerAdapter	extends	FragmentPagerAdapter	{

		private List<PicturePreviewFragment>	fragments	=	new ArrayList<PicturePreviewFragment>();
		
		private	FragmentManager fm;	
		private FragmentTransaction	mCurTransaction	;
		private	Fragment mCurrentPrimaryItem;
		public	PhotoViewPagerAdapter(FragmentManager	fm,	List<PicturePreviewFragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		public void	addFragment(PicturePreviewFragment fragment)	{
			this.fragments.add(fragment);
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		/**
		 * Overrides destroyItem without calling the superclass; it only lazily opens a transaction
		 * and keeps it in mCurTransaction.
		 */
		@Override
		public void	destroyItem(ViewGroup container,	int	position,	Object object)	{
			 if	(mCurTransaction	==	null)	{
	              mCurTransaction	=	fm.beginTransaction();
	          }
		}
	}
	
	/**
	 * 页面改变监听器
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		private	int	currentIndex = 0;
		private	boolean isScroll = true;
	
		@Override
		public	void	onPageScrollStateChanged(int state) {
			
		}
	
		@Override
		public	void	onPageScrolled(int position,	float positionOffset,	int	positionOffsetPixels) {

			isScroll = true;
		}
	
		@Override
		public	void	onPageSelected(int position) {
			// position is 0-based, e.g. position 0 of 4 pages shows "1/4"; currentIndex keeps the
			// last selected page.
			lblPage.setText(String.format("%s/%s",position+1,fragments.size()));
			currentIndex=position;
		}
	
	}
	
	//返回InputStream  
    public  InputStream getImageStream(String path) throws Exception{  
        URL url = new URL(path);  
        HttpURLConnection conn =   (HttpURLConnection)url.openConnection();  
        // The 5000 ms limit covers connecting only, not reading.
        conn.setConnectTimeout(5000);  
        conn.setRequestMethod("GET");  
        // Only status 200 yields a stream; any other status returns null, so callers must check
        // for null.
        if(conn.getResponseCode()==200){  
            return conn.getInputStream();  
        }  
        return null;  
    } 
    
    //返回byte[]  
    public   byte[] getImage(String path) throws Exception{  
        URL url = new URL(path);  
        HttpURLConnection conn =   (HttpURLConnection)url.openConnection();  
        conn.setConnectTimeout(5000);  
        conn.setRequestMethod("GET");  
        if(conn.getResponseCode()==200){  
            InputStream inStream  = conn.getInputStream();  
            // A 200 response is read fully into memory by readStream.
            return  readStream(inStream);  
        }  
        return null;  
    }  
      

    /**
     * Copies the stream in 1 KB chunks until read returns -1; the finally block closes both
     * streams even if a read throws.
     */
    public   static   byte [] readStream(InputStream inStream)   throws   Exception{  
        ByteArrayOutputStream outStream =   new   ByteArrayOutputStream();  
        byte [] buffer =   new   byte [ 1024 ];  
        int  len =   - 1 ;  
        try {
            while ((len   =  inStream.read(buffer))   !=   - 1 ) {  
                outStream.write(buffer,  0 , len);  
            }  
        } finally {
            outStream.close();   
            inStream.close();   
        }
        return outStream.toByteArray();  
    }  
	/**
	 * 保存文件
	 * @param bm
	 * @param fileName
	 * @throws IOException
	 */
	public   void saveFile(Bitmap bm,  String fileName)   throws   IOException{
		// mkdir creates a single directory level, so the parent must already exist.
		File dirFile = new File("/sdcard/weixing/");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File("/sdcard/weixing/" + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		try {
			// 100表示不进行压缩，70表示压缩率为30%
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			// Closed in finally so the file handle is released even when compress or flush throws.
			bos.close();
		}
	}
	
	private	Runnable	saveFileRunnable= new Runnable(){
        @Override
        public void run() {
            try {
            	saveFile(null, mFileName);
            	// The message is set before sending, so handleMessage reads this run's outcome.
            	mSaveMessage =	"图片保存成功！";
            } catch (IOException	e) {
            	mSaveMessage =	"图片保存失败！";
            	e.printStackTrace();
            }
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };
    
    
  
    /**
     * Created while the activity is constructed, so messages are handled on that thread. It
     * expects mSaveDialog to be assigned before any message arrives.
     */
    private	Handler messageHandler	=	new	Handler()	{

        @Override
        public	void	handleMessage(Message	msg)	{
        	mSaveDialog.dismiss();
        	Toast.makeText(PhotoView2Activity.this,	mSaveMessage,	Toast.LENGTH_SHORT).show();
        }

    };
    
    private	String	mSaveMessage;
    
    private	String	mFileName = "";
    
    private	Runnable	connectNet	= new Runnable()	{
    	
        @Override
        public void	run()	{
            try {
            	String path = "http://img.my.csdn.net/uploads/201402/24/1393242467_3999.jpg";   
                UUID uuid = UUID.randomUUID();
                // A random UUID gives a unique file name, stored in the shared mFileName field.
                mFileName = uuid.toString() + ".jpg";
                byte[] data = getImage(path);  
                // Null means the server answered with a status other than 200.
                if(data==null){  
                	UIHelper.shoToastMessage(getApplicationContext(), "图像异常");
                } 
                
            }	catch	(Exception	e)	{
            	
            	
            	UIHelper.shoToastMessage(getApplicationContext(), e.getMessage());
            	
            }
        }
    };
}
