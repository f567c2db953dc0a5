package com.torrara.gangzha.entity.jsonentity;

/**
 * Reply of the vote ranking request; obj is a VoteInfo.
 */
public class VoteEntity {
	private String code;
	private String msg;
	private VoteInfo obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public VoteInfo getObj() {
		return obj;
	}
}
