/*
 * Holds the timeline reply: code, msg, and a ReleaseObj whose statuses list carries the published
 * items.
 */
package com.torrara.gangzha.entity.jsonentity;

/**
 * Reply of webcomment/securi_timeline.
 */
public class ReleasetListEntity {
	private String code;
	private String msg;
	private ReleaseObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ReleaseObj getObj() {
		return obj;
	}
}
