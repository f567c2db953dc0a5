package com.torrara.gangzha.entity.jsonentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of advertise/get. The list starts empty, because callers take its size without a null
 * check; its items are typed so Gson builds AdvItem objects that the callers' casts accept.
 */
public class AdvEntity {
	private String code;
	private String msg;
	private Obj obj;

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
		private List<AdvItem> list = new ArrayList<AdvItem>();

		public List<AdvItem> getList() {
			return list;
		}
	}
}
