package com.torrara.gangzha.entity.jsonentity;

/**
 * Reply of article/securi_newsdetail: one article, with its content.
 */
public class NewDetailEntity {
	private String code;
	private String msg;
	private HeadlinesListInfo obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public HeadlinesListInfo getObj() {
		return obj;
	}
}
