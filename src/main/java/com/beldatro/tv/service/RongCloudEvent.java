/*
 * init keeps one instance and registers it with RongIM for both user and group lookups; a later
 * init reuses that instance but registers it again. getUserInfo loads the user's row from the
 * local database and returns null when there is none. getGroupInfo reads RongIMServer's map, so it
 * returns null for any group not yet put there.
 */
package com.beldatro.tv.service;

import android.content.Context;
import android.net.Uri;

import com.beldatro.tv.database.DBManager;
import com.beldatro.tv.database.UserInfos;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Registers RongIM's info providers: users from the local UserInfos table, groups from
 * RongIMServer's group map.
 */
public class RongCloudEvent implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider {
	private static RongCloudEvent instance;
	private Context context;

	private RongCloudEvent(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			// The application context is stored so the static instance does not hold an Activity.
			instance = new RongCloudEvent(context.getApplicationContext());
		}
		RongIM.setUserInfoProvider(instance, true);
		RongIM.setGroupInfoProvider(instance, true);
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		UserInfos user = DBManager.getInstance(context).getDaoSession().getUserInfosDao().load(userId);
		if (user == null) {
			return null;
		}
		Uri portrait = user.getPortrait() == null ? null : Uri.parse(user.getPortrait());
		return new UserInfo(user.getUserid(), user.getUsername(), portrait);
	}

	@Override
	public Group getGroupInfo(String groupId) {
		return RongIMServer.getInstance().getGroupMap().get(groupId);
	}
}
