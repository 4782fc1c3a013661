/*
 * Shared constant codes: string result codes for a transaction, a page size held as a string, int
 * codes from 10001 up and 11000, int user roles, and string status codes for coupons, orders,
 * friend replies, cost direction, activity type and history type. Most status codes are strings,
 * so they are compared as text, with equals, not as numbers. None of the values are computed; each
 * is a literal fixed at compile time. The number-only strings at the end carry no meaning in this
 * class beyond their text.
 */
package com.beldatro.tv.entity;

public class Const {
	public static final String COMMON_TRAN_SUCCESS = "1"; //成功
	public static final String COMMON_TRAN_FAIL = "2"; //失败
	public static final String COMMON_TRAN_ERROR = "0"; //异常
	public static final String COMMON_PAGE_SIZE = "10"; //页容量
	public static final int COMMON_LOADING_DATA=  10001;
	public static final int COMMON_UPDATA_DATA = 10002;
	public static final int COMMON_MORE_DATA =  10003;
	public static final int COMMON_OTHER_DATA =  11000;
	
	public static final int USER_ROLE_1 = 1;
	public static final int USER_ROLE_2 = 2;
	public static final String COUPON_TYPE_USE="0";     //可用
	public static final String COUPON_TYPE_USEED="1";   //已用
	public static final String COUPON_TYPE_UNUSE="2";
	public static final String ORDER_STATUS0="0";
	public static final String ORDER_STATUS1="1";
	public static final String ORDER_STATUS2="2";
	public static final String ORDER_STATUS3="3";
	public static final String ORDER_STATUS4="4";
	public static final String ORDER_STATUS5="5";
	public static final String FRIEND_TYPE_AGREE="1";  //同意
	public static final String FRIEND_TYPE_DISAGREE="0";  //不同意
	public static final String COST_TYPE_ERAN="1";  //收入
	public static final String COST_TYPE_USE="2";  //支出
	public static final String SEE_ACTIVITY_TYPE_ME="1";  //发起
	public static final String SEE_ACTIVITY_TYPE_JOIN="2";  //参加
	public static final String ROB_HIS_TYPE_START="1";  //已开始
	public static final String ROB_HIS_TYPE_END="2";  //已结束
	/**
	 * The history codes do not follow declaration order: the missed state is "4" while the
	 * completed one is "3".
	 */
	public static final String ROB_HIS_TYPE_GONE="4";  //错过
	public static final String ROB_HIS_TYPE_FINISH="3";  //已成单
    public static final String BANNER1 = "45173";
    public static final String BANNER2 = "3657";
    public static final String COLOR = "805";
    public static final String PROVINCE = "15";//省行政区域父id
    
}
