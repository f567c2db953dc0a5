package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * The obj part of the timeline reply.
 */
public class ReleaseObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ReleaseInfo> statuses;

	public List<ReleaseInfo> getStatuses() {
		return statuses;
	}
}
