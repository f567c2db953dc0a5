/*
 * Stand-in for xUtils' RequestParams (the library is not served): the app adds
 * form fields for a request's body with addBodyParameter; HttpUtils sends them
 * URL-encoded, as application/x-www-form-urlencoded.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		try {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The form body, as HttpUtils sends it. */
	public String getBody() {
		return body.toString();
	}
}
