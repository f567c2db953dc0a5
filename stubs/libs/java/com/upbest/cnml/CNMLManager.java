/*
 * Stand-in for the upbest CNML user-behaviour SDK's CNMLManager (the library is
 * not served). Written from its callers: getInstance(), initCNML(context, cityNo,
 * userName) in WelcomeActivity/MainActivity, getOperateType(context)[13] (first
 * run / upgrade) and [15] (logout) passed to doUserBehaviorRequest(op, cityNo,
 * userName, null), and setUserName in LoginActivity. Nothing is sent anywhere:
 * each report is recorded in the public list "reports" as "op|cityNo|userName".
 */
package com.upbest.cnml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.util.Log;

public class CNMLManager {

	private static final String TAG = "CNMLManager";

	/** the operation names; the app uses index 13 (install) and 15 (logout) */
	private static final String[] OPERATE_TYPES = { "startApp", "exitApp",
			"login", "register", "openColumn", "openArticle", "comment",
			"collect", "share", "vote", "search", "openAdvert",
			"openNotification", "install", "clearCache", "logout" };

	/** every doUserBehaviorRequest, as "op|cityNo|userName" */
	public static final List<String> reports = Collections
			.synchronizedList(new ArrayList<String>());

	private static CNMLManager instance;

	private String cityNo;
	private String userName;

	private CNMLManager() {
	}

	public static synchronized CNMLManager getInstance() {
		if (instance == null) {
			instance = new CNMLManager();
		}
		return instance;
	}

	public void initCNML(Context context, String cityNo, String userName) {
		this.cityNo = cityNo;
		this.userName = userName;
	}

	public String[] getOperateType(Context context) {
		return OPERATE_TYPES.clone();
	}

	public void doUserBehaviorRequest(String operateType, String cityNo,
			String userName, Object extra) {
		String report = operateType + "|" + cityNo + "|" + userName;
		reports.add(report);
		Log.i(TAG, "report " + report);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
