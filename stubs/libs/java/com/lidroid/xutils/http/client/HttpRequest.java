/*
 * Stand-in for xUtils' HttpRequest (the library is not served): the app uses only
 * the nested HttpMethod enum (GET for the weather, POST for everything else).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
