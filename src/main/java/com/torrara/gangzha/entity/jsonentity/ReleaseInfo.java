package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * A published item: text, poster name, ctime "yyyy-MM-dd HH:mm:ss" and pic, an image file name
 * under orig/originalpic or "" when there is none.
 */
public class ReleaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String text;
	private String name;
	private String ctime;
	private String pic;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getName() {
		return name;
	}

	public String getCtime() {
		return ctime;
	}

	public String getPic() {
		return pic;
	}
}
