/*
 * Shows one question and its answers, and lets a logged-in user post an answer. initView reads the
 * "id" extra into askID and wires the views. loadData then fetches the record with getTAskByID and
 * fills the labels. It builds the image strip from the semicolon-separated picUrl and fills the
 * comment list from the nested commentList JSON. Posting a comment sends addTComment for the same
 * askID. On success it empties both adapters and calls loadData again, because loading only
 * appends. Tapping any image opens PhotoView2Activity with every image URL of the strip.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.CommentAdapter;
import com.beldatro.tv.adapter.ImagesAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CommentEntity;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.HorizontalListView;
import com.beldatro.tv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class AskInfoActivity extends BaseActivity  implements View.OnClickListener {

	/**
	 * Stays empty when the intent has no "id" extra, and is then sent unchanged in both the load
	 * and the comment request.
	 */
	private String askID = "";
	private CommentAdapter commentAdapter;

	private Button btnComments;
	private EditText txtComments;
	private HorizontalListView horizon_listview;
	private ImagesAdapter imagesAdapter;
	private List<CommentEntity> listComment = new ArrayList<CommentEntity>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_info);
		initView();
		loadData();
	}

	private NoScrollListView listComments ;
	
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {
			askID = getIntent().getStringExtra("id");
		}

		((TextView) findViewById(R.id.lblCaption)).setText("问答详情");
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);
		btnComments = (Button) findViewById(R.id.btnComments);
		txtComments = (EditText) findViewById(R.id.txtComments);
		btnComments.setOnClickListener(this);
		
		horizon_listview=(HorizontalListView)findViewById(R.id.horizon_listview);
		// Starts with no list; images are added only when a loaded record has a non-empty picUrl.
		imagesAdapter=new ImagesAdapter(this, null);
		horizon_listview.setAdapter(imagesAdapter);
		horizon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView arg0, View arg1, int aposition,
					long arg3) {
				Intent intent = new Intent(AskInfoActivity.this,
						PhotoView2Activity.class);
				// Joins all image URLs, not only the tapped one, with "|". For example, two images
				// a.jpg and b.jpg give "a|b".
				String imgUrl = "";
				for (ItemEntity obj : imagesAdapter.getList()) {
					if (imgUrl.equals("")) {
						imgUrl = obj.getImgUrl();
					} else {
						imgUrl = imgUrl + "|" + obj.getImgUrl();
					}
				}
				intent.putExtra("url", imgUrl);
				startActivity(intent);
			}
		});
		
		listComments=(NoScrollListView)findViewById(R.id.lstComments);
		commentAdapter=new CommentAdapter(this, listComment);
		listComments.setAdapter(commentAdapter);
	}

	private void loadData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", askID));
		BaseHandler baseHandler = new BaseHandler(AskInfoActivity.this,
				App.WsMethod.getTAskByID, params);
		baseHandler.hintInfo = "";
		baseHandler
				.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
					@Override
					public void onPushDataEvent(List<JSONObject> list) {
					     
						try {
							// Expects at least one element in the list. That element's "data"
							// field is itself a JSON string, so it is parsed a second time here.
							// getString throws when a key is missing, which jumps to the catch and
							// leaves the remaining labels unset.
							JSONObject obj =new JSONObject(list.get(0).getString("data"));
							
							((TextView) findViewById(R.id.lblTitle)).setText(StringUtil.getString(obj.getString("title")));
							((TextView) findViewById(R.id.lblContents)).setText(StringUtil.getString(obj.getString("contents")));
							((TextView) findViewById(R.id.lblNickname)).setText(StringUtil.getString(obj.getString("nickname")));
							((TextView) findViewById(R.id.lblDate)).setText(StringUtil.getString(obj.getString("addTime")));
							((TextView) findViewById(R.id.lblComments)).setText("回答（"+StringUtil.getString(obj.getString("commentnum"))+"）");
							
							// loadCommentItem catches its own JSONException, so a bad comment list
							// does not stop the images below from loading.
							loadCommentItem(obj.getString("commentList"));
							String picUrl=StringUtil.getString(obj.getString("picUrl"));
							
							if(!picUrl.equals("")){
								// "a.jpg;b.jpg" splits into two ItemEntity entries. The picture
								// layouts become visible only on this path.
								String[] img=picUrl.split(";");
								List<ItemEntity> iamgesList = new ArrayList<ItemEntity>();
						        	for(int i=0;i<img.length;i++){
						        		String path = img[i];
						        		ItemEntity entity=new ItemEntity();
						        		entity.setImgUrl(path);
						        		iamgesList.add(entity);
						        	}
						        imagesAdapter.addList(iamgesList);
								imagesAdapter.notifyDataSetChanged();
								((LinearLayout) findViewById(R.id.layPic)).setVisibility(View.VISIBLE);
								((LinearLayout) findViewById(R.id.layPic1)).setVisibility(View.VISIBLE);
							}
						
					 
						} catch (JSONException e) {
							UIHelper.shoToastMessage(AskInfoActivity.this, e.getMessage());
						}
					}
				});
		baseHandler.Start();
	}


	
	private void loadCommentItem(String json) {
		try {
		// An empty comment string adds nothing and leaves the adapter as it was.
		if(!StringUtil.getString(json).equals("")){
			
			 
			List<CommentEntity> list1=new ArrayList<CommentEntity>();
			JSONArray array=new JSONArray(json);
			for(int i=0;i<array.length();i++){
			
				// Each array element is cast to JSONObject, so every element must be an object.
				JSONObject obj= (JSONObject) array.opt(i);
				CommentEntity item=new CommentEntity();
				item.setId(StringUtil.getString(obj.getString("id")));
				item.setAddTime(StringUtil.getString(obj.getString("addTime")));
				item.setContents(StringUtil.getString(obj.getString("contents")));
				item.setUserID(StringUtil.getString(obj.getString("userID")));
				item.setHeadPortrait(StringUtil.getString(obj.getString("headPortrait")));
				item.setNickname(StringUtil.getString(obj.getString("nickname")));
				item.setReplyUserContents(StringUtil.getString(obj.getString("replyUserContents")));
				
				
				// Items are collected first and handed to the adapter in one batch after the loop.
				// A missing key in any element therefore throws before anything is added.
				list1.add(item);
			}
			 
			commentAdapter.addList(list1);
			commentAdapter.notifyDataSetChanged();
			
			}
		} catch (JSONException e) {
			UIHelper.shoToastMessage(this, e.getMessage());
		}
	}
	
	/*	评论		*/
	private void onSaveComments() {
		String contents = txtComments.getText().toString();
		// Blank input is rejected with a toast before any request is sent.
		if (StringUtil.checkNullOrSpace(contents)) {
			UIHelper.shoToastMessage(getApplicationContext(), "请输入评论内容！");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("cID", askID));
		// A fixed type code is sent with every comment posted from this screen.
		params.add(new BasicNameValuePair("cType", "3"));
		params.add(new BasicNameValuePair("contents", contents));
		
		BaseHandler baseHandler = new BaseHandler(this,App.WsMethod.addTComment, params);
		baseHandler.showNoneMessage = true;
		baseHandler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
					@Override
					public void onPushDataEvent(List<JSONObject> list) {
						 
						UIHelper.shoToastMessage(getApplicationContext(), "评论成功！");
						txtComments.setText("");
						// Both adapters must be cleared here because loadData appends to them.
						// Without clearing, the old comments and images would appear twice after
						// the reload.
						commentAdapter.Clear();
						imagesAdapter.Clear();
						loadData();
					}
				});
		baseHandler.Start();
	}
	 
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnComments:
			// The comment is posted only when App.checkLogin returns true.
			if(App.checkLogin(this)){
				onSaveComments();
			}
			break;
		default:
			break;
		}
	}

}
