/*
 * Persists one user's profile, location, settings and third-party login ids in a single private
 * SharedPreferences file, exposed as one process-wide instance. The first call to
 * initializeInstance or getInstance(Context) opens the file; after that, the no-argument
 * getInstance returns the same object and throws if neither has run yet. Each setter writes one
 * key and commits at once, so later getters see the value straight away. Getters return "" for
 * absent text keys and true for the two absent flags.
 */
package com.beldatro.tv.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作类
 */
public class PreferencesManager {

    /**
     * Used both as the file name and as the prefix of every key below, so each stored key reads
     * like "com.beldatro.tv.userID".
     */
    private static final String PREF_NAME = "com.beldatro.tv";

    /**
     * Read and written only inside the static synchronized methods, so the class lock keeps two
     * threads from opening separate instances.
     */
    private static PreferencesManager sInstance;  //实例
    /**
     * The only instance state; the Context passed at creation is not kept, only the preferences it
     * opened.
     */
    private final SharedPreferences mPref;

    /**
     * These strings are the keys on disk, so renaming one leaves values saved under the old key
     * unreachable.
     */
    private static final String UPDATE_TIME = PREF_NAME + ".updateTime";
    private static final String USER_STATUS = PREF_NAME + ".userStatus";
    private static final String USER_ID = PREF_NAME + ".userID";
    private static final String PIC_URL = PREF_NAME + ".picUrl";
    private static final String PHONE = PREF_NAME + ".phone";
    private static final String LAT = PREF_NAME + ".lat";
    private static final String LNG = PREF_NAME + ".lng";
    private static final String USER_NAME = PREF_NAME + ".username";
    private static final String SEX = PREF_NAME + ".sex";
    private static final String AGE = PREF_NAME + ".age";
    private static final String CITY_ID = PREF_NAME + ".cityId";
    private static final String CITY = PREF_NAME + ".city";
    private static final String SIGNATURE = PREF_NAME + ".signature";
    private static final String PROVINCE_ID = PREF_NAME + ".provinceId";
    private static final String PROVINCE = PREF_NAME + ".province";
    /**
     * The only two boolean keys; every other value, counts and coordinates included, is stored as
     * a String.
     */
    private static final String IS_PUSH = PREF_NAME + ".ispush";
    private static final String IS_TONE = PREF_NAME + ".istone";
    private static final String MSG_TOKEN = PREF_NAME + ".msgToken";
    private static final String AREA_ID = PREF_NAME + ".areaId";
    private static final String AREA = PREF_NAME + ".area";
    private static final String EMAIL = PREF_NAME + ".email";
    private static final String WX_OPENID = PREF_NAME + ".wxOpenID";
    private static final String QQ_OPENID = PREF_NAME + ".qqOpenID";
    private static final String WEIBO_OPENID = PREF_NAME + ".weiboOpenID";
    private static final String VIEWPHONE = PREF_NAME + ".viewPhone";
    private static final String LEVEL = PREF_NAME + ".level";
    private static final String USERTITLE = PREF_NAME + ".userTitle";
    private static final String FRIENDSCOUNT = PREF_NAME + ".friendsCount";
    private static final String POINTSUM = PREF_NAME + ".pointSum";
    private static final String GROUPNUM = PREF_NAME + ".groupNum";
    private static final String LOGINID = PREF_NAME + ".loginID";

    /**
     * MODE_PRIVATE limits the file to this app; callers reach this only through the static
     * factories.
     */
    private PreferencesManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance only when none exists, so a later call with another Context changes
     * nothing.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
    }

    /**
     * Same lazy creation as initializeInstance, but also returns the instance, so a caller holding
     * a Context needs no separate init step.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
        return sInstance;
    }

    /**
     * Fails fast with IllegalStateException unless one of the two Context-taking methods ran
     * earlier in the process.
     */
    public static synchronized PreferencesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(PreferencesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    /**
     * Takes the full key string, since the key constants are private; for example removing the
     * user id needs "com.beldatro.tv.userID".
     */
    public void remove(String key) {
        mPref.edit().remove(key).commit();
    }

    /**
     * Drops every key in the file, so afterwards text getters return "" and IsPush and IsTone
     * return true; returns commit's success flag.
     */
    public boolean clear() {
        return mPref.edit().clear().commit();
    }

    /**
     * Returns "" rather than null when the key was never written or was removed.
     */
    public String getUserId() {
        return mPref.getString(USER_ID, "");
    }

    /**
     * commit writes to disk synchronously on the calling thread, and its boolean result is ignored
     * here; passing null removes the key, so the getter goes back to "".
     */
    public void setUserId(String userId) {
        mPref.edit().putString(USER_ID, userId).commit();
    }

    public String getPicUrl() {
        return mPref.getString(PIC_URL, "");
    }

    public void setPicUrl(String picUrl) {
        mPref.edit().putString(PIC_URL, picUrl).commit();
    }

    public String getPhone() {
        return mPref.getString(PHONE, "");
    }

    public void setPhone(String phone) {
        mPref.edit().putString(PHONE, phone).commit();
    }

    public String getLat() {
        return mPref.getString(LAT, "");
    }

    public void setLat(String lat) {
        mPref.edit().putString(LAT, lat).commit();
    }

    public String getLng() {
        return mPref.getString(LNG, "");
    }

    public void setLng(String lng) {
        mPref.edit().putString(LNG, lng).commit();
    }

    public String getUserName() {
        return mPref.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        mPref.edit().putString(USER_NAME, userName).commit();
    }

    public String getSex() {
        return mPref.getString(SEX, "");
    }

    public void setSex(String sex) {
        mPref.edit().putString(SEX, sex).commit();
    }

    public String getAge() {
        return mPref.getString(AGE, "");
    }

    public void setAge(String age) {
        mPref.edit().putString(AGE, age).commit();
    }

    public String getCityId() {
        return mPref.getString(CITY_ID, "");
    }

    public void setCityId(String city) {
        mPref.edit().putString(CITY_ID, city).commit();
    }

    public String getCity() {
        return mPref.getString(CITY, "");
    }

    public void setCity(String city) {
        mPref.edit().putString(CITY, city).commit();
    }

    public String getSignature() {
        return mPref.getString(SIGNATURE, "");
    }

    public void setSignature(String signature) {
        mPref.edit().putString(SIGNATURE, signature).commit();
    }

    public String getProvince() {
        return mPref.getString(PROVINCE, "");
    }

    public void setProvince(String province) {
        mPref.edit().putString(PROVINCE, province).commit();
    }

    public String getProvinceId() {
        return mPref.getString(PROVINCE_ID, "");
    }

    public void setProvinceId(String provinceId) {
        mPref.edit().putString(PROVINCE_ID, provinceId).commit();
    }

    public String getUserStatus() {
        return mPref.getString(USER_STATUS, "");
    }

    public void setUserStatus(String userStatus) {
        mPref.edit().putString(USER_STATUS, userStatus).commit();
    }

    public String getUpdateTime() {
        return mPref.getString(UPDATE_TIME, "");
    }

    public void setUpdateTime(String updateTime) {
        mPref.edit().putString(UPDATE_TIME, updateTime).commit();
    }

    /**
     * Defaults to true, so notifications count as on until setPush(false) is stored.
     */
    public boolean IsPush() {
        return mPref.getBoolean(IS_PUSH, true);
    }

    public void setPush(boolean isPush) {
        mPref.edit().putBoolean(IS_PUSH, isPush).commit();
    }

    /**
     * Defaults to true, like IsPush, until setTone(false) is stored.
     */
    public boolean IsTone() {
        return mPref.getBoolean(IS_TONE, true);
    }

    public void setTone(boolean istone) {
        mPref.edit().putBoolean(IS_TONE, istone).commit();
    }

    public String getMsgToken() {
        return mPref.getString(MSG_TOKEN, "");
    }

    public void setMsgToken(String msgToken) {
        mPref.edit().putString(MSG_TOKEN, msgToken).commit();
    }

    public String getAreaId() {
        return mPref.getString(AREA_ID, "");
    }

    public void setAreaId(String areaId) {
        mPref.edit().putString(AREA_ID, areaId).commit();
    }

    public String getArea() {
        return mPref.getString(AREA, "");
    }

    public void setArea(String area) {
        mPref.edit().putString(AREA, area).commit();
    }

    public String getEmail() {
        return mPref.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        mPref.edit().putString(EMAIL, email).commit();
    }

    public String getWxOpenID() {
        return mPref.getString(WX_OPENID, "");
    }

    public void setWxOpenID(String wxOpenID) {
        mPref.edit().putString(WX_OPENID, wxOpenID).commit();
    }

    public String getQQOpenID() {
        return mPref.getString(QQ_OPENID, "");
    }

    public void setQQOpenID(String qqOpenID) {
        mPref.edit().putString(QQ_OPENID, qqOpenID).commit();
    }

    public String getWeiboOpenID() {
        return mPref.getString(WEIBO_OPENID, "");
    }

    public void setWeiboOpenID(String weiboOpenID) {
        mPref.edit().putString(WEIBO_OPENID, weiboOpenID).commit();
    }

    public String getViewPhone() {
        return mPref.getString(VIEWPHONE, "");
    }

    public void setViewPhone(String viewPhone) {
        mPref.edit().putString(VIEWPHONE, viewPhone).commit();
    }

    public String getLevel() {
        return mPref.getString(LEVEL, "");
    }

    public void setLevel(String level) {
        mPref.edit().putString(LEVEL, level).commit();
    }

    public String getUserTitle() {
        return mPref.getString(USERTITLE, "");
    }

    public void setUserTitle(String userTitle) {
        mPref.edit().putString(USERTITLE, userTitle).commit();
    }

    /**
     * Kept as text; a caller needing a number must parse it and handle the "" default.
     */
    public String getFriendsCount() {
        return mPref.getString(FRIENDSCOUNT, "");
    }

    public void setFriendsCount(String friendsCount) {
        mPref.edit().putString(FRIENDSCOUNT, friendsCount).commit();
    }

    public String getPointSum() {
        return mPref.getString(POINTSUM, "");
    }

    public void setPointSum(String pointSum) {
        mPref.edit().putString(POINTSUM, pointSum).commit();
    }

    public String getGroupNum() {
        return mPref.getString(GROUPNUM, "");
    }

    public void setGroupNum(String groupNum) {
        mPref.edit().putString(GROUPNUM, groupNum).commit();
    }

    public String getLoginID() {
        return mPref.getString(LOGINID, "");
    }

    public void setLoginID(String loginID) {
        mPref.edit().putString(LOGINID, loginID).commit();
    }

}
