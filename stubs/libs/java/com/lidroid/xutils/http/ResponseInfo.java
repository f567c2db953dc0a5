/*
 * Stand-in for xUtils' ResponseInfo (the library is not served): carries the answer
 * body to RequestCallBack.onSuccess. Callers read only the public field "result".
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
