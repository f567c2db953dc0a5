/*
 * Gson target for the activity list reply. obj holds the rows and is null when missing.
 */
package com.torrara.gangzha.entity.jsonentity;

import java.util.List;

/**
 * Reply of interactive/securi_interactiveList.
 */
public class InteractionEntity {
	private String code;
	private String msg;
	private List<InteractionObj> obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<InteractionObj> getObj() {
		return obj;
	}
}
