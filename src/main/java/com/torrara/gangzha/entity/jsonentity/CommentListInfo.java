package com.torrara.gangzha.entity.jsonentity;

import java.util.List;

/**
 * Reply of webcomment/show. Despite its name this is the whole reply, not a row.
 */
public class CommentListInfo {
	private String code;
	private String msg;
	private List<CommentInfo> obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<CommentInfo> getObj() {
		return obj;
	}
}
