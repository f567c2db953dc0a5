package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * One option of an activity: value is its label, cmsCount the number of votes as text.
 */
public class InteractionDetaiInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String value;
	private String cmsCount;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public String getCmsCount() {
		return cmsCount;
	}
}
