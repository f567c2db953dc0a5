package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * An online activity (vote or survey). Every value is text: isOp "0" single and "1" multiple
 * choice, isnDl "1" login needed, status "1" running; validBegin/validEnd are
 * "yyyy-MM-dd HH:mm:ss". It is handed to the detail screen through a Bundle.
 */
public class InteractionObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String summary;
	private String ctime;
	private String imagefile;
	private String isOp;
	private String isdel;
	private String isnDl;
	private String oitype;
	private String status;
	private String usrCount;
	private String validBegin;
	private String validEnd;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getCtime() {
		return ctime;
	}

	public String getImagefile() {
		return imagefile;
	}

	public String getIsOp() {
		return isOp;
	}

	public String getIsdel() {
		return isdel;
	}

	public String getIsnDl() {
		return isnDl;
	}

	public String getOitype() {
		return oitype;
	}

	public String getStatus() {
		return status;
	}

	public String getUsrCount() {
		return usrCount;
	}

	public String getValidBegin() {
		return validBegin;
	}

	public String getValidEnd() {
		return validEnd;
	}
}
