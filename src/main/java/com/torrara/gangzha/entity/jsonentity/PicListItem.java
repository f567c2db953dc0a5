package com.torrara.gangzha.entity.jsonentity;

import com.torrara.gangzha.entity.jsonentity.seminar.SeminarListInfo;

/**
 * A picture set row. It is the article row of SeminarListInfo; it adds nothing.
 */
public class PicListItem extends SeminarListInfo {
	private static final long serialVersionUID = 1L;
}
