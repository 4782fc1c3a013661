/*
 * Backs a list view with notice entries, inflating item_me_notice once per recycled row and
 * keeping its child views in a ViewHolder stored as the row's tag. Each bind fills counts, dates
 * and author. It shows a forwarded post's chain when present, and either one screen-width image or
 * a grid of images. It wires taps to like, sticky, detail, share and a popup menu. Server calls go
 * through BaseHandler with the stored user id; their callbacks update the tapped label, the entity
 * or MeNoticeActivity. Four share fields are written by a tap just before Share() reads them. The
 * public upNum is read by doUp. The context is cast to Activity for the image grid and for
 * sharing, so it must be one.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.beldatro.tv.activity.MeNoticeActivity;
import com.beldatro.tv.activity.NoticeInfoActivity;
import com.beldatro.tv.activity.NoticeTvActivity;
import com.beldatro.tv.activity.PhotoView2Activity;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MeNoticeAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list by reference when one is given, so addList and Clear change that
	 * same list; neither notifies the view, so the caller still needs notifyDataSetChanged for a
	 * redraw.
	 */
	private List<NoticeEntity> entitys;
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Remaining sticky count as text, set from outside the adapter; doUp only compares it with
	 * "0", so any other value, including an empty string, leads to the confirm dialog.
	 */
	public String upNum = "0";
	/**
	 * These four share fields are filled by the row's share tap or the popup's first entry right
	 * before Share() reads them, and keep the last values between shares.
	 */
	private String shareImg = "";
	private String shareContent = "";
	private String shareTitle = "";
	private String shareUrl = "";

	public MeNoticeAdapter(Context context, List<NoticeEntity> resultList) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		if (resultList == null) {
			entitys = new ArrayList<NoticeEntity>();
		} else {
			entitys = resultList;
		}

	}

	public void addList(List<NoticeEntity> list) {
		entitys.addAll(list);
	}

	public List<NoticeEntity> getList() {
		return this.entitys;
	}

	public void Clear() {
		this.entitys.clear();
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
		// The position serves as the id, so ids follow list order rather than the notice id.
		return position;
	}

	/**
	 * Caches one row's child views. It also caches the big image's and its container's layout
	 * sizes as inflated, which a recycled row needs to undo an earlier resize.
	 */
	class ViewHolder {
		public TextView lblUp, lblNickname,
				lblConstent, lbllikeCount, lblCommentsCount, lblAddDate,
				lblDate1, lblDate2;
		public TextView lblFrwardNickname;
		public TextView lblForwardTxt;
		public LinearLayout layForward;
		public GridView gridview;
		public LinearLayout layForwardTxt;
		public ImageView imgBig1;
		public LinearLayout layBig, layMore, layShare;
		public TextView lblMore, lblShare;
		public ImageView imgPlay;
		public LinearLayout layItem;
		/**
		 * Filled once at inflate time, before any bind changes the layout params, so they keep the
		 * layout file's own sizes.
		 */
		public int imgBigWidth, imgBigHeight, layBigWidth, layBigHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NoticeEntity entity = entitys.get(position);
		ViewHolder holder = null;
		// Inflates and looks up views only for a new row; a recycled row reuses the holder from
		// its tag. Every branch below therefore resets what an earlier notice may have left.
		if (convertView == null) {
			convertView = View
					.inflate(this.context, R.layout.item_me_notice, null);
			holder = new ViewHolder();
			holder.layItem = (LinearLayout) convertView
					.findViewById(R.id.layItem);
			holder.lblCommentsCount = (TextView) convertView
					.findViewById(R.id.lblCommentsCount);
			holder.lblDate1 = (TextView) convertView.findViewById(R.id.lblDate1);
			holder.lblDate2 = (TextView) convertView.findViewById(R.id.lblDate2);
			holder.lblNickname = (TextView) convertView
					.findViewById(R.id.lblNickname);
			holder.lblAddDate = (TextView) convertView
					.findViewById(R.id.lblAddDate);
			holder.lblConstent = (TextView) convertView
					.findViewById(R.id.lblConstent);
			holder.lbllikeCount = (TextView) convertView
					.findViewById(R.id.lbllikeCount);
			holder.lblUp = (TextView) convertView.findViewById(R.id.lblUp);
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
			holder.layBig = (LinearLayout) convertView.findViewById(R.id.layBig);
			// Read before any resize of this row, so these are the layout's values and can restore
			// a row later bound to an entity without a cover width.
			holder.imgBigWidth = holder.imgBig1.getLayoutParams().width;
			holder.imgBigHeight = holder.imgBig1.getLayoutParams().height;
			holder.layBigWidth = holder.layBig.getLayoutParams().width;
			holder.layBigHeight = holder.layBig.getLayoutParams().height;
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);
			holder.lblMore = (TextView) convertView.findViewById(R.id.lblMore);
			holder.layShare = (LinearLayout) convertView.findViewById(R.id.layShare);
			holder.lblShare = (TextView) convertView.findViewById(R.id.lblShare);
			holder.layMore = (LinearLayout) convertView.findViewById(R.id.layMore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copies let the anonymous listeners below capture the row and holder, since holder
		// itself is reassigned above.
		final View itemView = convertView;
		holder.lblCommentsCount.setText(entity.getCommentCount());
		holder.lblDate2.setText(entity.getMonth());
		holder.lblDate1.setText(entity.getDay());
		final String isLike = entity.getIsLike();
		final ViewHolder holderRef = holder;
		entity.getIsCollect();
		ColorStateList cs1 = context.getResources().getColorStateList(
				R.color.top_bg);
		ColorStateList cs2 = context.getResources().getColorStateList(
				R.color.c_c2);

		// The like state drives both icon and text colour. onLike later reads the colour back
		// (c_c2 means not liked) to choose how to flip the label, so these colours double as
		// state.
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

		holder.lbllikeCount.setText(entity.getLikeCount());
		// Tagging with the notice id lets onLike's callback detect that this recycled label now
		// shows a different notice.
		holder.lbllikeCount.setTag(entity.getId());

		holder.lbllikeCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is passed with the entity, so the count shown is updated in place
				// without rebinding the row.
				onLike(entity, holderRef.lbllikeCount);
			}
		});

		// Sticky requests go through doUp, which only asks for confirmation or offers the purchase
		// page.
		holder.lblUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doUp(entity.getId());
			}
		});

		holder.lblNickname.setText(entity.getNickname());
		holder.lblAddDate.setText(entity.getAddTime());

		String forwardID = entity.getForwardID();

		// A forwardID of "0" marks an original post; any other value shows the forwarded block
		// with the forwarder's text on top and the original contents below.
		if (!forwardID.equals("0")) {
			holder.layForward.setBackgroundResource(R.color.winbg);
			holder.layForwardTxt.setVisibility(View.VISIBLE);

			String forwardNickname = entity.getForwardNickname();
			String forwardHistory = entity.getForwardHistory();

			// Both fields are comma lists read by the same index; a nickname without a history
			// entry gets an empty id. For "a,b,c" the label shows "@c", and a and b become
			// items.
			String[] arrForwardNickname = forwardNickname.split(",");
			String[] arrForwardHistory = forwardHistory.split(",");

			List<ItemEntity> arrForward = new ArrayList<ItemEntity>();

			for (int i = 0; i < arrForwardNickname.length; i++) {
				String forwardName = arrForwardNickname[i];
				String historyId = i < arrForwardHistory.length ? arrForwardHistory[i] : "";
				if (i == arrForwardNickname.length - 1) {
					holder.lblFrwardNickname.setText("@" + forwardName);

				} else {
					ItemEntity item = new ItemEntity();
					item.setName(forwardName);
					item.setId(historyId);
					arrForward.add(item);
				}
			}

			// Here the main label gets the forwarder's text, while the original contents move into
			// the forwarded block.
			holder.lblConstent.setText(entity.getForwardTxt());

			holder.lblForwardTxt.setText(entity.getContents());

		} else {
			// Clears the forwarded fields and background so a recycled row that last showed a
			// forward shows none of it.
			holder.lblConstent.setText(entity.getContents());

			holder.lblFrwardNickname.setText("");
			holder.lblForwardTxt.setText("");
			holder.layForwardTxt.setVisibility(View.GONE);
			holder.layForward.setBackgroundResource(R.color.White);
		}

		// Picture URLs are split on ";". For "a.jpg;b.jpg" there are two items and the grid is
		// used; "a.jpg;" yields one item, because split drops trailing empty strings, and takes
		// the big-image path.
		if (!entity.getPicUrl().equals("")) {
			String[] images = entity.getPicUrl().split(";");
			String imgBig1Str = "";
			final List<ItemEntity> iamgesList = new ArrayList<ItemEntity>();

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
							holder.imgBig1, options);

					// Type "3" rows treat the image as a video cover: tapping opens the video
					// screen with the video URL instead of the photo viewer.
					if (entity.getType().equals("3")) {
						// 视频
						holder.imgBig1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										NoticeTvActivity.class);
								intent.putExtra("url", entity.getVideoUrl());
								context.startActivity(intent);
							}
						});
					} else {
						holder.imgBig1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										PhotoView2Activity.class);
								String imgUrl = "";

								// URLs are joined with "|", so ["a","b"] gives "a|b"; in this
								// one-image branch the list holds a single URL, which is passed as
								// is.
								for (ItemEntity item : iamgesList) {
									if (imgUrl.equals("")) {
										imgUrl = item.getImgUrl();
									} else {
										imgUrl = imgUrl + "|"
												+ item.getImgUrl();
									}
								}
								intent.putExtra("url", imgUrl);
								context.startActivity(intent);
							}
						});
					}

				}
				// Visibility is set even when the URL is empty, so the big image area still shows,
				// with whatever the image view last held.
				holder.layBig.setVisibility(View.VISIBLE);
				holder.imgBig1.setVisibility(View.VISIBLE);
				holder.gridview.setVisibility(View.GONE);

				// 重新计算图片高度
				try {
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();

					// 再减掉两侧的距离
					int sideMargin = UtilHelper.dip2px(context, 70);
					width = width - sideMargin;

					// A width of "0" skips resizing and restores the layout's own size. A parse
					// failure lands in the catch and also leaves the size unchanged.
					if (!entity.getCoverWidth().equals("0")) {
						// The image is scaled to the free width, keeping the cover's aspect ratio.
						// With a 1080 px screen and a 210 px margin, width is 870; a 1280x720
						// cover gives rate 1.78 and height 489. A cover height of "0" makes rate
						// infinite and the height 0. An empty or non-numeric size throws into the
						// catch, skipping the resize.
						float rate = Float.parseFloat(entity.getCoverWidth())
								/ Float.parseFloat(entity.getCoverHeight());

						LayoutParams imgParams = holder.imgBig1
								.getLayoutParams();
						imgParams.height = (int) (width / rate);
						imgParams.width = width;
						holder.imgBig1.setLayoutParams(imgParams);

						LayoutParams layBigParams = holder.layBig
								.getLayoutParams();
						layBigParams.height = (int) (width / rate);
						layBigParams.width = width;
						holder.layBig.setLayoutParams(layBigParams);
					} else {
						// Restores the sizes cached at inflate time so a row reused from a resized
						// cover does not keep that cover's size.
						LayoutParams imgParams = holder.imgBig1
								.getLayoutParams();
						imgParams.height = holder.imgBigHeight;
						imgParams.width = holder.imgBigWidth;
						holder.imgBig1.setLayoutParams(imgParams);

						LayoutParams layBigParams = holder.layBig
								.getLayoutParams();
						layBigParams.height = holder.layBigHeight;
						layBigParams.width = holder.layBigWidth;
						holder.layBig.setLayoutParams(layBigParams);
					}
				} catch (Exception ex) {

				}

			} else {
				// A new grid adapter is built on each bind from this row's image list; the
				// Activity cast fails if the adapter was built with a plain Context.
				ImagesAdapter gridViewAdapter = new ImagesAdapter(
						(Activity) context, iamgesList);
				holder.gridview.setAdapter(gridViewAdapter);
				holder.gridview.setVisibility(View.VISIBLE);
				holder.imgBig1.setVisibility(View.GONE);
				holder.layBig.setVisibility(View.GONE);
			}

		} else {
			// With no pictures the grid still gets an adapter with a null list, replacing any
			// adapter a recycled row carried.
			ImagesAdapter gridViewAdapter = new ImagesAdapter(
					(Activity) context, null);
			holder.gridview.setAdapter(gridViewAdapter);
			holder.gridview.setVisibility(View.GONE);
			holder.imgBig1.setVisibility(View.GONE);
			holder.layBig.setVisibility(View.GONE);
		}

		// The play icon marks video rows (type "3") whatever the picture branch was.
		if (entity.getType().equals("3")) {
			holder.imgPlay.setVisibility(View.VISIBLE);
		} else {
			holder.imgPlay.setVisibility(View.GONE);
		}

		// Tapping anywhere on the row opens the detail screen with the notice id.
		holder.layItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NoticeInfoActivity.class);
				intent.putExtra("id", entity.getId());
				context.startActivity(intent);
			}
		});

		holder.lblMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(itemView, v, entity);
			}
		});

		// Sharing from the row needs a logged-in user and uses the server's share URL, cover,
		// description and title, unlike the popup's share entry.
		holder.lblShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (App.checkLogin(context)) {
					shareUrl = entity.getShareUrl();
					shareImg = entity.getShareCover();
					shareContent = entity.getShareDesc();
					shareTitle = entity.getShareTitle();

					Share();
				}
			}
		});

		// 是否显示更多
		if (context.getClass().getName()
				.equals("com.beldatro.tv.activity.MeNoticeActivity")) {
			// Only when the context's exact class is MeNoticeActivity does the row show the more
			// menu instead of the share button; a subclass has a different class name and gets the
			// share button.
			holder.layMore.setVisibility(View.VISIBLE);
			holder.layShare.setVisibility(View.GONE);
		} else {
			holder.layMore.setVisibility(View.GONE);
			holder.layShare.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	/**
	 * Builds a new popup on every tap and keeps it in the field so the two entries' listeners can
	 * dismiss it. Menu taps use the entity passed in.
	 */
	private void showPopupWindow(View itemView, View anchor,
			final NoticeEntity entity) {
		// 利用layoutInflater获得View
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.layout_pop_notice,
				null);

		LinearLayout layBackground = (LinearLayout) popupView
				.findViewById(R.id.layBackground);

		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Focus plus a background drawable lets the popup close on an outside touch or Back; the
		// drawable is fully transparent so only the inflated layout is seen.
		popupWindow.setFocusable(true);
		layBackground.setFocusableInTouchMode(true);
		ColorDrawable background = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(background);
		// Drops the popup below the tapped label, shifted 80 pixels right.
		popupWindow.showAsDropDown(anchor, 80, 0);

		TextView menu1 = (TextView) popupView.findViewById(R.id.menu1);
		menu1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For video rows the shared link is the video URL, otherwise the notice URL; the
				// image, text and title come from the notice itself.
				if(entity.getType().equals("3")){
					shareUrl = entity.getVideoUrl();
				}else{
					shareUrl = entity.getUrl();
				}
				
				shareImg = entity.getCover();
				shareContent = entity.getContents();
				shareTitle = entity.getNickname() + "的发布";
				Share();
				popupWindow.dismiss();
			}
		});

		// Deletes at once, with no confirmation, then closes the popup while the request runs.
		TextView menu2 = (TextView) popupView.findViewById(R.id.menu2);
		menu2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delNotice(entity.getId());
				popupWindow.dismiss();
			}
		});
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			// A success toast is shown for every platform but the favorite target and SMS; errors
			// always toast, and a cancel does nothing.
			if (!platform.name().equals("WEIXIN_FAVORITE") && !platform.name().equals("SMS")) {
				Toast.makeText(MeNoticeAdapter.this.context, " 分享成功",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MeNoticeAdapter.this.context, " 分享失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			
		}
	};

	public void Share() {
		// Reads the four share fields as they stand, so a caller must set them first; the context
		// is cast to Activity, as the share panel needs one.
		UMImage image = new UMImage(context, shareImg);

		// Opens the share panel with six platforms; the result comes back through umShareListener.
		new ShareAction((Activity) MeNoticeAdapter.this.context)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.SMS, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.QQ).withText(shareContent)
				.withTitle(shareTitle).withTargetUrl(shareUrl).withMedia(image)
				.setCallback(umShareListener).open();
	}

	/**
	 * 置顶一个动态
	 * 
	 * @param noticeID
	 */
	private void doUp(final String noticeID) {
		// With no sticky uses left the confirm button leads to the purchase list instead; nothing
		// is sent to the server here.
		if (this.upNum.equals("0")) {
			InfoDialog dialog = new InfoDialog(this.context, "提示",
					"您的顶一顶剩余数量不足，不能置顶。");
			dialog.setConfirmButtonText("立即充值");
			
			dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context,
									MeBuyListActivity.class);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});
			dialog.show();
		} else {

			// upNum is not decreased here; any change to the count comes from outside the adapter.
			InfoDialog dialog = new InfoDialog(this.context, "提示", "您将花费一次顶一顶");
			dialog.setConfirmButtonText("确认");
			
			dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirming only does something when the context's exact class is
					// MeNoticeActivity; elsewhere the dialog just closes.
					if (context.getClass().getName()
							.equals("com.beldatro.tv.activity.MeNoticeActivity")) {
						((MeNoticeActivity) context)
								.stickyTActivity(noticeID);
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * 收藏
	 * 
	 * @param notesID
	 * @param isCollect
	 * @param lblcollectCount
	 */
	private void onCollection(final String notesID, final String isCollect,
			final TextView lblcollectCount) {
		// Collection state is read from the label's text colour: c_c2 means not collected.
		ColorStateList cs1 = context.getResources()
				.getColorStateList(R.color.top_bg);
		ColorStateList cs2 = context.getResources().getColorStateList(
				R.color.c_c2);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(context).getUserId()));
		params.add(new BasicNameValuePair("notesID", notesID));

		BaseHandler handler = null;

		// The colour picks the add or the delete call; the callback checks the colour again, so
		// the label flips only once the server answers.
		if (lblcollectCount.getCurrentTextColor() == cs2.getDefaultColor()) {
			handler = new BaseHandler(MeNoticeAdapter.this.context,
					App.WsMethod.addTNotesCollect, params);
		} else {

			handler = new BaseHandler(MeNoticeAdapter.this.context,
					App.WsMethod.delTNotesCollect, params);
		}
		handler.showNoneMessage = true;

		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> result) {

				// Flips icon and colour and moves the count by one from the label's own text,
				// which must parse as an integer; "3" becomes "4" on add and "2" on delete.
				if (lblcollectCount.getCurrentTextColor() == cs2
						.getDefaultColor()) {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_f7);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					lblcollectCount.setCompoundDrawables(drawable, null, null,
							null);
					lblcollectCount.setTextColor(cs1);

					int count = Integer.parseInt(lblcollectCount.getText()
							.toString());

					lblcollectCount.setText("" + (count + 1));
				} else {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_f3);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					lblcollectCount.setCompoundDrawables(drawable, null, null,
							null);
					lblcollectCount.setTextColor(cs2);

					int count = Integer.parseInt(lblcollectCount.getText()
							.toString());

					lblcollectCount.setText("" + (count - 1));
				}
			}
		});
		handler.Start();
	}

	/**
	 * 点赞
	 * 
	 * @param entity
	 * @param lbllikeCount
	 */
	private void onLike(final NoticeEntity entity,
			final TextView lbllikeCount) {
		// Always calls the add-like method whatever the current state; the callback then toggles
		// the local state either way.
		final String notesID = entity.getId();
		ColorStateList cs1 = context.getResources().getColorStateList(
				R.color.top_bg);
		ColorStateList cs2 = context.getResources().getColorStateList(
				R.color.c_c2);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(context).getUserId()));
		params.add(new BasicNameValuePair("notesID", notesID));

		BaseHandler handler = new BaseHandler(MeNoticeAdapter.this.context,
				App.WsMethod.addTNotesLike, params);
		// The flag is passed to BaseHandler with each request, together with the user id and
		// notice id.
		handler.showNoneMessage = true;

		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> result) {
				// The notice keeps the new state, so the row shows it when bound again.
				boolean liked = entity.getIsLike().equals("1");
				// For isLike "0" and likeCount "5" the entity becomes "1" and "6"; from "1" and
				// "6" it goes back to "0" and "5".
				entity.setIsLike(liked ? "0" : "1");
				entity.setLikeCount(String.valueOf(Integer.parseInt(entity.getLikeCount()) + (liked ? -1 : 1)));

				// If the label has been rebound to another notice while the request ran, only the
				// entity changes and the visible row is left alone.
				if (!notesID.equals(lbllikeCount.getTag())) {
					return;
				}
				// The label is flipped from its current colour and its own text, not from the
				// entity, so label and entity stay in step only if both started equal.
				if (lbllikeCount.getCurrentTextColor() == cs2
						.getDefaultColor()) {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_f6);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					lbllikeCount.setCompoundDrawables(drawable, null, null,
							null);
					lbllikeCount.setTextColor(cs1);

					int count = Integer.parseInt(lbllikeCount.getText()
							.toString());

					lbllikeCount.setText("" + (count + 1));
				} else {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_f1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					lbllikeCount.setCompoundDrawables(drawable, null, null,
							null);
					lbllikeCount.setTextColor(cs2);

					int count = Integer.parseInt(lbllikeCount.getText()
							.toString());

					lbllikeCount.setText("" + (count - 1));
				}
			}
		});
		handler.Start();
	}

	/**
	 * Deletes one notice by id; the key here is "id", not the "notesID" used by the like and
	 * collect calls.
	 */
	private void delNotice(final String notesID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(context).getUserId()));
		params.add(new BasicNameValuePair("id", notesID));

		BaseHandler handler = new BaseHandler(MeNoticeAdapter.this.context,
				App.WsMethod.delTNotesByID, params);
		handler.showNoneMessage = true;

		// The adapter's list is not edited; after the server answers, only a MeNoticeActivity
		// context is asked to reload through checkedWifi, and other screens keep the deleted row.
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> result) {
				// 刷新自己页面数据
				if (MeNoticeAdapter.this.context.getClass().getName()
						.equals("com.beldatro.tv.activity.MeNoticeActivity")) {
					((MeNoticeActivity) MeNoticeAdapter.this.context)
							.checkedWifi();
				}
			}
		});
		// Starts the request; the success listener above must be set before this call to receive
		// the result.
		handler.Start();
	}

}
