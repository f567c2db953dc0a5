/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (the library is
 * not served). Written from MainActivity, its only subclass: it calls
 * setContentView(int), setBehindContentView(int), getSlidingMenu() and the
 * support FragmentActivity members, and its onKeyDown returns false without
 * calling super when BACK comes while a menu is showing, leaving the close to
 * this class.
 *
 * The layout given to setContentView becomes the SlidingMenu's content and the
 * SlidingMenu becomes the window's content view, so the ids of the content, of
 * the behind view (setBehindContentView) and of the secondary menu are all found
 * by findViewById and by fragment transactions. BACK (key up, or onBackPressed)
 * closes an open menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mAttached = false;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	/** puts the SlidingMenu in the window once (not in onCreate: window features come first) */
	private void attachSlidingMenu() {
		if (!mAttached) {
			mAttached = true;
			super.setContentView(getSlidingMenu());
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		attachSlidingMenu();
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(layoutResID);
		attachSlidingMenu();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu != null
				&& mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
			return;
		}
		super.onBackPressed();
	}
}
