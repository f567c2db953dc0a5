package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * The author of a review (key puser); dn is the phone number.
 */
public class ReviewLispContentpuserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dn;

	public String getDn() {
		return dn;
	}

	@Override
	public String toString() {
		return "ReviewLispContentpuserInfo [dn=" + dn + "]";
	}
}
