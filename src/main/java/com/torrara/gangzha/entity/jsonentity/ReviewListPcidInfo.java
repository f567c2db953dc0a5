package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * The comment a review answers (key pcid). The server sends it as an empty object and no screen
 * reads it.
 */
public class ReviewListPcidInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "ReviewListPcidInfo []";
	}
}
