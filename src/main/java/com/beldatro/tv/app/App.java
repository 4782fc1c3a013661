package com.beldatro.tv.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.beldatro.tv.activity.LoginActivity;
import com.beldatro.tv.db.OnOperationDataBase;
import com.beldatro.tv.db.OperationDataBase;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * The application: server methods and addresses, the login gate, the stored user and the
 * local download database.
 */
public class App extends Application {

	/** Compared by reference: ACTION_UP reloads page 1, ACTION_DOWN appends the next page. */
	public static final String ACTION_UP = "up";
	public static final String ACTION_DOWN = "down";

	/**
	 * The one server setting: every request goes to this address + the method name. It defaults
	 * to this machine and can be pointed elsewhere with -Dbeldatro.server=http://host:port/api/.
	 */
	public static String serverUrl = System.getProperty("beldatro.server", "http://127.0.0.1:8080/api/");

	/** Baidu banner and video ad places. */
	public static String adPlaceId = "YOUR_AD_PLACE_ID";
	public static String videoAdPlaceId = "YOUR_AD_PLACE_ID";

	private static App instance;
	private static Handler handler;

	public enum WsMethod {
		AgreeGroupJoin, Login, LoginQQ, addCollection, addTActivity, addTAppFeedback, addTAsk,
		addTBarrage, addTComment, addTContribute, addTFriends, addTGroup, addTGroupJoin,
		addTGroupRequst, addTGrouptask, addTGrouptaskAnswer, addTNotes, addTNotesCollect,
		addTNotesLike, addTOrder, bindUserPhone, cancelManager, delCollection, delTActivityByID,
		delTAskByID, delTCommentByID, delTFriendsByID, delTGroup, delTGroupJoin, delTNotesByID,
		delTNotesCollect, getAndroid, getFriendshipNotesList, getGroupMsgList, getHomepageList,
		getMessageGroupInfo, getMoreTNotesList, getMyCollection, getMyFriendsList,
		getMyTActivityList, getMyTGroupList, getNewCommentList, getNewNotesCommentList,
		getNewNotesLikeList, getNewTTvList, getNewsHomepageList, getNoticeHomepageList,
		getPaymentInfo, getRankList, getSMS, getScheduleTTvList, getSignInfo, getSystemMsgList,
		getTAskByID, getTAskList, getTBarrageList, getTCategoryByID, getTCategoryList,
		getTFriendsList, getTGroupByID, getTGroupList, getTGroupUserList, getTGrouptaskByID,
		getTGrouptaskList, getTMessageList, getTNewsList, getTNotesByID, getTNotesCommentList,
		getTNotesList, getTOrderList, getTPointList, getTTaskList, getTTvByID,
		getTTvCollectionList, getTTvList, getTUserByID, getTUserInfoByGID, getTUserList,
		getTargetUserByID, getToppost, getTvCommentList, getUserProductNum, getWeeklyTTvList,
		groupSign, login_weibo, login_wx, register, rejectGroupJoin, setManager, sign,
		stickyTActivity, stickyTNotes, updatePassWord, updatePic, updateTFriends, updateTGroup,
		updateUserInfo
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler();
		PreferencesManager.initializeInstance(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * The address of a server method: the server setting, the method name, then param as it is
	 * (GET callers pass their query there; POST callers pass "" and send params in the body).
	 */
	public static String getUrl(WsMethod method, String param, String postCity, List<NameValuePair> params) {
		return serverUrl + method.name() + param;
	}

	/** True when a user is stored; otherwise opens the login screen and answers false. */
	public static boolean checkLogin(Context ctx) {
		if (!StringUtil.checkNullOrSpace(PreferencesManager.getInstance(ctx).getUserId())) {
			return true;
		}
		Intent intent = new Intent(ctx, LoginActivity.class);
		if (!(ctx instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
		return false;
	}

	public static void runOnUIThread(Runnable r) {
		handler.post(r);
	}

	/** Stores the user object of a login, register, bind or profile reply. */
	public static void saveOrUpdateUserInfo(Context ctx, JSONObject user) {
		PreferencesManager p = PreferencesManager.getInstance(ctx);
		p.setUserId(get(user, "userID"));
		p.setUserName(get(user, "nickname"));
		p.setPicUrl(get(user, "headPortrait"));
		p.setUserStatus(get(user, "status"));
		p.setPhone(get(user, "phone"));
		p.setSex(get(user, "sex"));
		p.setAge(get(user, "age"));
		p.setEmail(get(user, "email"));
		p.setSignature(get(user, "signature"));
		p.setViewPhone(get(user, "viewPhone"));
		p.setProvinceId(get(user, "provinceID"));
		p.setProvince(get(user, "province"));
		p.setCityId(get(user, "cityID"));
		p.setCity(get(user, "city"));
		p.setAreaId(get(user, "areaID"));
		p.setArea(get(user, "area"));
		p.setLevel(get(user, "level"));
		p.setUserTitle(get(user, "userTitle"));
		p.setFriendsCount(get(user, "friendsCount"));
		p.setPointSum(get(user, "pointSum"));
		p.setGroupNum(get(user, "groupNum"));
		p.setWxOpenID(get(user, "wxOpenID"));
		p.setQQOpenID(get(user, "qqOpenID"));
		p.setWeiboOpenID(get(user, "weiboOpenID"));
		p.setLoginID(get(user, "loginID"));
		p.setLat(get(user, "lat"));
		p.setLng(get(user, "lng"));
		p.setUpdateTime(get(user, "updateTime"));
	}

	private static String get(JSONObject json, String key) {
		return StringUtil.getString(json.optString(key, ""));
	}

	/** The local download table; a new helper each call, since callers close it after use. */
	public static OperationDataBase getOperationDataBase() {
		return new OperationDataBase(instance, "download.db", 1, new OnOperationDataBase() {
			@Override
			public void createTable(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE table_down (_id INTEGER PRIMARY KEY AUTOINCREMENT, down_id TEXT, down_name TEXT, down_icon TEXT, down_file_url TEXT, down_state INTEGER, down_file_size INTEGER, down_file_size_ing INTEGER, tv_id TEXT, tv_name TEXT, tv_num INTEGER)");
			}

			@Override
			public void updateDataBase(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
	}
}
