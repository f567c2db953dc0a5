/*
 * Stand-in for the project helper com.lidroid.xutils.util.Util (not part of the
 * served libraries; stock xUtils has no such class). Written from its callers:
 * LOG(tag, message) with a String or an entity (MainActivity, NewItemFragment),
 * getTimeStr() as the "end" date of NotifyListActivity's "2014-04-06".."end"
 * range, and checkEmail(String) in SetPswActivity.
 */
package com.lidroid.xutils.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import android.util.Log;

public class Util {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static void LOG(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/** today, in the same "yyyy-MM-dd" form as the range start it is paired with */
	public static String getTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
