/*
 * Stand-in for JPush's JPushInterface (the library is not served; there is no
 * push server). Written from its callers: MyApplication (init), WelcomeActivity
 * (setPushNotificationBuilder, onResume, onPause), RightFragment (stopPush,
 * resumePush) and MyReceiver (reportNotificationOpened and the broadcast
 * action / extra names). The calls only record their effect in public static
 * fields, so a run can see it: "stopped" follows stopPush/resumePush.
 * A notification can be simulated by broadcasting ACTION_NOTIFICATION_OPENED
 * with the EXTRA_ values to MyReceiver.
 */
package cn.jpush.android.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** set by init */
	public static volatile boolean initialized = false;
	/** set by stopPush, cleared by resumePush */
	public static volatile boolean stopped = false;
	/** the activity last passed to onResume, cleared by its onPause */
	public static volatile String resumedActivity = null;
	/** builders by id, as setPushNotificationBuilder stored them */
	public static final Map<Integer, CustomPushNotificationBuilder> builders = Collections
			.synchronizedMap(new HashMap<Integer, CustomPushNotificationBuilder>());
	/** message ids passed to reportNotificationOpened */
	public static final List<String> openedMessages = Collections
			.synchronizedList(new ArrayList<String>());

	public static void init(Context context) {
		initialized = true;
		Log.i(TAG, "init (stand-in, no push server)");
	}

	public static void setPushNotificationBuilder(Integer id,
			CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static void onResume(Activity activity) {
		resumedActivity = activity.getClass().getName();
	}

	public static void onPause(Activity activity) {
		if (activity.getClass().getName().equals(resumedActivity)) {
			resumedActivity = null;
		}
	}

	public static void stopPush(Context context) {
		stopped = true;
		Log.i(TAG, "push stopped");
	}

	public static void resumePush(Context context) {
		stopped = false;
		Log.i(TAG, "push resumed");
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		openedMessages.add(String.valueOf(msgId));
	}
}
