/*
 * Holds an image resource id, a name resource id and a URL, set through the constructor.
 */
package com.torrara.gangzha.model;

public class ServiceItem {
	public int imgRes;
	public int nameRes;
	public String url;
	
	public ServiceItem(int imgRes, int nameRes, String url) {
		this.imgRes = imgRes;
		this.nameRes = nameRes;
		this.url = url;
	}
	
}
