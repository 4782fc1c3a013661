/*
 * Binds a list of notice posts into list rows and handles the row actions. getView fills or reuses
 * a ViewHolder and resets every view on each bind, because rows are recycled: author, date, text,
 * a forwarded-post box, either one large cover image or a picture grid, a video play icon, and a
 * comment preview parsed from a JSON string. The like and collect labels send a request through
 * BaseHandler and, on success, flip their icon, colour and count in place; the text colour set
 * here is what onLike and onCollection later read as the current state. Sharing copies the row's
 * share fields into adapter-wide fields just before Share() reads them. The context is cast to
 * Activity for the grid, the comment list and sharing, so it must be one.
 */
package com.beldatro.tv.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.activity.NoticeActivity;
import com.beldatro.tv.activity.NoticeInfoActivity;
import com.beldatro.tv.activity.NoticeTvActivity;
import com.beldatro.tv.activity.PhotoView2Activity;
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CommentEntity;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.InfoDialog;
import com.beldatro.tv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAdapter extends BaseAdapter {

	/**
	 * Used for inflating rows, loading resources, starting activities and showing dialogs and
	 * toasts; several paths cast it to Activity.
	 */
	private Context context;
	/**
	 * When the constructor gets a non-null list, that same list object is kept, so addList and
	 * Clear also change the caller's list.
	 */
	private List<NoticeEntity> entitys;
	/**
	 * Remaining "up" uses, held as text. doUp shows the recharge prompt only when this is exactly
	 * "0"; any other string, numeric or not, leads to the confirm dialog.
	 */
	public String upNum = "0";

	/**
	 * A null list becomes a new empty list, so getCount returns 0 instead of throwing.
	 */
	public NoticeAdapter(Context context, List<NoticeEntity> entitys) {
		this.context = context;
		if (entitys == null)
			this.entitys = new ArrayList<NoticeEntity>();
		else
			this.entitys = entitys;

	}

	/**
	 * Appends in place. Nothing here refreshes the list view, so the caller must notify the
	 * adapter afterwards.
	 */
	public void addList(List<NoticeEntity> entitys) {
		this.entitys.addAll(entitys);
	}

	public List<NoticeEntity> getList() {
		return entitys;
	}

	public void Clear() {
		entitys.clear();
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed ahead of
		// a row.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NoticeEntity entity = entitys.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_notice, null);
			holder = new ViewHolder();

			holder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
			holder.lblNickname = (TextView) convertView
					.findViewById(R.id.lblNickname);
			holder.lblAddDate = (TextView) convertView
					.findViewById(R.id.lblAddDate);
			holder.lblConstent = (TextView) convertView
					.findViewById(R.id.lblConstent);
			holder.lbllikeCount = (TextView) convertView
					.findViewById(R.id.lbllikeCount);
			holder.gridview = (GridView) convertView.findViewById(R.id.grdPic);
			holder.imgBig1 = (ImageView) convertView.findViewById(R.id.imgBig1);
			holder.lblFrwardNickname = (TextView) convertView
					.findViewById(R.id.lblFrwardNickname);
			holder.lblForwardTxt = (TextView) convertView
					.findViewById(R.id.lblForwardTxt);
			holder.layForwardTxt = (LinearLayout) convertView
					.findViewById(R.id.layForwardTxt);
			holder.layForward = (LinearLayout) convertView
					.findViewById(R.id.layForward);
			holder.layBig = (LinearLayout) convertView
					.findViewById(R.id.layBig);
			// These sizes are read once, when the row is inflated, so the cover-width "0" branch
			// can restore them after an earlier bind resized this reused view.
			holder.imgBig1Width = holder.imgBig1.getLayoutParams().width;
			holder.imgBig1Height = holder.imgBig1.getLayoutParams().height;
			holder.layBigWidth = holder.layBig.getLayoutParams().width;
			holder.layBigHeight = holder.layBig.getLayoutParams().height;
			holder.layCommentList = (LinearLayout) convertView
					.findViewById(R.id.layCommentList);
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);
			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);
			holder.lblCommentsCount = (TextView) convertView
					.findViewById(R.id.lblCommentsCount);
			holder.commentList = (NoScrollListView) convertView
					.findViewById(R.id.lstCommentData);
			holder.lblShare = (TextView) convertView
					.findViewById(R.id.lblShare);
			holder.lblCollect = (TextView) convertView
					.findViewById(R.id.lblCollect);
			holder.lblComments2 = (TextView) convertView
					.findViewById(R.id.lblComments2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.lblCommentsCount.setText(entity.getCommentCount());
		// Both flags are compared with "1"; any other value shows the inactive state, and a null
		// flag throws NullPointerException.
		String isLike = entity.getIsLike();
		final String isCollect = entity.getIsCollect();
		// 留言喜欢按钮
		ColorStateList cs1 = context.getResources().getColorStateList(
				R.color.top_bg);
		// cs1 is the active colour and cs2 the inactive one. onLike and onCollection compare a
		// label's current text colour with cs2's default colour to decide its state, so the two
		// must differ.
		ColorStateList cs2 = context.getResources().getColorStateList(
				R.color.c_c2);

		if (isLike.equals("1")) {

			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_f6);

			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());

			holder.lbllikeCount.setCompoundDrawables(drawable, null, null, null);
			holder.lbllikeCount.setTextColor(cs1);
		} else {

			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_f1);

			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());

			holder.lbllikeCount.setCompoundDrawables(drawable, null, null, null);
			holder.lbllikeCount.setTextColor(cs2);
		}

		// 留言收藏按钮
		if (isCollect.equals("1")) {

			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_f7);

			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());

			holder.lblCollect.setCompoundDrawables(drawable, null, null, null);
			holder.lblCollect.setTextColor(cs1);

		} else {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_f3);

			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());

			holder.lblCollect.setCompoundDrawables(drawable, null, null, null);
			holder.lblCollect.setTextColor(cs2);
		}

		holder.lbllikeCount.setText(entity.getLikeCount());
		// The tag holds the notice id so onLike can tell whether this label still belongs to the
		// same notice when its request finishes after the row was recycled.
		holder.lbllikeCount.setTag(entity.getId());
		// Final copy of the holder so the click listeners below can reach its labels.
		final ViewHolder holder1 = holder;
		holder.lbllikeCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (App.checkLogin(context))
					onLike(entity, holder1.lbllikeCount);
			}
		});

		holder.lblCollect.setText(entity.getCollectCount());
		holder.lblCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (App.checkLogin(context))
					onCollection(entity.getId(), isCollect, holder1.lblCollect);

			}
		});
		holder.lblShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The share fields are adapter-wide, so they are overwritten with this row's
				// values right before Share() reads them; reordering these lines would share
				// another row's data.
				if (App.checkLogin(context)) {
					shareUrl = entity.getShareUrl();
					shareImg = entity.getShareCover();
					shareContent = entity.getShareDesc();
					shareTitle = entity.getShareTitle();
					Share();
				}
			}
		});

		holder.lblNickname.setText(entity.getNickname());
		holder.lblAddDate.setText(entity.getAddTime());
		String forwardID = entity.getForwardID();
		// "0" marks an original post and any other value a forwarded one; a null forward id throws
		// NullPointerException.
		if (!forwardID.equals("0")) {
			// 转发的留言
			holder.layForward.setBackgroundResource(R.color.winbg);
			holder.layForwardTxt.setVisibility(View.VISIBLE);
			String forwardNickname = entity.getForwardNickname();
			String forwardHistory = entity.getForwardHistory();

			String[] arrForwardNickname = forwardNickname.split(",");
			// Example: nicknames "a,b,c" with history "1,2" give the items (a,1) and (b,2), and
			// the label shows "@c".
			String[] arrForwardHistory = forwardHistory.split(",");
			List<ItemEntity> arrForward = new ArrayList<ItemEntity>();
			// The two comma lists are walked by the same index; a nickname without a
			// forwardHistory entry gets an empty id. The last nickname is shown as "@name"; the
			// earlier ones are gathered with their ids.
			for (int i = 0; i < arrForwardNickname.length; i++) {
				String forwardNickname1 = arrForwardNickname[i];
				String forwardID1 = i < arrForwardHistory.length ? arrForwardHistory[i] : "";

				if (i == arrForwardNickname.length - 1) {
					holder.lblFrwardNickname.setText("@" + forwardNickname1);
				} else {
					ItemEntity item = new ItemEntity();
					item.setName(forwardNickname1);
					item.setId(forwardID1);
					arrForward.add(item);
				}
			}
			// For a forward, the main text shows the forwarder's words and the inner box shows the
			// forwarded post's contents.
			holder.lblConstent.setText(entity.getForwardTxt());
			holder.lblForwardTxt.setText(entity.getContents());
		} else {
			// 留言内容
			holder.lblConstent.setText(entity.getContents());
			// Clears the forward labels so a recycled row does not keep the last forward's names
			// or text.
			holder.lblFrwardNickname.setText("");
			holder.lblForwardTxt.setText("");
			holder.layForwardTxt.setVisibility(View.GONE);
			holder.layForward.setBackgroundResource(R.color.White);
		}

		// 用户头像
		if (!TextUtils.isEmpty(entity.getHeadPortrait())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();

			ImageLoader.getInstance().displayImage(entity.getHeadPortrait(),
					holder.imgLogo, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.imgLogo);
			holder.imgLogo.setImageDrawable(null);
		}

		holder.imgLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the author's profile, passing the user id as "id".
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", entity.getUserID());
				context.startActivity(intent);
			}
		});

		// Picture URLs are separated by ";". Example: "a.jpg;b.jpg" gives two items and the grid;
		// "a.jpg" gives one item and the large image. Java's split drops trailing empty parts, so
		// "a.jpg;" also counts as one. A null picUrl throws.
		if (!entity.getPicUrl().equals("")) {
			String[] images = entity.getPicUrl().split(";");
			final List<ItemEntity> iamgesList = new ArrayList<ItemEntity>();
			String imgBig1Str = "";
			for (int i = 0; i < images.length; i++) {
				String imgUrl = images[i];
				ItemEntity item = new ItemEntity();
				if (i == 0) {
					// The first URL is kept for the single-image case.
					imgBig1Str = imgUrl;
				}
				item.setImgUrl(imgUrl);
				iamgesList.add(item);
			}

			if (iamgesList.size() == 1) {
				if (!TextUtils.isEmpty(imgBig1Str)) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true)
							.considerExifParams(true)
							.displayer(new SimpleBitmapDisplayer()).build();
					ImageLoader.getInstance().displayImage(imgBig1Str,
							holder.imgBig1, options);
					// Type "3" marks a video post: its cover opens the video page with the video
					// URL. Other types open the photo viewer.
					if (entity.getType().equals("3")) {
						// 最新留言显示要播放的视频
						holder.imgBig1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 点击则进入视频播放页面
								Intent intent = new Intent(context,
										NoticeTvActivity.class);
								intent.putExtra("url", entity.getVideoUrl());
								context.startActivity(intent);
							}
						});
					} else
						holder.imgBig1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										PhotoView2Activity.class);
								String imgUrl = "";
								// The URLs are joined with "|". Example: items a and b give "a|b".
								// In this single-image branch the list holds one item, so the
								// extra is that URL alone.
								for (ItemEntity item : iamgesList) {
									if (imgUrl.equals("")) {
										imgUrl = item.getImgUrl();
									} else
										imgUrl += "|" + item.getImgUrl();
								}
								intent.putExtra("url", imgUrl);
								context.startActivity(intent);
							}
						});
				}
				holder.layBig.setVisibility(View.VISIBLE);
				holder.imgBig1.setVisibility(View.VISIBLE);
				holder.gridview.setVisibility(View.GONE);
				try {
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					// The display width less 70dp of side spacing is the target width for the
					// cover.
					int width = wm.getDefaultDisplay().getWidth();

					int width2 = UtilHelper.dip2px(context, 70);

					width = width - width2;
					// A cover width of "0" restores the inflated size. A parse failure or zero
					// height is swallowed by the empty catch, and a recycled view then keeps the
					// size left by its previous row.
					if (!entity.getCoverWidth().equals("0")) {

						// Worked example: a 1080px screen at density 3 loses 210px, giving width
						// 870. A cover of 800 by 600 gives rate 1.333, so the image and its frame
						// become 870 by 652.
						float rate = Float.parseFloat(entity.getCoverWidth())
								/ Float.parseFloat(entity.getCoverHeight());

						ViewGroup.LayoutParams params = holder.imgBig1
								.getLayoutParams();
						params.height = (int) (width / rate);
						params.width = width;
						holder.imgBig1.setLayoutParams(params);

						ViewGroup.LayoutParams params1 = holder.layBig
								.getLayoutParams();
						params1.height = (int) (width / rate);
						params1.width = width;
						holder.layBig.setLayoutParams(params1);

						Log.e("rate", rate + "width" + width + "  2:" + width2
								+ " height: " + (int) (width / rate) + "  -----"
								+ entity.getCoverWidth() + " h:"
								+ entity.getCoverHeight());
					} else {
						ViewGroup.LayoutParams params = holder.imgBig1
								.getLayoutParams();
						params.height = holder.imgBig1Height;
						params.width = holder.imgBig1Width;
						holder.imgBig1.setLayoutParams(params);

						ViewGroup.LayoutParams params1 = holder.layBig
								.getLayoutParams();
						params1.height = holder.layBigHeight;
						params1.width = holder.layBigWidth;
						holder.layBig.setLayoutParams(params1);
					}
				} catch (Exception e) {
				}

			} else {
				// Each bind builds a new grid adapter. The Activity cast throws ClassCastException
				// if the context is not an Activity.
				ImagesAdapter gridViewAdapter = new ImagesAdapter(
						(Activity) context, iamgesList);

				holder.gridview.setAdapter(gridViewAdapter);
				holder.gridview.setVisibility(View.VISIBLE);
				holder.imgBig1.setVisibility(View.GONE);
				holder.layBig.setVisibility(View.GONE);
			}

		} else {
			// With no pictures, the grid still gets a new adapter, so the previous row's adapter
			// is no longer attached before the grid is hidden.
			ImagesAdapter gridViewAdapter = new ImagesAdapter(
					(Activity) context, null);
			holder.gridview.setAdapter(gridViewAdapter);
			holder.gridview.setVisibility(View.GONE);
			holder.imgBig1.setVisibility(View.GONE);
			holder.layBig.setVisibility(View.GONE);
		}

		// 视频留言显示播放图标
		if (entity.getType().equals("3")) {
			holder.imgPlay.setVisibility(View.VISIBLE);
		} else
			holder.imgPlay.setVisibility(View.GONE);

		holder.layItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the row body opens the notice detail page with the notice id.
				Intent intent = new Intent(context, NoticeInfoActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});

		// A null comment list or an empty string hides the section.
		if (entity.getCommentList() != null) {
			// This label is set whenever the list is non-null, even when the string is empty and
			// the section is hidden.
			holder.lblComments2.setText("所有评论" + entity.getCommentCount() + "条");
			if (!entity.getCommentList().equals("")) {
				holder.layCommentList.setVisibility(View.VISIBLE);
				try {
					List<CommentEntity> listNoticeComments = new ArrayList<CommentEntity>();
					// The text must be a JSON array of objects, each with "contents" and
					// "nickname". Example: [{"contents":"hi","nickname":"x"}] yields one comment.
					// A missing key or malformed text throws JSONException, which is only printed,
					// and the section stays visible.
					JSONArray jsonArray = new JSONArray(entity.getCommentList());
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element is turned back into text and parsed again as an object, so
						// an element that is not an object, such as a bare number, raises
						// JSONException.
						JSONObject json = new JSONObject(jsonArray.opt(i)
								.toString());
						CommentEntity commentEntity = new CommentEntity();
						commentEntity.setContents(json.getString("contents"));
						commentEntity.setNickname(json.getString("nickname"));
						listNoticeComments.add(commentEntity);
					}
					HomeNoticeCommentAdapter homeadapter = new HomeNoticeCommentAdapter(
							(Activity) context, listNoticeComments);
					holder.commentList.setAdapter(homeadapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				holder.layCommentList.setVisibility(View.GONE);
			}
		} else {
			holder.layCommentList.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Asks before spending an "up" on a notice. When upNum is "0", the confirm button opens the
	 * purchase list. Otherwise the confirm button hands the id to the hosting NoticeActivity.
	 * upNum is not changed here.
	 */
	private void doUp(final String noticeID) {
		if (upNum.equals("0")) {

			final InfoDialog dialog = new InfoDialog(context, "提示", "您的顶一顶剩余数量不足，不能置顶。");
			dialog.setConfirmButtonText("立即充值");
			// 点击放弃按钮时，关闭当前dialog
			dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface nDialog, int which) {
					nDialog.dismiss();
				}
			});
			dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface nDialog, int which) {

					// 进入充值页面并关闭dialog
					Intent intent = new Intent(context, MeBuyListActivity.class);
					context.startActivity(intent);
					nDialog.dismiss();
				}
			});
			dialog.show();
		} else {

			// 弹出确定框
			final InfoDialog dialog = new InfoDialog(context, "提示", "您将花费一次顶一顶");
			dialog.setConfirmButtonText("确认");
			// 点击放弃按钮时，关闭当前dialog
			dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface nDialog, int which) {
					nDialog.dismiss();
				}
			});
			dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface nDialog, int which) {
					// The class name must match exactly, so a subclass of NoticeActivity, or any
					// other host, only closes the dialog.
					if (context.getClass().getName()
							.equals("com.beldatro.tv.activity.NoticeActivity")) {
						((NoticeActivity) context).stickyTActivity(noticeID);
					}
					nDialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * On success the label flips between active and inactive and its count moves by one, parsed
	 * from the label's own text. Example: an inactive "5" becomes an active "6". Text that is not
	 * an integer makes parseInt throw NumberFormatException.
	 */
	private void onCollection(String notesID, String isCollect,
			final TextView lblcollectCount) {
		final ColorStateList cs1 = context.getResources().getColorStateList(
				R.color.top_bg);
		final ColorStateList cs2 = context.getResources().getColorStateList(
				R.color.c_c2);
		// 收藏
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(context).getUserId()));
		params.add(new BasicNameValuePair("notesID", notesID));

		// An inactive-coloured label means not yet collected, so the add method is used; otherwise
		// the delete method is used.
		BaseHandler handler = lblcollectCount.getCurrentTextColor() == cs2
				.getDefaultColor() ? new BaseHandler(context,
				App.WsMethod.addTNotesCollect, params) : new BaseHandler(
				context, App.WsMethod.delTNotesCollect, params);

		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {

				// 未收藏状态
				if (lblcollectCount.getCurrentTextColor() == cs2
						.getDefaultColor()) {

					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_f7);

					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					lblcollectCount.setCompoundDrawables(drawable, null, null,
							null);

					lblcollectCount.setTextColor(cs1);
					// 将成为收藏总数
					int count = Integer.parseInt(lblcollectCount.getText()
							.toString());
					lblcollectCount.setText((count + 1) + "");
				} else {

					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_f3);

					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					lblcollectCount.setCompoundDrawables(drawable, null, null,
							null);

					lblcollectCount.setTextColor(cs2);
					// 将成为收藏总数
					int count = Integer.parseInt(lblcollectCount.getText()
							.toString());
					lblcollectCount.setText((count - 1) + "");
				}

			}
		});
		handler.Start();
	}

	/**
	 * The same add-like method is sent whatever the current state. On success the notice entity is
	 * toggled first, then the label if it still shows this notice. Example: isLike "0" with count
	 * "3" becomes "1" with "4", and an inactive label "3" becomes an active "4".
	 */
	private void onLike(final NoticeEntity entity, final TextView lbllikeCount) {
		final String notesID = entity.getId();
		final ColorStateList cs1 = context.getResources().getColorStateList(
				R.color.top_bg);
		final ColorStateList cs2 = context.getResources().getColorStateList(
				R.color.c_c2);
		// 喜欢
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(context).getUserId()));
		params.add(new BasicNameValuePair("notesID", notesID));

		BaseHandler handler = new BaseHandler(context,
				App.WsMethod.addTNotesLike, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				// The notice keeps the new state, so the row shows it when bound again.
				boolean liked = entity.getIsLike().equals("1");
				entity.setIsLike(liked ? "0" : "1");
				entity.setLikeCount(String.valueOf(Integer.parseInt(entity.getLikeCount()) + (liked ? -1 : 1)));

				// If the row was reused for another notice while the request ran, the tag no
				// longer matches and only the entity changes; the new state appears the next time
				// this notice is bound.
				if (!notesID.equals(lbllikeCount.getTag())) {
					return;
				}
				// 未喜欢状态
				if (lbllikeCount.getCurrentTextColor() == cs2.getDefaultColor()) {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_f6);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					lbllikeCount
							.setCompoundDrawables(drawable, null, null, null);
					lbllikeCount.setTextColor(cs1);
					// 将成为喜欢总数
					int count = Integer.parseInt(lbllikeCount.getText()
							.toString());
					lbllikeCount.setText((count + 1) + "");
				} else {

					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_f1);

					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());

					lbllikeCount
							.setCompoundDrawables(drawable, null, null, null);
					lbllikeCount.setTextColor(cs2);
					// 将成为喜欢总数
					int count = Integer.parseInt(lbllikeCount.getText()
							.toString());
					lbllikeCount.setText((count - 1) + "");
				}
			}
		});
		handler.Start();
	}

	/**
	 * Written by a row's share click just before Share() runs; they start as empty strings.
	 */
	private String shareImg = "";
	private String shareContent = "";
	private String shareTitle = "";
	private String shareUrl = "";

	/**
	 * Opens the share panel with six platforms, using the four share fields for image, text, title
	 * and link. Because it is public and reads shared fields, a direct call shares whatever the
	 * last share click stored. The Activity cast throws ClassCastException if the context is not
	 * an Activity.
	 */
	public void Share() {
		// 配置需要分享的相关平台
		UMImage image = new UMImage(context, shareImg);
		new ShareAction((Activity) context)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.SMS, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.QQ).withText(shareContent)
				.withTitle(shareTitle).withTargetUrl(shareUrl).withMedia(image)
				.setCallback(umShareListener).open();
	}

	/**
	 * 监听分享回调
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			// Success is toasted for every platform except those whose enum names are
			// WEIXIN_FAVORITE and SMS; a cancel shows nothing.
			if (!(platform.name().equals("WEIXIN_FAVORITE") || platform.name()
					.equals("SMS"))) {
				Toast.makeText(context, " 分享成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Toast.makeText(context, " 分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

	/**
	 * One holder is stored in each inflated row's tag and reused on every bind of that row.
	 */
	class ViewHolder {
		// 留言头像
		public ImageView imgLogo;
		// 留言名称
		public TextView lblNickname;
		// 留言时间
		public TextView lblAddDate;
		// 留言内容
		public TextView lblConstent;
		// 点赞
		public TextView lbllikeCount;
		public GridView gridview;
		public ImageView imgBig1;
		/**
		 * The inflated sizes of the large image and its frame, used to restore a reused row when a
		 * cover width is "0".
		 */
		public int imgBig1Width, imgBig1Height, layBigWidth, layBigHeight;

		public LinearLayout layForward;
		public LinearLayout layBig;
		public TextView lblFrwardNickname;

		// 评论数量
		public TextView lblCommentsCount;
		public TextView lblForwardTxt;
		public LinearLayout layForwardTxt;
		public LinearLayout layCommentList;
		// 视频播放图标
		public ImageView imgPlay;

		/**
		 * Holds the comment preview; getView gives it a new adapter on each bind that has comment
		 * text.
		 */
		public NoScrollListView commentList;

		public LinearLayout layItem;

		public TextView lblShare;
		/**
		 * Its text colour doubles as the collect state that onCollection reads.
		 */
		public TextView lblCollect;
		public TextView lblComments2;

	}
}
