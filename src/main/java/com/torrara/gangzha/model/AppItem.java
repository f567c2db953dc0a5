package com.torrara.gangzha.model;

/**
 * An app row of AppAdapter: three texts.
 */
public class AppItem {
	private String name;
	private String score;
	private String detail;

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getDetail() {
		return detail;
	}
}
