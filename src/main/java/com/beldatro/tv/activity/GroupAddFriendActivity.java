/*
 * Shows the current user's friends as a list sorted by section letter, with a letter side bar and
 * a keyword filter, so that some can be picked and added to a group. loadData fetches the friends
 * through MeFriendHandler, and its callback turns them into SortModel rows with filledData, sorts
 * them and binds them to a new adapter. Picked friends reach onLoadCheck, which keeps userList as
 * a comma-separated ID string. The confirm button calls setManager, which sends userList with
 * groupID and closes the screen on success.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.GroupAddFriendAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.database.DBManager;
import com.beldatro.tv.database.UserInfos;
import com.beldatro.tv.database.UserInfosDao;
import com.beldatro.tv.entity.FriendEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.MeFriendHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.CircleImageView;
import com.beldatro.tv.view.sortlistview.CharacterParser;
import com.beldatro.tv.view.sortlistview.PinyinComparator;
import com.beldatro.tv.view.sortlistview.SideBar;
import com.beldatro.tv.view.sortlistview.SortModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 选择好友添加到群组
 */
public class GroupAddFriendActivity extends BaseActivity implements View.OnClickListener {
    private CharacterParser characterParser;
    private List<SortModel> SourceDateList;
    private CircleImageView imgLogo;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private GroupAddFriendAdapter adapter;
    private EditText txtKeyword;
    private PinyinComparator pinyinComparator;
    /**
     * Stays empty unless the starting intent carries an "id" extra. It is sent both as the group
     * to exclude when loading and as the target group when saving.
     */
    private String groupID = "";
    /**
     * Comma-separated IDs of the picked friends, such as "12,34". An empty string means nothing is
     * picked, which setManager checks for before sending a request.
     */
    public String userList = "";
    private LinearLayout linearLayout, linearLayout2;
    private RelativeLayout loading;

    private UserInfosDao mUserInfosDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_friend);
        TextView title = (TextView) findViewById(R.id.lblCaption);
        title.setText("好友");
        TextView txtChange = (TextView) findViewById(R.id.title_right);
        txtChange.setText("确定");
        txtChange.setVisibility(View.VISIBLE);
        txtChange.setOnClickListener(this);
        TextView back = (TextView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initView has to run before loadData because it sets groupID and mUserInfosDao, which the
        // request and filledData use.
        initView();
        loadData();
    }

    // 维护以逗号分隔的已选好友ID列表
    public void onLoadCheck(String userID, boolean isOk) {
        List<String> ids = new ArrayList<String>();
        for (String id : userList.split(",")) {
            if (id.length() > 0) {
                ids.add(id);
            }
        }
        if (!isOk) {
            ids.remove(String.valueOf(userID));
        } else {
            ids.add(String.valueOf(userID));
        }
        userList = TextUtils.join(",", ids);
    }

    @Override
    protected void onRestart() {
        // Reloads the list each time the activity comes back to the front, such as after returning
        // from the add-friend screens opened in onClick. This rebuilds SourceDateList and the
        // adapter, but userList is kept.
        loadData();
        super.onRestart();
    }

    private void initView() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey("id")) {
                groupID = getIntent().getStringExtra("id");
            }
        }
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        imgLogo = (CircleImageView) findViewById(R.id.imgLogo);
        loading = (RelativeLayout) findViewById(R.id.loading);
        sideBar.setTextView(dialog);
        linearLayout.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A position of -1 means no row has that section letter, so the list is not moved.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        txtKeyword = (EditText) findViewById(R.id.txtKeyword);
        txtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke. filterData returns at once until the first load has
                // set the list and the adapter.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mUserInfosDao = DBManager.getInstance(GroupAddFriendActivity.this).getDaoSession().getUserInfosDao();
    }

    private void loadData() {
        List<NameValuePair> mPairs = new ArrayList<NameValuePair>();
        // Asks for page 1 with a page size of 500, so a single request fetches the whole list up
        // to that many friends.
        mPairs.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(
                getApplicationContext()).getUserId()));
        mPairs.add(new BasicNameValuePair("pageno", "1"));
        mPairs.add(new BasicNameValuePair("eptGroupID", groupID));
        mPairs.add(new BasicNameValuePair("pagesize", "500"));
        MeFriendHandler friendHandler = new MeFriendHandler(this, mPairs);
        friendHandler.hintInfo = "";
        friendHandler.setOnPushDataListener(new BaseHandler.OnPushDataListener<FriendEntity>() {
            @Override
            public void onPushDataEvent(List<FriendEntity> data) {
                // Each response replaces the whole list and creates a new adapter rather than
                // updating the old one, then hides the loading view.
                SourceDateList = filledData(data);
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new GroupAddFriendAdapter(GroupAddFriendActivity.this, SourceDateList);
                sortListView.setAdapter(adapter);
                loading.setVisibility(View.GONE);
            }
        });
        friendHandler.Start();
    }

    private List<SortModel> filledData(List<FriendEntity> mData) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < mData.size(); i++) {
            FriendEntity mEntity = mData.get(i);
            SortModel sortModel = new SortModel();
            sortModel.setName(mEntity.getNickname());
            // The section letter is the first character of the string that getSelling returns for
            // the nickname, upper-cased. If it is A to Z it is used as the letter; anything else,
            // or an empty result, files the friend under "#".
            String pinyin = characterParser.getSelling(mEntity.getNickname());
            String sortString = StringUtil.substring(pinyin, 0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortModel.setId(mEntity.getFriendUserID());
            sortModel.setLogoUrl(mEntity.getHeadPortrait());
            sortModel.setType("1");
            mSortList.add(sortModel);

            // Each friend is also written to the local user table with insertOrReplace, so a
            // friend already stored there is overwritten rather than duplicated.
            UserInfos mUserInfos = new UserInfos();
            mUserInfos.setUserid(mEntity.getFriendUserID());
            mUserInfos.setUsername(mEntity.getNickname());
            mUserInfos.setPortrait(mEntity.getHeadPortrait());
            mUserInfos.setStatus("1");
            mUserInfosDao.insertOrReplace(mUserInfos);
            // Refreshes the RongIM user-info cache so that chat views show this nickname and
            // portrait. Unlike the local table, this is keyed by getUserID.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(mEntity.getUserID(), mEntity.getNickname(),
                    Uri.parse(mEntity.getHeadPortrait())));
        }
        return mSortList;
    }

    private void filterData(String filterStr) {
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        // An empty keyword shows the full SourceDateList again, so the later sort runs on that
        // list in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches if the typed text appears anywhere in the name, or if the
                // getSelling string of the name starts with it. Both checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // The list is sorted again so the filtered rows keep the same section order as the full
        // list.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    public void setManager() {
        // With nothing picked, only a toast is shown and no request is sent.
        if (userList.equals("")) {
            UIHelper.shoToastMessage(getApplicationContext(), "请选择您要添加的好友");
        } else {
            List<NameValuePair> mPairs = new ArrayList<NameValuePair>();
            mPairs.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(
                    getApplicationContext()).getUserId()));
            // The picked IDs go out as the comma-separated string that onLoadCheck builds, along
            // with the target groupID.
            mPairs.add(new BasicNameValuePair("userIDList", userList));
            mPairs.add(new BasicNameValuePair("groupID", groupID));
            BaseHandler baseHandler = new BaseHandler(getApplicationContext(), App.WsMethod.addTGroupRequst, mPairs);
            baseHandler.hintInfo = "";
            baseHandler.showNoneMessage = true;
            baseHandler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
                @Override
                public void onPushDataEvent(List<JSONObject> data) {
                    // The success toast and finish run only when the handler delivers a response.
                    // Otherwise the screen stays open and the selection is kept.
                    UIHelper.shoToastMessage(getApplicationContext(), "设置成功");
                    finish();
                }
            });
            baseHandler.Start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                setManager();
                break;
            // Both header rows open screens for adding friends. Coming back from either one
            // triggers onRestart, which reloads the list.
            case R.id.linearLayout:
                startActivity(new Intent(GroupAddFriendActivity.this, MeAddFriendActivity.class));
                break;
            case R.id.linearLayout2:
                startActivity(new Intent(GroupAddFriendActivity.this, MeAddNewFriendActivity.class));
                break;
            default:
                break;
        }
    }
}
