/*
 * Stand-in for ShareSDK's ShareSDK class (the library is not served):
 * RightFragment only calls initSDK(Context, appKey) with a placeholder key.
 * Nothing is contacted; the key is kept so a run can see the call.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** the key of the last initSDK call, null before it */
	public static volatile String appKey = null;

	public static void initSDK(Context context, String key) {
		appKey = key;
	}
}
