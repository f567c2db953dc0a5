package com.torrara.gangzha.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torrara.gangzha.ui.R;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers of the app.
 */
public class Utility {

	/** The sign= query value of every request: the URL-encoded JSON text. */
	public static String jsonToStr(JSONObject o) {
		try {
			return URLEncoder.encode(o.toString(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** The app's versionName, or "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers. [0]: forced update, the server's major
	 * part is greater; [1]: optional update, the server is newer otherwise. Both false when the
	 * server is not newer, or when either version is missing.
	 */
	public static boolean[] matchVersion(String local, String server) {
		boolean[] result = new boolean[2];
		if (local == null || local.trim().length() == 0 || server == null
				|| server.trim().length() == 0) {
			return result;
		}
		int[] l = versionParts(local);
		int[] s = versionParts(server);
		if (s[0] > l[0]) {
			result[0] = true;
			return result;
		}
		for (int i = 0; i < Math.max(l.length, s.length); i++) {
			int a = i < l.length ? l[i] : 0;
			int b = i < s.length ? s[i] : 0;
			if (a != b) {
				result[1] = b > a;
				break;
			}
		}
		return result;
	}

	private static int[] versionParts(String version) {
		String[] parts = version.trim().split("\\.");
		int[] nums = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String digits = parts[i].replaceAll("[^0-9]", "");
			try {
				nums[i] = digits.length() == 0 ? 0 : Integer.parseInt(digits);
			} catch (NumberFormatException e) {
				nums[i] = Integer.MAX_VALUE;
			}
		}
		return nums;
	}

	/** Opens url in a browser; a context that is not an Activity needs a new task. */
	public static void startBrowser(Context context, String url) {
		if (context == null || url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The left menu's 8 entries, in the order LeftFragment.onItemClick switches on: keys
	 * "ItemImage" (drawable id) and "ItemTitle" (text).
	 */
	public static List<Map<String, Object>> loadMenuData(Context context) {
		int[] icons = { R.drawable.menu_icon_tttj,
				R.drawable.menu_icon_xwzx,
				R.drawable.menu_icon_wdgz,
				R.drawable.menu_icon_wsc,
				R.drawable.menu_icon_wfb,
				R.drawable.menu_icon_bdj,
				R.drawable.menu_icon_bmfw,
				R.drawable.menu_icon_zxhd };
		int[] titles = { R.string.main_left_menu_tttj,
				R.string.main_left_menu_xwzx, R.string.main_left_menu_wdgz,
				R.string.main_left_menu_wsc, R.string.main_left_menu_wfb,
				R.string.main_left_menu_bdj, R.string.main_left_menu_bmfw,
				R.string.main_left_menu_zxhd };
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < icons.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", icons[i]);
			item.put("ItemTitle", context.getString(titles[i]));
			list.add(item);
		}
		return list;
	}

	/** The picture cache folder, the cache dir's "bitmap", created when missing. */
	public static String getDiskCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), "bitmap");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** Bytes of all files under dir, recursively; 0 when it is missing. */
	public static long getTotalSizeOfFilesInDir(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long total = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				total += getTotalSizeOfFilesInDir(child);
			}
		}
		return total;
	}

	/** A short size label: "0M" when empty, else e.g. "512K", "1.2M", "1.5G". */
	public static String convertFileSize(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		DecimalFormat format = new DecimalFormat("0.#");
		if (size <= 0) {
			return "0M";
		} else if (size >= gb) {
			return format.format((double) size / gb) + "G";
		} else if (size >= mb) {
			return format.format((double) size / mb) + "M";
		}
		return Math.max(1, Math.round((double) size / kb)) + "K";
	}

	/**
	 * Deletes everything inside path, recursively; the folder itself stays. Returns false when
	 * something could not be deleted.
	 */
	public static boolean delAllFile(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return false;
		}
		boolean ok = true;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					ok &= delAllFile(child.getAbsolutePath());
				}
				ok &= child.delete();
			}
		}
		return ok;
	}

	/** The device's Wi-Fi IPv4 address, or "127.0.0.1" when there is none. */
	public static String getIp(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			int ip = info == null ? 0 : info.getIpAddress();
			if (ip != 0) {
				return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
						+ ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/** part as a rounded percentage (0-100) of total; 0 when total is 0. */
	public static int getInt(int part, int total) {
		if (total <= 0) {
			return 0;
		}
		return Math.round(part * 100f / total);
	}

	/** "yyyy-MM-dd HH:mm:ss" to the date only, "yyyy-MM-dd"; other text is returned as is. */
	public static String getTimeOfYYR(String ctime) {
		if (ctime == null) {
			return "";
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA);
			SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			return out.format(in.parse(ctime));
		} catch (Exception e) {
			return ctime;
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
