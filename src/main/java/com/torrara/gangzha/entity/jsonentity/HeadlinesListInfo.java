package com.torrara.gangzha.entity.jsonentity;

import com.torrara.gangzha.entity.jsonentity.seminar.SeminarListInfo;

/**
 * An article row of the news lists. All keys of the list item come from SeminarListInfo; only the
 * article body, sent by the detail request, is added here.
 */
public class HeadlinesListInfo extends SeminarListInfo {
	private static final long serialVersionUID = 1L;
	private String content;

	public String getContent() {
		return content;
	}
}
