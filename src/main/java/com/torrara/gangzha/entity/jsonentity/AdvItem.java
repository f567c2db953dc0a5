package com.torrara.gangzha.entity.jsonentity;

/**
 * One advert: image is a file name under Constant.BIG_URL, linkaddr the page opened on a tap.
 */
public class AdvItem {
	private String image;
	private String linkaddr;

	public String getImage() {
		return image;
	}

	public String getLinkaddr() {
		return linkaddr;
	}
}
