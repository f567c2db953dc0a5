package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * One comment on a published item. ctime has the form "yyyy-MM-dd HH:mm:ss"; name is the
 * poster's phone number.
 */
public class CommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ctime;
	private String content;
	private String name;

	public String getCtime() {
		return ctime;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}
}
