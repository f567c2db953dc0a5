package com.torrara.gangzha.entity.jsonentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of article/securi_news for a picture column. The list starts empty, because PicListFragment
 * adds it without a null check.
 */
public class PicListEntity {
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
		private List<PicListItem> list = new ArrayList<PicListItem>();

		public List<PicListItem> getList() {
			return list;
		}
	}
}
