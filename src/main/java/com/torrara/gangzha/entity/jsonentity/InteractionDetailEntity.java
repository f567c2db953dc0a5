/*
 * Gson target for an activity's options reply. obj is null if the reply lacks it.
 */
package com.torrara.gangzha.entity.jsonentity;

/**
 * Reply of interactive/securi_interactiveOption.
 */
public class InteractionDetailEntity {
	private String code;
	private String msg;
	private InteractionDetailObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public InteractionDetailObj getObj() {
		return obj;
	}
}
