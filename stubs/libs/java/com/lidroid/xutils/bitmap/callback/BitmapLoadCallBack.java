/*
 * Stand-in for xUtils' BitmapLoadCallBack (the library is not served): the app's
 * anonymous subclasses implement only onLoadCompleted and onLoadFailed. When a
 * callback is given, BitmapUtils leaves showing the bitmap to it; both methods
 * run on the main thread.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
