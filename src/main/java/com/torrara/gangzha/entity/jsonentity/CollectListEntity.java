/*
 * Gson target for the saved-articles reply. obj stays null when the reply has no obj key, so
 * callers must check it.
 */
package com.torrara.gangzha.entity.jsonentity;

import java.util.List;

/**
 * Reply of collect/securi_collectList: the user's saved articles.
 */
public class CollectListEntity {
	private String code;
	private String msg;
	private List<CollectListObj> obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<CollectListObj> getObj() {
		return obj;
	}
}
