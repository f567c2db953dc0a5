package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * A person one can vote for. Note the camel case keys originalPic and smallPic; usrCount is the
 * vote count as text. Handed to VoteDetailActivity through a Bundle.
 */
public class VoteObjItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String person;
	private String address;
	private String content;
	private String usrCount;
	private String originalPic;
	private String smallPic;

	public String getId() {
		return id;
	}

	public String getPerson() {
		return person;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getUsrCount() {
		return usrCount;
	}

	public String getOriginalPic() {
		return originalPic;
	}

	public String getSmallPic() {
		return smallPic;
	}
}
