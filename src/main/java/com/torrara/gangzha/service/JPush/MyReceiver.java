/*
 * Handles JPush broadcasts: every intent is logged, custom messages are printed, and an opened
 * notification is reported back to JPush before its title, alert text and extras are logged. The
 * extras JSON then goes to showDetail, which copies selected fields into a Bundle with pushFlag
 * set to true and starts the matching detail activity. Registration and notification-received
 * actions are accepted with no further work, and any other action is logged as unhandled.
 */
package com.torrara.gangzha.service.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torrara.gangzha.ui.InteractionPushDetailActivity;
import com.torrara.gangzha.ui.NewDetailActivity;
import com.torrara.gangzha.ui.PicPreviewPushActivity;
import com.torrara.gangzha.ui.SeminarActivity;
import com.torrara.gangzha.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private String TAG="MyBroadCastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction() + " || extra="+ bundle);

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        	
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println( "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE) );
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	// 通知提醒
        	 JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
        	 LogUtil.d(TAG, "6>用户点击打开了通知");
 			
 			String nTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
 			String nContent = bundle
 					.getString(JPushInterface.EXTRA_ALERT);
			String nExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);
 			
 			LogUtil.i(TAG, "标题:" + nTitle);
 			LogUtil.i(TAG, "内容:" + nContent);
 			LogUtil.i(TAG, "传递参数:" + nExtra);
 			
 			// The extras JSON may be null, in which case showDetail returns without opening
 			// anything.
 			showDetail(context, nExtra);
        
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Routes by typeId. "1" opens PicPreviewPushActivity when edition is 10 and NewDetailActivity
     * otherwise. "2" opens InteractionPushDetailActivity and "3" opens SeminarActivity. Missing
     * extras, or a missing or other typeId, open nothing.
     */
    private void showDetail(Context context, String extras) {
		if (extras == null) {
			return;
		}
    	try {
			Bundle bundle = new Bundle();
			JSONObject bjson = new JSONObject(extras);
			int edition = -1;
			// Defaults to "" so a payload without typeId skips routing entirely.
			String typeId = "";
			if (bjson.has("typeId")) {
				typeId = bjson.getString("typeId");
				bundle.putString("typeId", typeId);
			}
			if (bjson.has("contentId")) {
				// contentId is passed on under the key "id".
				bundle.putString("id", bjson.getString("contentId"));
			}
			if (bjson.has("fun")) {
				bundle.putString("fun", bjson.getString("fun"));
			}
			if (bjson.has("style")) {
				bundle.putString("style", bjson.getString("style"));
			}
			bundle.putBoolean("pushFlag", true);

			Intent it1 = new Intent();
			if (typeId != null && typeId.length() > 0) {
				if ("1".equals(typeId)) {
					if (bjson.has("edition")) {
						// edition is read only for typeId "1" and stays -1 when absent, which
						// routes to NewDetailActivity; for example {"typeId":"1","edition":10}
						// opens PicPreviewPushActivity.
						edition = bjson.getInt("edition");
						bundle.putInt("edition", edition);
					}
					if (bjson.has("columnId")) {
						// Stored under the lower-case key "columnid".
						bundle.putString("columnid", bjson.getString("columnId"));
					}

					if (edition == 10) {
						it1.setClass(context,
								PicPreviewPushActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
						// receiver Context, not from an Activity.
						it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it1.putExtras(bundle);
						context.startActivity(it1);
					} else {
						it1.setClass(context,
								NewDetailActivity.class);
						it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it1.putExtras(bundle);
						context.startActivity(it1);
					}
				} else if ("2".equals(typeId)) {
					it1.setClass(context,
							InteractionPushDetailActivity.class);
					it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it1.putExtras(bundle);
					context.startActivity(it1);
				} else if ("3".equals(typeId)) {
					it1.setClass(context, 
							SeminarActivity.class);
					it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it1.putExtras(bundle);
					context.startActivity(it1);
				} 
				
			}
		} catch (JSONException jsone) {
			// Malformed JSON, or an edition that cannot be read as an int, lands here before
			// startActivity, so nothing is opened.
			jsone.printStackTrace();
		}
    }

}
