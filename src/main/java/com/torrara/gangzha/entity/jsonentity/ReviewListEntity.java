/*
 * Holds a review list reply: the code and msg texts beside obj, which is a plain list of
 * ReviewListObj rows rather than a wrapper object.
 */
package com.torrara.gangzha.entity.jsonentity;

import java.util.List;

/**
 * Reply of comment/listReq and comment/listReqById.
 */
public class ReviewListEntity {
	private String code;
	private String msg;
	private List<ReviewListObj> obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<ReviewListObj> getObj() {
		return obj;
	}
}
