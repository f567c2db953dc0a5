/*
 * Holds the topic details reply: code, msg, and obj, a SeminarObj that carries the topic itself.
 */
package com.torrara.gangzha.entity.jsonentity.seminar;

/**
 * Reply of article/securi_topicdetails.
 */
public class SeminarEntityFirst {
	private String code;
	private String msg;
	private SeminarObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public SeminarObj getObj() {
		return obj;
	}
}
