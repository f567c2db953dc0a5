package com.torrara.gangzha.model;

/**
 * An app row of AppAdapter: three texts.
 */
public class AppItem {
	private String name;
	private String score;
	private String detail;

	public AppItem() {
	}

	public AppItem(String name, String score, String detail) {
		this.name = name;
		this.score = score;
		this.detail = detail;
	}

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
