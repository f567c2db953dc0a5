/*
 * Stand-in for xUtils' BitmapDisplayConfig (the library is not served): the app
 * only passes it through (null, or the value handed to onLoadCompleted), so it is
 * an empty holder.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
