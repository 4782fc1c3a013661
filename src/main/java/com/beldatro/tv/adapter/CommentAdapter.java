/*
 * Binds comments into list rows on top of FrameAdapter, which shows a no-data row when the shared
 * list is empty and otherwise calls getFrameView. getFrameView fills the avatar, name, date, text
 * and optional reply, and links the avatar to UserInfoActivity. For the signed-in user's own
 * comments it also shows a delete label. Deleting posts delTCommentByID through BaseHandler, and
 * the reply callback removes the comment by id and refreshes. The mutators change the list in
 * place and leave the refresh to the caller.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CommentEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommentAdapter extends FrameAdapter {
	private List<CommentEntity> dataArray;// ListView需要显示的数据
	private Activity activity;
	private LayoutInflater inflater; // 视图容器
	public CommentAdapter(Activity activity, List<CommentEntity> dataArray) {
		// The parameter is replaced by an empty list before the super call. As a result,
		// FrameAdapter and this class hold the same list object, and FrameAdapter's count and view
		// type follow every add, remove or clear made here.
		super(activity, dataArray = (dataArray != null ? dataArray : new ArrayList<CommentEntity>()));
		this.activity = activity;
		if (dataArray != null) {
			this.dataArray = dataArray;
		} else {
			this.dataArray = new ArrayList<CommentEntity>();
		}
		inflater = LayoutInflater.from(activity);
	}
	public void addList(List<CommentEntity> list) {
		dataArray.addAll(list);
	}
	public void insertList(List<CommentEntity> list) {
		// Puts the new batch before the existing comments, keeping the batch's order.
		dataArray.addAll(0, list);
	}
	public List<CommentEntity> getList() {
		return dataArray;
	}
	public void Clear() {
		if (dataArray != null)
			dataArray.clear();
	}
	public void remove(int location) {
		dataArray.remove(location);
	}
	/**
	 * Yields the index rather than the CommentEntity. Comments are read through getList().
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getFrameView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final CommentEntity item = dataArray.get(position);
		// The holder is created once per inflated row and read back from the tag when the row is
		// recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.lblAddDate = (TextView) convertView.findViewById(R.id.lblAddDate);
			holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
			holder.lblContent = (TextView) convertView.findViewById(R.id.lblContent);
			holder.layLine = (LinearLayout) convertView.findViewById(R.id.layLine);
			holder.layRContent = (LinearLayout) convertView.findViewById(R.id.layRContent);
			holder.lblRContent = (TextView) convertView.findViewById(R.id.lblRContent);
			holder.lblDel = (TextView) convertView.findViewById(R.id.lblDel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.lblAddDate.setText(item.getAddTime());
		holder.lblName.setText(item.getNickname());
		holder.lblContent.setText(item.getContents());
		// Both branches set visibility so that a recycled row does not keep another comment's
		// reply box.
		if (!TextUtils.isEmpty(item.getReplyUserContents())) {
			holder.layRContent.setVisibility(View.VISIBLE);
			holder.lblRContent.setText(item.getReplyUserContents());
		} else
			holder.layRContent.setVisibility(View.GONE);
		
		
		if(!TextUtils.isEmpty(item.getHeadPortrait())){
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(item.getHeadPortrait(), holder.img, defaultOptions);
		} else {
			// An empty avatar URL cancels any load still targeting this view and clears the
			// picture, so a recycled row shows no stale avatar.
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
		}
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,UserInfoActivity.class);
				intent.putExtra("id", item.getUserID());
				activity.startActivity(intent);
			}
		});
		
		
		// Only the owner of the comment sees the delete label. The click handler is reattached on
		// each bind so it deletes this row's comment id.
		if(item.getUserID().equals(PreferencesManager.getInstance(activity).getUserId())){
			holder.lblDel.setVisibility(View.VISIBLE);
			holder.lblDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					delComments(item.getId(),position);
				}
			});
		}
		else{
			holder.lblDel.setVisibility(View.GONE);
		}
		
		// The divider is hidden under the final row. With 5 comments, only position 4 loses it.
		if(position==dataArray.size()-1){
			holder.layLine.setVisibility(View.GONE);
		}
		else{
			holder.layLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class ViewHolder {
		public ImageView img;
		public TextView lblAddDate;
		public TextView lblName;
		public TextView lblContent;
		public LinearLayout layLine;
		public LinearLayout layRContent;
		public TextView lblRContent;
		public TextView lblDel;
	}
	
	/**
	 * Posts the stored user id and the comment id. The shared list changes only when the push-data
	 * callback runs.
	 */
	private void delComments(final String id,final int position) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(activity).getUserId()));
		params.add(new BasicNameValuePair("id", id));
		BaseHandler handler = new BaseHandler(activity, App.WsMethod.delTCommentByID, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				UIHelper.shoToastMessage(activity, "删除成功！");
				// Removes the row whose comment id matches. Deleting the last comment empties
				// the shared list, so the next refresh shows the no-data row.
				for (int i = 0; i < dataArray.size(); i++) {
					if (id.equals(dataArray.get(i).getId())) {
						remove(i);
						break;
					}
				}
				// Refreshes even if the id was not found, for example after the comment was
				// already removed.
				notifyDataSetChanged();
			}
		});
		handler.Start();
	}
}
