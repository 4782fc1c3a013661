/*
 * Shows the detail screen of a single post, picked by the "id" intent extra: its author, date,
 * text, forward chain, pictures or video cover, like, collect and comment counts, and the first
 * page of comments. onCreate binds the views and then starts two server requests. The first fills
 * every view and attaches the like, collect, share, avatar and picture taps inside its response
 * callback. The second fills the comment list. Liked and collected state lives only in the text
 * colour of the count labels, and onLike and onCollection read that colour to choose what to do
 * and to flip the icon and count once the server answers. Sharing hands data over through four
 * share fields that the share tap sets just before calling Share.
 */
package com.beldatro.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.beldatro.tv.adapter.CommentAdapter;
import com.beldatro.tv.adapter.ImagesAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CommentEntity;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.entity.NoticeEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.NoticeCommentHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is the click listener only for the back button, the comment send button and the
 * more-comments label. Every other tap gets an anonymous listener once the post has loaded.
 */
public class NoticeInfoActivity extends BaseActivity implements
        View.OnClickListener {
    public TextView lblNickname;
    public TextView lblAddDate;
    public TextView lblConstent;
    public GridView gridview;
    public ImageView imgBig1;
    /**
     * Besides the count, this label's text colour serves as the liked flag: the c_c2 colour means
     * not liked and top_bg means liked.
     */
    public TextView lbllikeCount;
    /**
     * Bound to the same view id as lblCommentsCount, so both fields point at one TextView.
     */
    public TextView blCommentsCount;
    public TextView lblShare;
    /**
     * Collect count label, whose text colour works as the collected flag the same way the like
     * label's does.
     */
    public TextView lblCollect;
    public TextView lblFrwardNickname;
    public TextView lblForwardTxt;
    public TextView lblCommentsCount;
    public TextView lblcollectCount;
    public ImageView imgPlay;
    public ImageView imgLogo;

    public LinearLayout layForwardTxt;
    public LinearLayout layForward;
    public LinearLayout layBig;

    private Button btnComments;
    private NoScrollListView listComments;
    private CommentAdapter commentAdapter;
    private EditText txtComments;
    public TextView lblMore;

    /**
     * Id of the post being shown. It stays empty when the starting intent has no "id" extra, and
     * is sent as is in the post, comment and comment-list requests.
     */
    private String noticeID = "";
    /**
     * Backing list handed to CommentAdapter at construction; later comment loads go through the
     * adapter's Clear and addList.
     */
    private List<CommentEntity> listComment = new ArrayList<CommentEntity>();

    /**
     * initView must run first, because it reads noticeID from the intent and creates
     * commentAdapter, and loadData and loadCommentData both depend on these.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_info);

        initView();
        loadData();
        loadCommentData();
    }

    /**
     * Binds every view field, reads the post id, sets the caption and registers this activity for
     * the back, send and more-comments clicks.
     */
    private void initView() {

        this.lblMore = (TextView) this.findViewById(R.id.lblMore);
        lblMore.setOnClickListener(this);

        // lblcollectCount is looked up with the same id as lblCollect, so onCollection reads and
        // writes one TextView through both fields.
        this.lblcollectCount = (TextView) this.findViewById(R.id.lblCollect);
        this.imgPlay = (ImageView) this.findViewById(R.id.imgPlay);
        this.imgLogo = (ImageView) this.findViewById(R.id.imgLogo);

        this.lblCommentsCount = (TextView) this
                .findViewById(R.id.lblCommentsCount);
        this.lblNickname = (TextView) this.findViewById(R.id.lblNickname);
        this.lblAddDate = (TextView) this.findViewById(R.id.lblAddDate);
        this.lblConstent = (TextView) this.findViewById(R.id.lblConstent);
        this.lbllikeCount = (TextView) this.findViewById(R.id.lbllikeCount);
        this.blCommentsCount = (TextView) this
                .findViewById(R.id.lblCommentsCount);
        this.lblShare = (TextView) this.findViewById(R.id.lblShare);
        this.lblCollect = (TextView) this.findViewById(R.id.lblCollect);
        this.gridview = (GridView) this.findViewById(R.id.grdPic);
        this.imgBig1 = (ImageView) this.findViewById(R.id.imgBig1);

        this.lblFrwardNickname = (TextView) this
                .findViewById(R.id.lblFrwardNickname);
        this.lblForwardTxt = (TextView) this.findViewById(R.id.lblForwardTxt);
        this.layForwardTxt = (LinearLayout) this
                .findViewById(R.id.layForwardTxt);
        this.layForward = (LinearLayout) this.findViewById(R.id.layForward);
        this.layBig = (LinearLayout) this.findViewById(R.id.layBig);

        // The id is taken only when an extras bundle exists and holds the "id" key; otherwise
        // noticeID keeps its empty default.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("id")) {
                this.noticeID = this.getIntent().getStringExtra("id");
            }

        }

        // Fixed caption for this screen's title bar.
        TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
        lblCaption.setText("发布详情");
        TextView btnBack = (TextView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        this.btnComments = (Button) findViewById(R.id.btnComments);
        this.txtComments = (EditText) findViewById(R.id.txtComments);

        this.btnComments.setOnClickListener(this);
        this.listComments = (NoScrollListView) this
                .findViewById(R.id.lstComments);
        // The adapter is attached while the list is still empty, so the list view exists before
        // any comment data arrives; loadCommentData fills it later.
        this.commentAdapter = new CommentAdapter(this, this.listComment);
        this.listComments.setAdapter(this.commentAdapter);

    }

    /**
     * Requests the post through getTNotesByID with the post id and the current user's id. All view
     * filling happens in the response callback, so until it runs the views keep their layout
     * defaults.
     */
    private void loadData() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", this.noticeID));
        params.add(new BasicNameValuePair("userID", PreferencesManager
                .getInstance(this.getApplicationContext()).getUserId()));
        BaseHandler handler = new BaseHandler(this,
                App.WsMethod.getTNotesByID, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                try {
                    // Takes the first pushed object and parses its "data" field, which carries the
                    // post as a JSON string, so the list must hold at least one element. Each
                    // getString below throws JSONException when its key is absent. That jumps to
                    // the catch at the end, shows the exception message as a toast and leaves the
                    // later views unfilled.
                    JSONObject object = list.get(0);
                    JSONObject item = new JSONObject(object.getString("data"));
                    // Declared final so the click listeners created below can capture it and read
                    // the post's id, user, video and share values when tapped.
                    final NoticeEntity entity = new NoticeEntity();
                    entity.setId(StringUtil.getString(item.getString("id")));
                    entity.setUserID(StringUtil.getString(item
                            .getString("userID")));
                    entity.setContents(StringUtil.getString(item
                            .getString("contents")));
                    entity.setStatus(StringUtil.getString(item
                            .getString("status")));
                    entity.setIsEssence(StringUtil.getString(item
                            .getString("isEssence")));
                    entity.setType(StringUtil.getString(item.getString("type")));
                    entity.setAddTime(StringUtil.getString(item
                            .getString("addTime")));
                    entity.setPicUrl(StringUtil.getString(item
                            .getString("picUrl")));
                    entity.setCoverWidth(StringUtil.getString(item
                            .getString("coverWidth")));
                    entity.setCoverHeight(StringUtil.getString(item
                            .getString("coverHeight")));
                    entity.setVideoUrl(StringUtil.getString(item
                            .getString("videoUrl")));
                    entity.setSortID(StringUtil.getString(item
                            .getString("sortID")));
                    entity.setForwardID(StringUtil.getString(item
                            .getString("forwardID")));
                    entity.setForwardTxt(StringUtil.getString(item
                            .getString("forwardTxt")));
                    entity.setForwardHistory(StringUtil.getString(item
                            .getString("forwardHistory")));
                    entity.setUpNum(StringUtil.getString(item
                            .getString("upNum")));
                    entity.setNickname(StringUtil.getString(item
                            .getString("nickname")));
                    entity.setHeadPortrait(StringUtil.getString(item
                            .getString("headPortrait")));
                    entity.setUrl(StringUtil.getString(item.getString("url")));
                    entity.setLikeCount(StringUtil.getString(item
                            .getString("likeCount")));
                    entity.setCollectCount(StringUtil.getString(item
                            .getString("collectCount")));
                    entity.setCommentCount(StringUtil.getString(item
                            .getString("commentCount")));
                    entity.setIsLike(StringUtil.getString(item
                            .getString("isLike")));
                    entity.setIsCollect(StringUtil.getString(item
                            .getString("isCollect")));
                    entity.setForwardNickname(StringUtil.getString(item
                            .getString("forwardNickname")));
                    entity.setShareTitle(StringUtil.getString(item
                            .getString("shareTitle")));
                    entity.setShareCover(StringUtil.getString(item
                            .getString("shareCover")));
                    entity.setShareDesc(StringUtil.getString(item
                            .getString("shareDesc")));
                    entity.setShareUrl(StringUtil.getString(item
                            .getString("shareUrl")));

                    // The comment count is shown exactly as the server sent it.
                    NoticeInfoActivity.this.lblCommentsCount.setText(entity
                            .getCommentCount());
                    String isLike = entity.getIsLike();
                    final String isCollect = entity.getIsCollect();

                    final ColorStateList cs1 = getResources()
                            .getColorStateList(R.color.top_bg);
                    final ColorStateList cs2 = getResources()
                            .getColorStateList(R.color.c_c2);

                    // An isLike of "1" gives the icon_f6 icon and the top_bg colour; any other
                    // value gives icon_f1 and c_c2. onLike later compares the label against these
                    // same colours, so the two places must stay in step.
                    Drawable drawable;
                    if (isLike.equals("1")) {
                        drawable = NoticeInfoActivity.this.getResources()
                                .getDrawable(R.drawable.icon_f6);
                        // Bounds are required here because setCompoundDrawables, unlike its
                        // WithIntrinsicBounds variant, draws nothing for a drawable that has none.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        NoticeInfoActivity.this.lbllikeCount
                                .setCompoundDrawables(drawable, null, null, null);
                        NoticeInfoActivity.this.lbllikeCount.setTextColor(cs1);

                    } else {
                        drawable = NoticeInfoActivity.this.getResources()
                                .getDrawable(R.drawable.icon_f1);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        NoticeInfoActivity.this.lbllikeCount
                                .setCompoundDrawables(drawable, null, null, null);
                        NoticeInfoActivity.this.lbllikeCount.setTextColor(cs2);

                    }
                    NoticeInfoActivity.this.lbllikeCount.setText(entity
                            .getLikeCount());
                    // A like tap reaches onLike only after App.checkLogin passes. The label itself
                    // is handed over so onLike can read and change its colour and number.
                    NoticeInfoActivity.this.lbllikeCount
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (App.checkLogin(NoticeInfoActivity.this)) {
                                        onLike(entity.getId(),
                                                NoticeInfoActivity.this.lbllikeCount);
                                    }
                                }
                            });

                    NoticeInfoActivity.this.lblCollect.setText(entity
                            .getCollectCount());
                    // A collect tap also requires App.checkLogin; onCollection picks add or remove
                    // from the label's colour at the moment of the tap.
                    NoticeInfoActivity.this.lblCollect
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (App.checkLogin(NoticeInfoActivity.this)) {
                                        onCollection(entity.getId(), isCollect);
                                    }

                                }
                            });

                    NoticeInfoActivity.this.lblNickname.setText(entity
                            .getNickname());
                    NoticeInfoActivity.this.lblAddDate.setText(entity
                            .getAddTime());
                    // A forwardID of "0" marks an original post. Any other value means the post
                    // forwards another, so the tinted forward panel is shown.
                    String forwardID = entity.getForwardID();
                    if (!forwardID.equals("0")) {
                        NoticeInfoActivity.this.layForward
                                .setBackgroundResource(R.color.winbg);
                        NoticeInfoActivity.this.layForwardTxt
                                .setVisibility(View.VISIBLE);
                        String forwardNickname = entity.getForwardNickname();
                        String forwardHistory = entity.getForwardHistory();
                        // forwardNickname and forwardHistory are parallel comma lists. A nickname
                        // without a matching history entry gets an empty id.
                        // Example: "a,b,c" with "1,2,3" shows "@c" and collects a and b with ids 1
                        // and 2.
                        String[] arrForwardNickname = forwardNickname
                                .split(",");
                        String[] arrForwardHistory = forwardHistory.split(",");
                        List<ItemEntity> arrForward = new ArrayList<ItemEntity>();
                        for (int i = 0; i < arrForwardNickname.length; i++) {
                            String forwardNickname1 = arrForwardNickname[i];
                            String forwardID1 = i < arrForwardHistory.length ? arrForwardHistory[i] : "";
                            if (i == arrForwardNickname.length - 1) {
                                NoticeInfoActivity.this.lblFrwardNickname
                                        .setText("@" + forwardNickname1);
                            } else {
                                ItemEntity item2 = new ItemEntity();
                                item2.setName(forwardNickname1);
                                item2.setId(forwardID1);
                                arrForward.add(item2);
                            }

                        }
                        // For a forward, the main text line shows the forwarder's forwardTxt and
                        // the inner panel shows the forwarded contents.
                        NoticeInfoActivity.this.lblConstent.setText(entity
                                .getForwardTxt());
                        NoticeInfoActivity.this.lblForwardTxt.setText(entity
                                .getContents());
                    } else {
                        // For an original post, the forward views are cleared and hidden and the
                        // background is reset, so nothing from a forward layout stays visible.
                        NoticeInfoActivity.this.lblConstent.setText(entity
                                .getContents());

                        NoticeInfoActivity.this.lblFrwardNickname.setText("");
                        NoticeInfoActivity.this.lblForwardTxt.setText("");
                        NoticeInfoActivity.this.layForwardTxt
                                .setVisibility(View.GONE);
                        NoticeInfoActivity.this.layForward
                                .setBackgroundResource(R.color.White);
                    }
                    // The avatar is loaded only for a non-empty URL, cached in memory and on disk,
                    // with EXIF rotation taken into account.
                    if (!TextUtils.isEmpty(entity.getHeadPortrait())) {

                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true).cacheOnDisk(true)
                                .considerExifParams(true)
                                .displayer(new SimpleBitmapDisplayer())
                                .build();
                        ImageLoader.getInstance().displayImage(
                                entity.getHeadPortrait(),
                                NoticeInfoActivity.this.imgLogo, options);
                    }
                    // An avatar tap opens UserInfoActivity with the author's userID and needs no
                    // login check.
                    NoticeInfoActivity.this.imgLogo
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(
                                            NoticeInfoActivity.this,
                                            UserInfoActivity.class);

                                    intent.putExtra("id", entity.getUserID());
                                    NoticeInfoActivity.this.startActivity(intent);
                                }
                            });

                    // The collect label follows the same scheme as the like label: isCollect "1"
                    // gives icon_f7 with top_bg, anything else gives icon_f3 with c_c2.
                    if (isCollect.equals("1")) {
                        drawable = NoticeInfoActivity.this.getResources()
                                .getDrawable(R.drawable.icon_f7);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        NoticeInfoActivity.this.lblCollect
                                .setCompoundDrawables(drawable, null, null, null);
                        NoticeInfoActivity.this.lblCollect.setTextColor(cs1);
                    } else {
                        drawable = NoticeInfoActivity.this.getResources()
                                .getDrawable(R.drawable.icon_f3);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        NoticeInfoActivity.this.lblCollect
                                .setCompoundDrawables(drawable, null, null, null);
                        NoticeInfoActivity.this.lblCollect.setTextColor(cs2);
                    }

                    // After the login check, the share tap copies the post's share URL, cover,
                    // description and title into the share fields, then calls Share, which reads
                    // them, so the copying has to come first.
                    NoticeInfoActivity.this.lblShare
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    if (App.checkLogin(NoticeInfoActivity.this)) {
                                        shareUrl = entity.getShareUrl();
                                        shareImg = entity.getShareCover();
                                        shareContent = entity.getShareDesc();
                                        shareTitle = entity.getShareTitle();
                                        Share();
                                    }
                                }
                            });

                    // picUrl is a ";"-separated list, and an empty value hides all picture views.
                    // For example "a.jpg;b.jpg" yields two items and the grid, while "a.jpg" or
                    // "a.jpg;" yields one item and the large image, since split drops trailing
                    // empty parts.
                    if (!entity.getPicUrl().equals("")) {
                        String imgBig1Str = "";
                        String[] images = entity.getPicUrl().split(";");
                        final List<ItemEntity> iamgesList = new ArrayList<ItemEntity>();
                        for (int i = 0; i < images.length; i++) {
                            String string = images[i];
                            ItemEntity item2 = new ItemEntity();
                            if (i == 0)
                                imgBig1Str = string;
                            item2.setImgUrl(string);
                            iamgesList.add(item2);
                        }

                        // A single picture is shown in the large image view instead of the grid,
                        // and its tap action depends on the post type.
                        if (iamgesList.size() == 1) {
                            if (!TextUtils.isEmpty(imgBig1Str)) {
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true).cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new SimpleBitmapDisplayer())
                                        .build();
                                ImageLoader.getInstance().displayImage(
                                        imgBig1Str,
                                        NoticeInfoActivity.this.imgBig1,
                                        options);

                                // For type "3", tapping the picture opens NoticeTvActivity with
                                // the post's videoUrl. The play icon is shown for the same type
                                // further down.
                                if (entity.getType().equals("3")) {
                                    NoticeInfoActivity.this.imgBig1
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(
                                                            NoticeInfoActivity.this,
                                                            NoticeTvActivity.class);
                                                    intent.putExtra("url",
                                                            entity.getVideoUrl());
                                                    NoticeInfoActivity.this
                                                            .startActivity(intent);

                                                }
                                            });
                                } else {
                                    NoticeInfoActivity.this.imgBig1
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent1 = new Intent(
                                                            NoticeInfoActivity.this,
                                                            PhotoView2Activity.class);
                                                    // Joins the image URLs with "|" for
                                                    // PhotoView2Activity. In this branch the list holds
                                                    // exactly one item, so the extra is that single URL.
                                                    String imgUrl = "";
                                                    for (ItemEntity item1 : iamgesList) {
                                                        if (imgUrl.equals("")) {
                                                            imgUrl = item1
                                                                    .getImgUrl();
                                                        } else {
                                                            imgUrl += "|"
                                                                    + item1.getImgUrl();
                                                        }
                                                    }
                                                    intent1.putExtra("url",
                                                            imgUrl);
                                                    NoticeInfoActivity.this
                                                            .startActivity(intent1);
                                                }
                                            });
                                }
                            }

                            // Shows the large image and its container and hides the grid; this
                            // runs even when the single URL is empty, in which case no image load
                            // or tap is set up.
                            NoticeInfoActivity.this.layBig
                                    .setVisibility(View.VISIBLE);
                            NoticeInfoActivity.this.imgBig1
                                    .setVisibility(View.VISIBLE);
                            NoticeInfoActivity.this.gridview
                                    .setVisibility(View.GONE);
                            // Any exception while sizing, such as a cover size that is not a
                            // number, is caught and ignored, and the image then keeps its layout
                            // size.
                            try {
                                WindowManager wm2 = (WindowManager) NoticeInfoActivity.this
                                        .getSystemService(Context.WINDOW_SERVICE);
                                int width = wm2.getDefaultDisplay().getWidth();
                                int wDips = UtilHelper.dip2px(
                                        NoticeInfoActivity.this, 70.0F);
                                width = width - wDips;
                                // A coverWidth of "0" skips resizing. Otherwise the available
                                // width is the screen width minus the pixels UtilHelper.dip2px
                                // returns for 70dp, and height = width / (coverWidth /
                                // coverHeight). Example: 870 px available and an 800 x 600 cover
                                // give a rate of 1.333 and a height of 652 after the int cast. The
                                // same size is applied to both the image and its container.
                                if (!entity.getCoverWidth().equals("0")) {
                                    float rate = Float.parseFloat(entity
                                            .getCoverWidth())
                                            / Float.parseFloat(entity
                                                    .getCoverHeight());
                                    ViewGroup.LayoutParams layoutParams = NoticeInfoActivity.this.imgBig1
                                            .getLayoutParams();
                                    layoutParams.height = (int) (width / rate);
                                    layoutParams.width = width;
                                    NoticeInfoActivity.this.imgBig1
                                            .setLayoutParams(layoutParams);

                                    ViewGroup.LayoutParams params = NoticeInfoActivity.this.layBig
                                            .getLayoutParams();
                                    params.height = (int) (width / rate);
                                    params.width = width;
                                    NoticeInfoActivity.this.layBig
                                            .setLayoutParams(params);

                                }
                            } catch (Exception e1) {

                            }

                        } else {
                            // Several pictures go into the grid through ImagesAdapter, and the
                            // large image and its container are hidden.
                            ImagesAdapter gridViewAdapter = new ImagesAdapter(
                                    NoticeInfoActivity.this, iamgesList);
                            NoticeInfoActivity.this.gridview
                                    .setAdapter(gridViewAdapter);
                            NoticeInfoActivity.this.gridview
                                    .setVisibility(View.VISIBLE);
                            NoticeInfoActivity.this.imgBig1
                                    .setVisibility(View.GONE);
                            NoticeInfoActivity.this.layBig
                                    .setVisibility(View.GONE);
                        }

                    } else {
                        // With no pictures, the grid gets an adapter built with a null list, and
                        // all three picture views are hidden.
                        ImagesAdapter gridViewAdapter = new ImagesAdapter(
                                NoticeInfoActivity.this, null);
                        NoticeInfoActivity.this.gridview
                                .setAdapter(gridViewAdapter);
                        NoticeInfoActivity.this.gridview.setVisibility(View.GONE);
                        NoticeInfoActivity.this.imgBig1.setVisibility(View.GONE);
                        NoticeInfoActivity.this.layBig.setVisibility(View.GONE);
                    }

                    // The play icon is visible only for type "3" posts, whatever the picture
                    // count.
                    if (entity.getType().equals("3")) {
                        NoticeInfoActivity.this.imgPlay
                                .setVisibility(View.VISIBLE);
                    } else {
                        NoticeInfoActivity.this.imgPlay.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    UIHelper.shoToastMessage(NoticeInfoActivity.this,
                            e.getMessage());
                }
            }

        });
        handler.Start();
    }

    /**
     * 赞
     */
    private void onLike(String notesID, final TextView lbllikeCount) {
        // Sends addTNotesLike with the current user and post id, using the same method for liking
        // and unliking. After the response, the label flips according to its current colour.
        // Example: a c_c2 label reading "5" becomes icon_f6, top_bg and "6", and a top_bg label
        // reading "6" goes back to icon_f1, c_c2 and "5".
        final ColorStateList cs1 = getResources()
                .getColorStateList(R.color.top_bg);
        final ColorStateList cs2 = getResources()
                .getColorStateList(R.color.c_c2);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager
                .getInstance(this).getUserId()));
        params.add(new BasicNameValuePair("notesID", notesID));
        BaseHandler handler = new BaseHandler(this,
                App.WsMethod.addTNotesLike, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                int count = 0;

                // The text colour is the only liked flag kept on screen: a match with c_c2's
                // default colour means the post is not yet liked.
                if (lbllikeCount.getCurrentTextColor() == cs2
                        .getDefaultColor()) {
                    Drawable drawable = NoticeInfoActivity.this.getResources()
                            .getDrawable(R.drawable.icon_f6);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    lbllikeCount.setCompoundDrawables(drawable, null, null,
                            null);
                    lbllikeCount.setTextColor(cs1);
                    // The label text must be a plain integer, or parseInt throws inside the
                    // callback before the number is updated.
                    count = Integer.parseInt(lbllikeCount.getText().toString());
                    lbllikeCount.setText("" + (count + 1));
                } else {
                    Drawable drawable = NoticeInfoActivity.this.getResources()
                            .getDrawable(R.drawable.icon_f1);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    lbllikeCount.setCompoundDrawables(drawable, null, null,
                            null);
                    lbllikeCount.setTextColor(cs2);
                    count = Integer.parseInt(lbllikeCount.getText().toString());
                    lbllikeCount.setText("" + (count - 1));
                }

            }

        });
        handler.Start();
    }

    /**
     * Share values are filled by the share tap in loadData just before Share runs, and stay empty
     * until then.
     */
    private String shareImg = "";
    private String shareContent = "";
    private String shareTitle = "";
    private String shareUrl = "";

    /**
     * Opens the share panel with six platforms and uses the share fields for the text, title, link
     * and image. The outcome is reported through umShareListener.
     */
    public void Share() {

        UMImage image = new UMImage(this, shareImg);

        new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SMS, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.QQ).withText(shareContent)
                .withTitle(shareTitle).withTargetUrl(shareUrl).withMedia(image)
                .setCallback(umShareListener).open();

    }

    /**
     * A successful share shows a toast for every platform except those whose enum name is
     * WEIXIN_FAVORITE or SMS. Any error shows a failure toast, and a cancel shows nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            if (platform.name().equals("WEIXIN_FAVORITE")
                    || platform.name().equals("SMS")) {

            } else {
                Toast.makeText(NoticeInfoActivity.this, " 分享成功",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(NoticeInfoActivity.this, " 分享失败",
                    Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * 收藏
     */
    private void onCollection(String notesID, String isCollect) {

        // The c_c2 and top_bg colours are compared against the collect label, just as onLike
        // compares against the like label.
        final ColorStateList cs1 = getResources()
                .getColorStateList(R.color.top_bg);
        final ColorStateList cs2 = getResources()
                .getColorStateList(R.color.c_c2);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager
                .getInstance(this).getUserId()));
        params.add(new BasicNameValuePair("notesID", notesID));
        BaseHandler handler = null;
        // Chooses addTNotesCollect when the label has the c_c2 colour (not collected) and
        // delTNotesCollect otherwise, so the request follows what the screen shows at tap time.
        if (lblCollect.getCurrentTextColor() == cs2.getDefaultColor()) {
            handler = new BaseHandler(this,
                    App.WsMethod.addTNotesCollect, params);
        } else {
            handler = new BaseHandler(this,
                    App.WsMethod.delTNotesCollect, params);
        }
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                int count = 0;
                // This check reads the same TextView the request choice used, because both fields
                // are bound to one view id. Example: a c_c2 label reading "3" becomes icon_f7,
                // top_bg and "4".
                if (NoticeInfoActivity.this.lblcollectCount
                        .getCurrentTextColor() == cs2.getDefaultColor()) {
                    Drawable drawable = NoticeInfoActivity.this.getResources()
                            .getDrawable(R.drawable.icon_f7);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    NoticeInfoActivity.this.lblcollectCount
                            .setCompoundDrawables(drawable, null, null, null);
                    NoticeInfoActivity.this.lblcollectCount.setTextColor(cs1);
                    // The collect count text must parse as an integer, or parseInt throws inside
                    // the callback.
                    count = Integer.parseInt(NoticeInfoActivity.this.lblcollectCount.getText()
                            .toString());
                    NoticeInfoActivity.this.lblCollect.setText("" + (count + 1));
                } else {
                    Drawable drawable = NoticeInfoActivity.this.getResources()
                            .getDrawable(R.drawable.icon_f3);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    NoticeInfoActivity.this.lblCollect.setCompoundDrawables(drawable, null,
                            null, null);
                    NoticeInfoActivity.this.lblCollect.setTextColor(cs2);
                    count = Integer.parseInt(NoticeInfoActivity.this.lblcollectCount.getText()
                            .toString());
                    NoticeInfoActivity.this.lblCollect.setText("" + (count - 1));
                }

            }

        });
        handler.Start();
    }

    public void loadCommentData() {

        // Asks NoticeCommentHandler for page 1 with 10 comments of this post. The callback clears
        // the adapter before adding the new list, so each call replaces what is shown instead of
        // appending. It runs from onCreate and again after a comment is posted; the full list is
        // reached through the more-comments label.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", PreferencesManager
                .getInstance(this.getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("notesID", this.noticeID));
        params.add(new BasicNameValuePair("pagesize", "10"));
        params.add(new BasicNameValuePair("pageno", Integer.toString(1)));
        NoticeCommentHandler handler = new NoticeCommentHandler(this,
                params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<CommentEntity>() {
            @Override
            public void onPushDataEvent(List<CommentEntity> list) {
                NoticeInfoActivity.this.commentAdapter.Clear();
                NoticeInfoActivity.this.commentAdapter.addList(list);
                NoticeInfoActivity.this.commentAdapter.notifyDataSetChanged();
            }

        });
        handler.Start();
    }

    private void onSaveComments() {

        // When StringUtil.checkNullOrSpace returns true for the input, a toast is shown and no
        // request is sent.
        String contents = this.txtComments.getText().toString();
        if (StringUtil.checkNullOrSpace(contents)) {
            UIHelper.shoToastMessage(getApplicationContext(), "请输入评论内容！");
        } else {

            // Posts the comment through addTComment with the post id as cID, the fixed cType "2"
            // and the current user's id.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userID", PreferencesManager
                    .getInstance(getApplicationContext()).getUserId()));
            params.add(new BasicNameValuePair("cID", this.noticeID));
            params.add(new BasicNameValuePair("cType", "2"));
            params.add(new BasicNameValuePair("contents", contents));
            BaseHandler handler = new BaseHandler(this,
                    App.WsMethod.addTComment, params);
            handler.showNoneMessage = true;
            handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
                @Override
                public void onPushDataEvent(List<JSONObject> list) {
                    // On success the input box is cleared and the first comment page is reloaded,
                    // so the list is refreshed from the server.
                    UIHelper.shoToastMessage(
                            NoticeInfoActivity.this.getApplicationContext(),
                            "评论成功！");
                    NoticeInfoActivity.this.txtComments.setText("");
                    loadCommentData();

                }

            });
            handler.Start();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initView reach here. Sending a comment needs
        // App.checkLogin to pass, while back and more-comments do not. The more-comments label
        // opens NoticeCommentsActivity with the same post id.
        switch (v.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.btnComments:
                if (App.checkLogin(NoticeInfoActivity.this)) {
                    onSaveComments();
                }
                break;
            case R.id.lblMore:
                Intent intent = new Intent(this, NoticeCommentsActivity.class);
                intent.putExtra("id", noticeID);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

}
