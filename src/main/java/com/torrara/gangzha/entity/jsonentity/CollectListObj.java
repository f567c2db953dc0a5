package com.torrara.gangzha.entity.jsonentity;

import com.torrara.gangzha.entity.jsonentity.seminar.SeminarListInfo;

/**
 * A saved article. It is the same article row as the news lists, so it adds nothing to
 * SeminarListInfo (isTopic stays an int, as CollectListAdapter switches on it).
 */
public class CollectListObj extends SeminarListInfo {
	private static final long serialVersionUID = 1L;
}
