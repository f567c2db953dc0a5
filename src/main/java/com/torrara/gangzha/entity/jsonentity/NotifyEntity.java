package com.torrara.gangzha.entity.jsonentity;

import java.util.List;

/**
 * Reply of push/history. Its parser does not look at code, so obj starts as an empty object: an
 * error reply then gives null rows instead of a NullPointerException.
 */
public class NotifyEntity {
	private String code;
	private String msg;
	private Obj obj = new Obj();

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Obj getObj() {
		return obj;
	}

	/**
	 * The obj part of the reply.
	 */
	public static class Obj {
		private List<NotifyInfo> rows;

		public List<NotifyInfo> getRows() {
			return rows;
		}
	}
}
