package com.torrara.gangzha.util;

import android.content.Context;

/**
 * dp to px for RelatedNewsAdapter.
 */
public class CommonUtil {

	/** dp to px for the context's screen density, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
