/*
 * Stand-in for xUtils' HttpException (the library is not served): the failure
 * HttpUtils hands to RequestCallBack.onFailure. The app's callers only receive it
 * and read nothing from it.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
