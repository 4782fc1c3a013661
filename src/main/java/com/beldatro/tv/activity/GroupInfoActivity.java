/*
 * Shows one group's profile screen for the logged-in user, using the group id from the intent
 * extra "id". onCreate runs initView, which binds the views and reads that id, before loadData,
 * which needs both. loadData fetches the group details and member list, then shows only the
 * controls that fit the user's join status and role. The mute checkbox is kept in step with the
 * chat SDK's group notification status, with isFirst stopping the first load from being sent back.
 * Join, leave, chat and several sub-screens are reached through onClick, and each receives the
 * same groupID.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.GroupUserAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.PublicEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.service.RongIMServer;
import com.beldatro.tv.tool.FastBlurUtil;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.InfoDialog;
import com.beldatro.tv.view.photo.NoScrollGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed for the whole activity; every server call goes through BaseHandler
 * with an anonymous listener that refers back to this activity.
 */
@SuppressLint("HandlerLeak")
public class GroupInfoActivity extends Activity implements View.OnClickListener{
    private LinearLayout layPush;
    private NoScrollGridView gridPerson;
    /**
     * Member entries shown in the grid; loadUserItem points this at a new list on each non-empty
     * reload.
     */
    private List<PublicEntity> listComment = new ArrayList<>();
    private GroupUserAdapter userAdapter;
    /**
     * Stays empty when the intent carries no "id" extra, and is then sent as-is in every request
     * and passed on to every sub-screen.
     */
    private String groupID = "";
    private TextView lblNextDate;
    private CheckBox chkPush;
    private LinearLayout layRate;
    private Button btnAdd,btnExit,btnStatus,btnMessage;
    /**
     * Filled from the details response and passed with groupID when the group chat is opened.
     */
    private String groupName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views pick it up.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.activity_group_info);
        initView();
        loadData();
    }

    // Set once reading the current notification status has finished, so the initial setChecked is not pushed back
    private boolean isFirst = false;

    private void initView(){
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            if (bundle.containsKey("id")) {
                // The extra is read only when the bundle exists and has the key, so a missing
                // extra leaves groupID at "".
                groupID = getIntent().getStringExtra("id");
            }
        }
        chkPush = (CheckBox)findViewById(R.id.chkPush);
        lblNextDate = (TextView)findViewById(R.id.lblNextDate);
        layPush = (LinearLayout)findViewById(R.id.layPush);
        layRate = (LinearLayout)findViewById(R.id.layRate);
        btnAdd = (Button)findViewById(R.id.btnAdd);
        btnExit = (Button)findViewById(R.id.btnExit);
        btnStatus = (Button)findViewById(R.id.btnStatus);
        btnMessage = (Button)findViewById(R.id.btnMessage);
        btnAdd.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnStatus.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        lblNextDate.setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.layTask)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.layDate)).setOnClickListener(this);
        ((LinearLayout)findViewById(R.id.layGroupUser)).setOnClickListener(this);
        ((TextView)findViewById(R.id.laySign)).setOnClickListener(this);
        ((TextView)findViewById(R.id.btnGuanli)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.btnBack)).setOnClickListener(this);
        ((Button)findViewById(R.id.btnExit)).setOnClickListener(this);
        gridPerson = (NoScrollGridView)findViewById(R.id.gridPerson);
        userAdapter = new GroupUserAdapter(this,listComment);
        gridPerson.setAdapter(userAdapter);
        // A checked box means do-not-disturb, unchecked means notify.
        chkPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                // isFirst is raised once reading the status has finished, whether it succeeded
                // or failed, so later toggles are sent to the server.
                if (isFirst) {
                    Conversation.ConversationNotificationStatus st;
                    if (b) {
                        st = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                    } else {
                        st = Conversation.ConversationNotificationStatus.NOTIFY;
                    }
                    // The call is asynchronous, so the box already shows the new state before the
                    // server answers.
                    RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupID, st, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            UIHelper.shoToastMessage(GroupInfoActivity.this,"设置成功");
                        }
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // isFirst is lowered around the rollback so the setChecked(!b) call
                            // re-enters this listener without sending a second request, then
                            // raised again for later taps.
                            isFirst = false;
                            chkPush.setChecked(!b);
                            isFirst = true;
                            UIHelper.shoToastMessage(GroupInfoActivity.this,"设置失败");
                        }
                    });
                }
            }
        });
    }

    private void loadData(){
        // All four action buttons are hidden first, so a reload after joining works out again
        // which of them apply.
        btnAdd.setVisibility(View.GONE);
        btnExit.setVisibility(View.GONE);
        btnStatus.setVisibility(View.GONE);
        btnMessage.setVisibility(View.GONE);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", groupID));
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        // handler.hintInfo is set to an empty string before the request starts.
        BaseHandler handler = new BaseHandler(this, App.WsMethod.getTGroupByID, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                try {
                    // The first pushed object's "data" field is itself a JSON string, so it is
                    // parsed a second time to get the group fields.
                    JSONObject json= new JSONObject(list.get(0).getString("data"));
                    // The member grid is filled before any status check, so it shows whatever the
                    // join status is.
                    loadUserItem(json.getString("userList"));
                    String status = StringUtil.getString(json.getString("joinStatus"));
                    // joinStatus "-1" and "2" both offer the join button and "0" shows btnStatus.
                    // Only "1" shows the push row, the level link, the chat button, the sign-in
                    // row and the notification status.
                    if (status.equals("-1")) {
                        btnAdd.setVisibility(View.VISIBLE);
                    } else if (status.equals("0")) {
                        btnStatus.setVisibility(View.VISIBLE);
                    } else if (status.equals("1")) {
                        layPush.setVisibility(View.VISIBLE);
                        lblNextDate.setVisibility(View.VISIBLE);
                        btnMessage.setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.laySign)).setVisibility(View.VISIBLE);
                        // The owner (userType "1") and the managers ("2") reach the group's admin menu.
                        String userType = StringUtil.getString(json.getString("userType"));
                        if (userType.equals("1") || userType.equals("2")) {
                            ((TextView)findViewById(R.id.btnGuanli)).setVisibility(View.VISIBLE);
                        }
                        // The leave button shows only when the logged-in user's id differs from
                        // the response's "userID".
                        if (!PreferencesManager.getInstance(getApplicationContext()).getUserId().equals(StringUtil.getString(json.getString("userID")))) {
                            btnExit.setVisibility(View.VISIBLE);
                        }
                        // On success, do-not-disturb checks the box and any other status clears
                        // it; that setChecked runs while isFirst is still false, so nothing goes
                        // back to the server.
                        RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupID, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                                    chkPush.setChecked(true);
                                } else {
                                    chkPush.setChecked(false);
                                }
                                isFirst = true;
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                isFirst = true;
                            }
                        });

                    } else if (status.equals("2")) {
                        btnAdd.setVisibility(View.VISIBLE);
                    }
                    String userID = StringUtil.getString(json.getString("userID"));
                    // For status "1" this repeats the check made above, with the same result.
                    if (status.equals("1") && !userID.equals(PreferencesManager.getInstance(getApplicationContext()).getUserId())){
                        ((Button)findViewById(R.id.btnExit)).setVisibility(View.VISIBLE);
                    }
                    // When grow is "0" its row is hidden, but the label is still set to "0".
                    String grow = StringUtil.getString(json.getString("grow"));
                    if (grow.equals("0")) {
                        ((LinearLayout)findViewById(R.id.layGrow)).setVisibility(View.GONE);
                    }
                    ((TextView)findViewById(R.id.lblGrow)).setText(grow);
                    ((TextView)findViewById(R.id.lblGroupName)).setText(StringUtil.getString(json.getString("groupName")));
                    groupName = StringUtil.getString(json.getString("groupName"));
                    ((TextView)findViewById(R.id.lblVip)).setText("LV."+ StringUtil.getString(json.getString("level")));
                    ((TextView)findViewById(R.id.lblCategory)).setText("群类别：" + StringUtil.getString(json.getString("categoryName")));
                    ((TextView)findViewById(R.id.lblTaskNum)).setText(StringUtil.getString(json.getString("taskNum") + "个任务"));
                    ((TextView)findViewById(R.id.lblDate)).setText(StringUtil.getString(json.getString("addTime")));
                    ((TextView)findViewById(R.id.lblGroupNum)).setText("群成员（" + StringUtil.getString(json.getString("joinNum")) + "）");
                    ((TextView)findViewById(R.id.lblContents)).setText(StringUtil.getString(json.getString("contents")));
                    ((TextView)findViewById(R.id.lblGroupTitle)).setText("LV." + StringUtil.getString(json.getString("targetLevel")) + " " +
                            StringUtil.getString(json.getString("targetRemainder")));
                    // The progress bar is sized from a 70 dp full width times targetRate. For a
                    // rate of 0.5 it becomes 35 dp wide and 8 dp tall. If the rate does not parse,
                    // the bar keeps its layout size.
                    float width = 70;
                    try {
                        float f = Float.parseFloat(StringUtil.getString(json.getString("targetRate")));
                        Log.e("rate", f + "");
                        // The new LinearLayout.LayoutParams replaces any margins or weight layRate
                        // had in the layout file.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilHelper.dip2px(GroupInfoActivity.this, width * f), UtilHelper.dip2px(GroupInfoActivity.this, 8));
                        layRate.setLayoutParams(params);
                    }
                    catch (Exception e){}
                    final ImageView imgBg = (ImageView)findViewById(R.id.imgBg);
                    final ImageView imgHead = (ImageView)findViewById(R.id.imgLogo);
                    // The same picture URL goes into the logo view through the image loader and,
                    // below, into the blurred background.
                    ImageLoader.getInstance().displayImage(json.getString("picUrl"), imgHead);
                    final String url = json.getString("picUrl");
                    // Blur the group picture off the UI thread and use it as the background
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            // Traced through: scaleRatioStr is "7" and not empty, and
                            // blurScaleRatio is 0, so the else branch parses it and the ratio
                            // passed on is 7.
                            int blurScaleRatio = 0;
                            String scaleRatioStr = "7";
                            if (TextUtils.isEmpty(scaleRatioStr)){
                                blurScaleRatio = 0;
                            }else{
                                if (blurScaleRatio<0){
                                    blurScaleRatio = 10;
                                }else{
                                    blurScaleRatio = Integer.parseInt(scaleRatioStr);
                                }
                            }
                            // GetUrlBitmap runs on this worker thread, so the UI thread is not
                            // blocked while the bitmap is fetched.
                            final Bitmap blurBitmap = FastBlurUtil.GetUrlBitmap(url, blurScaleRatio);
                            // The views can only be changed on the main thread, so the blurred
                            // bitmap is posted there to be set.
                            App.runOnUIThread(new Runnable(){
                                @Override
                                public void run() {
                                    imgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imgBg.setImageBitmap(blurBitmap);
                                }
                            });
                        }
                    }).start();

                }
                catch (JSONException je){
                    // A missing key or bad JSON anywhere above stops the remaining fields from
                    // being filled and shows the parser's message as a toast.
                    UIHelper.shoToastMessage(GroupInfoActivity.this, je.getMessage());
                }

            }
        });
        handler.Start();
    }

    private void loadUserItem(String str){
        try {
            // An empty userList leaves both the grid and listComment unchanged.
            if(!StringUtil.getString(str).equals("")) {
                listComment = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // opt returns the element as an Object, and the cast assumes each array entry
                    // is a JSON object.
                    JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                    PublicEntity entity = new PublicEntity();
                    // The member's userID, userType, headPortrait and nickname go into str1 to
                    // str4 in that order, so the adapter reads them by position.
                    entity.setStr1(StringUtil.getString(jsonObj.getString("userID")));
                    entity.setStr2(StringUtil.getString(jsonObj.getString("userType")));
                    entity.setStr3(StringUtil.getString(jsonObj.getString("headPortrait")));
                    entity.setStr4(StringUtil.getString(jsonObj.getString("nickname")));
                    listComment.add(entity);
                }
                // The adapter is cleared before the new list goes in, so a reload replaces the
                // members rather than adding to them.
                userAdapter.Clear();
                userAdapter.addList(listComment);
                userAdapter.notifyDataSetChanged();
            }
        }
        catch (JSONException je){
            UIHelper.shoToastMessage(GroupInfoActivity.this,je.getMessage());
        }
    }

    public void ExitGroup() {
        // Asks for confirmation before leaving. Back, touches outside the dialog and the cancel
        // button are all set up, and cancel only closes the dialog.
        final InfoDialog dialog = new InfoDialog(this, R.style.dialogStyle, R.layout.layout_update_ver);
        dialog.AllowBack = false;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelGone(false);
        dialog.setTitle("询问");
        dialog.setContent("是否确定退出？");
        dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.cancel();
            }
        });
        dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Leaving sends type "1" with the current user as both postUserID and the only
                // entry in userIDList.
                params.add(new BasicNameValuePair("type", "1"));
                params.add(new BasicNameValuePair("id", groupID));
                params.add(new BasicNameValuePair("postUserID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
                params.add(new BasicNameValuePair("userIDList", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
                BaseHandler handler = new BaseHandler(GroupInfoActivity.this, App.WsMethod.delTGroupJoin, params);
                handler.hintInfo = "";
                handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

                    @Override
                    public void onPushDataEvent(List<JSONObject> list) {
                        // When the handler delivers data, RESULT_OK goes back with an empty intent
                        // and the screen closes, so the caller can refresh.
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                handler.Start();
            }
        });
        dialog.show();
    }

    /**
     * Sends a join request; only an errCode of "0" in the first pushed object reloads the screen,
     * which then shows the controls for the new status.
     */
    private void onJoin(String id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("groupID", id));
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(this).getUserId()));
        BaseHandler handler = new BaseHandler(this, App.WsMethod.addTGroupJoin, params);
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                try{
                    // A missing errCode is caught and ignored, so the screen stays as it is.
                    if (list.get(0).getString("errCode").equals("0")) {
                        loadData();
                    }
                }
                catch (JSONException je){}
            }
        });
        handler.Start();
    }

    @Override
    public void onClick(View view) {
        // Each screen opened here receives groupID under the "id" extra, the same key this
        // activity reads in initView.
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.lblNextDate:
                Intent intent5 = new Intent(getApplicationContext(), GroupLevelActivity.class);
                intent5.putExtra("id", groupID);
                startActivity(intent5);
                break;
            case R.id.layGroupUser:
                Intent intent6 = new Intent(getApplicationContext(), GroupUserActivity.class);
                intent6.putExtra("id", groupID);
                startActivity(intent6);
                break;
            case R.id.layTask:
                Intent intent7 = new Intent(getApplicationContext(), GroupTaskActivity.class);
                intent7.putExtra("id", groupID);
                startActivity(intent7);
                break;
            case R.id.laySign:
                Intent intent8 = new Intent(getApplicationContext(), GroupSignActivity.class);
                intent8.putExtra("id", groupID);
                startActivity(intent8);
                break;
            case R.id.btnGuanli:
                Intent intent9 = new Intent(getApplicationContext(), GroupSettingActivity.class);
                intent9.putExtra("id", groupID);
                startActivity(intent9);
                break;
            case R.id.btnMessage:
                // groupName comes from the last details load, so it is empty if that load has not
                // finished.
                RongIMServer.getInstance().startGroupChat(this, groupID, groupName);
                break;
            case R.id.btnAdd:
                // The join button shows for status "-1" or "2", and a successful join reloads the
                // whole screen.
                onJoin(groupID);
                break;
            case R.id.btnExit:
                // Leaving goes through the confirmation dialog first; the server call is made only
                // after confirm.
                ExitGroup();
                break;
        }
    }

}
