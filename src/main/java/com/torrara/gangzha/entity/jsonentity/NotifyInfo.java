package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * A pushed message. contentId is the article it points to; isTopic is text here ("1" = topic).
 */
public class NotifyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String contentId;
	private String edition;
	private String isTopic;
	private String title;
	private String ctime;

	public String getId() {
		return id;
	}

	public String getContentId() {
		return contentId;
	}

	public String getEdition() {
		return edition;
	}

	public String getIsTopic() {
		return isTopic;
	}

	public String getTitle() {
		return title;
	}

	public String getCtime() {
		return ctime;
	}
}
