/*
 * Stand-in for JPush's CustomPushNotificationBuilder (the library is not served):
 * WelcomeActivity builds one from a layout and its icon/title/text view ids and
 * sets developerArg0; the stand-in only keeps these values (there is no push
 * server, so no notification is ever built from it).
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	public final int layoutId;
	public final int iconViewId;
	public final int titleViewId;
	public final int textViewId;

	public String developerArg0;

	public CustomPushNotificationBuilder(Context context, int layoutId,
			int iconViewId, int titleViewId, int textViewId) {
		this.layoutId = layoutId;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}
}
