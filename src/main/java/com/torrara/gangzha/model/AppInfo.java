package com.torrara.gangzha.model;

/**
 * An app row of MyListAdapter; the same three texts as AppItem.
 */
public class AppInfo extends AppItem {
	public AppInfo() {
	}

	public AppInfo(String name, String score, String detail) {
		super(name, score, detail);
	}
}
