package com.torrara.gangzha.entity.jsonentity;

import java.util.List;

/**
 * Reply of article/securi_news. Both lists stay null when their key is missing; callers test for
 * null and then keep what they show.
 */
public class HeadlinesEntity {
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
	 * The obj part: the page of articles and the column's banner items.
	 */
	public static class Obj {
		private List<HeadlinesListInfo> list;
		private List<HeadlinesTopInfo> top;

		public List<HeadlinesListInfo> getList() {
			return list;
		}

		public List<HeadlinesTopInfo> getTop() {
			return top;
		}
	}
}
