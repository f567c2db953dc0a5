/*
 * Stand-in for xUtils' BitmapLoadFrom (the library is not served): tells
 * onLoadCompleted where the bitmap came from. The app only receives it.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
