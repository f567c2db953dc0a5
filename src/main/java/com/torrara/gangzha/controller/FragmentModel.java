package com.torrara.gangzha.controller;

import android.support.v4.app.Fragment;

/**
 * The model used by FragmentControlCenter and MainActivity: a page title and its fragment.
 */
public class FragmentModel {

	public String mTitle;
	public Fragment mFragment;

	public FragmentModel(String title, Fragment fragment) {
		this.mTitle = title;
		this.mFragment = fragment;
	}
}
