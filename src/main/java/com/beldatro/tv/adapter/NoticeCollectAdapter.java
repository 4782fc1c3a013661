/*
 * Binds a list of NoticeEntity posts to feed rows, each showing the author's avatar, name and
 * time, the post text, an optional forwarded-from block, and either one resized picture, a grid of
 * pictures or none. getView inflates item_notice_collect once per recycled row and keeps its child
 * views in a ViewHolder stored as the row's tag. It then sets the labels, images, visibilities and
 * click handlers from the current entity. Taps open NoticeTvActivity for a video cover,
 * PhotoView2Activity for a single picture, or NoticeInfoActivity for the whole item.
 */
package com.beldatro.tv.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.NoticeInfoActivity;
import com.beldatro.tv.activity.NoticeTvActivity;
import com.beldatro.tv.activity.PhotoView2Activity;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.AutoNextLineLinearlayout;
import com.beldatro.tv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class NoticeCollectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter keeps the caller's list itself rather than a copy, so addList, Clear and edits
	 * through getList all change that same list.
	 */
	private List<NoticeEntity> entitys;

	public NoticeCollectAdapter(Context context, List<NoticeEntity> notices) {
		this.context = context;
		if (notices == null)
			entitys = new ArrayList<NoticeEntity>();
		else
			entitys = notices;
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must do that for the list view
	 * to refresh; a null argument throws from addAll.
	 */
	public void addList(List<NoticeEntity> list) {
		entitys.addAll(list);
	}

	public List<NoticeEntity> getList() {
		return this.entitys;
	}

	/**
	 * Empties the shared list in place; as with addList, the view is not told to refresh here.
	 */
	public void Clear() {
		entitys.clear();
	}

	public int getCount() {
		return entitys.size();
	}

	public Object getItem(int position) {
		return entitys.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id changes whenever items before it are added
	 * or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public String upNum = "0";

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		final NoticeEntity entity = entitys.get(position);
		final List<ItemEntity> iamgesList;
		String imgBig1Str;
		final ViewHolder viewHolder;
		// Only a fresh inflation looks up the child views; a recycled row reuses the holder from
		// its tag, so the tag must be set before the row is returned.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_notice_collect,
					null);
			viewHolder = new ViewHolder();

			viewHolder.imgLogo = (ImageView) convertView
					.findViewById(R.id.imgLogo);// 头像图片
			viewHolder.lblNickname = (TextView) convertView
					.findViewById(R.id.lblNickname);// 昵称
			viewHolder.lblAddDate = (TextView) convertView
					.findViewById(R.id.lblAddDate);// 添加时间

			viewHolder.lblConstent = (TextView) convertView
					.findViewById(R.id.lblConstent); // 原始主题

			viewHolder.gridview = (GridView) convertView
					.findViewById(R.id.grdPic); // 图片多图
			viewHolder.imgBig1 = (ImageView) convertView
					.findViewById(R.id.imgBig1); // 图片单图
			viewHolder.lblFrwardNickname = (TextView) convertView
					.findViewById(R.id.lblFrwardNickname);// 合转发

			viewHolder.lblForwardTxt = (TextView) convertView
					.findViewById(R.id.lblForwardTxt);

			viewHolder.layForwardTxt = (LinearLayout) convertView
					.findViewById(R.id.layForwardTxt);

			viewHolder.layContents = (AutoNextLineLinearlayout) convertView
					.findViewById(R.id.layContents);
			viewHolder.layForward = (LinearLayout) convertView
					.findViewById(R.id.layForward);
			viewHolder.layBig = (LinearLayout) convertView
					.findViewById(R.id.layBig);

			viewHolder.layCommentList = (LinearLayout) convertView
					.findViewById(R.id.layCommentList);

			viewHolder.imgPlay = (ImageView) convertView
					.findViewById(R.id.imgPlay);// 播放按钮
			viewHolder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);// 评论

			// These four sizes are the layout's own values, taken before any resizing below and
			// saved once per inflated row, so the cover-less case can restore them on a recycled
			// row.
			viewHolder.imgBig1Width = viewHolder.imgBig1.getLayoutParams().width;
			viewHolder.imgBig1Height = viewHolder.imgBig1.getLayoutParams().height;
			viewHolder.layBigWidth = viewHolder.layBig.getLayoutParams().width;
			viewHolder.layBigHeight = viewHolder.layBig.getLayoutParams().height;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.lblNickname.setText(entity.getNickname());
		viewHolder.lblAddDate.setText(entity.getAddTime());

		String forwardNickname = "";
		String forwardHistory = "";
		String forwardID = entity.getForwardID();
		// A forward id of "0" marks an original post. Any other value shades the block and shows
		// the forwarded-from part; for such a post the top label gets the forward text, while the
		// inner label gets this entity's own contents.
		if (!forwardID.equals("0")) {
			viewHolder.layForward.setBackgroundResource(R.color.winbg);
			viewHolder.layForwardTxt.setVisibility(View.VISIBLE);

			forwardNickname = entity.getForwardNickname();
			forwardHistory = entity.getForwardHistory();

			// Nicknames and ids are comma separated and paired by index; a nickname without a
			// forwardHistory entry gets an empty id. For "a,b,c" the label shows "@c", and a
			// and b become items with their matching ids.
			String[] arrForwardNickname = forwardNickname.split(",");
			String[] arrForwardHistory = forwardHistory.split(",");

			final List<ItemEntity> arrForward = new ArrayList<ItemEntity>();
			for (int i = 0; i < arrForwardNickname.length; i++) {
				String forwardNickname1 = arrForwardNickname[i];
				String forwardID1 = i < arrForwardHistory.length ? arrForwardHistory[i] : "";
				if (i == (arrForwardNickname.length - 1)) {
					viewHolder.lblFrwardNickname
							.setText("@" + forwardNickname1);
				} else {
					ItemEntity item = new ItemEntity();
					item.setName(forwardNickname1);
					item.setId(forwardID1);
					arrForward.add(item);
				}
			}

			viewHolder.lblConstent.setText(entity.getForwardTxt());
			viewHolder.lblForwardTxt.setText(entity.getContents());

		} else {
			// Original posts clear both forward labels and hide their block, since a recycled row
			// may still hold a forwarded post's text.
			viewHolder.lblConstent.setText(entity.getContents());
			viewHolder.lblFrwardNickname.setText("");
			viewHolder.lblForwardTxt.setText("");

			viewHolder.layForwardTxt.setVisibility(View.GONE);
			viewHolder.layForward.setBackgroundResource(R.color.White);

		}

		// 头像
		if (!TextUtils.isEmpty(entity.getHeadPortrait())) {

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(entity.getHeadPortrait(),
					viewHolder.imgLogo, options);

		} else {
			// Cancelling the pending load keeps an avatar requested for an earlier entity on this
			// recycled view from arriving after the image is cleared.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.imgLogo);
			viewHolder.imgLogo.setImageDrawable(null);
		}

		// 图片
		if (!entity.getPicUrl().equals("")) {
			// The ";"-separated URLs become one ItemEntity each, and the first is kept for the
			// single-image view. "a.jpg" gives one item and the big image; "a.jpg;b.jpg" gives two
			// and the grid. A trailing ";" adds no item, because String.split drops trailing empty
			// strings.
			imgBig1Str = "";
			final String[] images = entity.getPicUrl().split(";");

			iamgesList = new ArrayList<ItemEntity>();
			for (int i = 0; i < images.length; i++) {

				String imgUrl = images[i];

				ItemEntity item = new ItemEntity();
				if (i == 0) {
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
							viewHolder.imgBig1, options);

					// Type "3" is a video: the picture is its cover, and a tap plays the entity's
					// video URL instead of opening the picture.
					if (entity.getType().equals("3")) {
						viewHolder.imgBig1
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(context,
												NoticeTvActivity.class);
										intent.putExtra("url",
												entity.getVideoUrl());
										context.startActivity(intent);
									}
								});
					} else { // 大图查看
						viewHolder.imgBig1
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										Intent intent = new Intent(context,
												PhotoView2Activity.class);

										// The viewer gets all URLs joined by "|", built at tap
										// time from the captured list; with one image this is just
										// that URL.
										String imgUrl = "";
										for (ItemEntity image : iamgesList) {
											if (imgUrl.equals("")) {
												imgUrl = image.getImgUrl();
											} else {
												imgUrl += ("|" + image
														.getImgUrl());
											}

										}
										intent.putExtra("url", imgUrl);
										context.startActivity(intent);
									}
								});
					}
				}
				viewHolder.layBig.setVisibility(View.VISIBLE);
				viewHolder.imgBig1.setVisibility(View.VISIBLE);
				viewHolder.gridview.setVisibility(View.GONE);

				// Any exception in this block, such as a cover size that Float.parseFloat can't
				// read, skips the rest of it and leaves the row's sizes as they were.
				try {

					// The picture is given the screen width minus the value UtilHelper.dip2px
					// returns for 70.
					@SuppressWarnings("deprecation")
					int width = ((WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getWidth();

					int margin = UtilHelper.dip2px(context, 70); // 屏幕间隔总和
					width = width - margin;

					// A cover width of "0" means no size is known, so the inflated size is restored.
					// Height is width / (coverWidth / coverHeight). With 870px free and a 400x200
					// cover, the rate is 2.0 and the height is 435px. A cover height of "0" gives
					// an infinite rate and a height of 0.
					if (!entity.getCoverWidth().equals("0")) {
						float rate = Float.parseFloat(entity.getCoverWidth())
								/ Float.parseFloat(entity.getCoverHeight());
						ViewGroup.LayoutParams params1 = viewHolder.imgBig1
								.getLayoutParams();

						params1.height = (int) (width / rate);
						params1.width = width;
						viewHolder.imgBig1.setLayoutParams(params1);

						params1 = viewHolder.layBig.getLayoutParams();
						params1.height = (int) (width / rate);
						params1.width = width;
						viewHolder.layBig.setLayoutParams(params1);

						Log.e("rate", "" + rate + "width" + width + "  2:" + margin
								+ " height: " + ((int) (width / rate))
								+ "  -----" + entity.getCoverWidth() + " h:"
								+ entity.getCoverHeight());
					} else {
						ViewGroup.LayoutParams params1 = viewHolder.imgBig1
								.getLayoutParams();
						params1.width = viewHolder.imgBig1Width;
						params1.height = viewHolder.imgBig1Height;
						viewHolder.imgBig1.setLayoutParams(params1);

						params1 = viewHolder.layBig.getLayoutParams();
						params1.width = viewHolder.layBigWidth;
						params1.height = viewHolder.layBigHeight;
						viewHolder.layBig.setLayoutParams(params1);
					}

				} catch (Exception ex) {
				}

			} else { // 显示多图

				// The grid gets a new ImagesAdapter on each bind; the cast means context must be
				// an Activity here, or a ClassCastException is thrown.
				ImagesAdapter gridViewAdapter = new ImagesAdapter(
						(Activity) context, iamgesList);
				viewHolder.gridview.setAdapter(gridViewAdapter);
				viewHolder.gridview.setVisibility(View.VISIBLE);
				viewHolder.imgBig1.setVisibility(View.GONE);
			}

		} else {
			// Replacing the adapter detaches the previous post's image list from a recycled grid
			// before the grid is hidden.
			ImagesAdapter gridViewAdapter = new ImagesAdapter(
					(Activity) context, null);
			viewHolder.gridview.setAdapter(gridViewAdapter);
			viewHolder.gridview.setVisibility(View.GONE);
			viewHolder.imgBig1.setVisibility(View.GONE);
			viewHolder.layBig.setVisibility(View.GONE);
		}

		if (entity.getType().equals("3")) { // 视频
			viewHolder.imgPlay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgPlay.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind so a recycled row opens the current entity's
		// detail page, passed by its id under "id".
		viewHolder.layItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(context, NoticeInfoActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});

		return convertView;

	}

	/**
	 * Per-row cache of child views, stored as the row's tag and filled once when the row is
	 * inflated.
	 */
	class ViewHolder {

		public TextView lbllikeCount;
		public TextView lblUp;

		public ImageView imgLogo;
		public TextView lblNickname;
		public TextView lblAddDate;
		public TextView lblConstent;

		public GridView gridview;

		public ImageView imgBig1;
		/**
		 * These sizes come from the freshly inflated layout and stay fixed for the holder's life,
		 * even after the views are resized for a cover.
		 */
		public int imgBig1Width;
		public int imgBig1Height;
		public int layBigWidth;
		public int layBigHeight;

		public TextView lblFrwardNickname;// @指定人
		public TextView lblForwardTxt; // 转发现内容

		public LinearLayout layForwardTxt; // 转发框

		public AutoNextLineLinearlayout layContents; // 人名区

		public LinearLayout layForward; // 区
		public LinearLayout layBig; // 大图区
		public LinearLayout layCommentList; // 评论区
		public ImageView imgPlay; // 播放提示
		public LinearLayout layItem; // 跳转评论
		public NoScrollListView commentList; // 评论列表
		public TextView lblCommentsCount; // 评论数

	}
}
