/* Stand-in for the JPush SDK's alias/tag result callback (push is a service, not rebuilt). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
