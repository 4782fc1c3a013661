/* Stand-in for the Umeng share SDK's platform enum; toString() is name(). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SMS, SINA, QZONE, QQ
}
