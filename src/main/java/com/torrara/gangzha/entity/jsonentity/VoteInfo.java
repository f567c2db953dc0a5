/*
 * Serializable vote record with id, pcid, title, creation time, a list of VoteObjItem that starts
 * empty, and a validity window whose getters rewrite their stored dates on read.
 */
package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoteInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String ctime;
	private List<VoteObjItem> voteObjectList = new ArrayList<VoteObjItem>();
	private int pcid;
	private String title;
	private String validBegin;
	private String validEnd;

	public String getCtime() {
		return ctime;
	}

	public List<VoteObjItem> getVoteObjectList() {
		return voteObjectList;
	}

	public void setVoteObjectList(List<VoteObjItem> voteObjectList) {
		this.voteObjectList = voteObjectList;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPcid() {
		return pcid;
	}

	public void setPcid(int pcid) {
		this.pcid = pcid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValidBegin() {
		// When the value holds both a space and a hyphen, the part before the first space is split
		// on hyphens and rebuilt with 年, 月 and 日, and the result overwrites the field. For
		// example, "YYYY-MM-DD hh:mm:ss" becomes "YYYY年MM月DD日". A converted value no longer
		// matches the check, so later calls return it unchanged. A null value throws
		// NullPointerException.
		if(validBegin.indexOf(" ")!=-1&&validBegin.indexOf("-")!=-1){
			String[] dateParts = validBegin.split(" ")[0].split("-");
			validBegin = dateParts[0]+"年"+dateParts[1]+"月"+dateParts[2]+"日";
		}
		return validBegin;
	}

	public void setValidBegin(String validBegin) {
		this.validBegin = validBegin;
	}

	public String getValidEnd() {
		// Same conversion as getValidBegin, written back into validEnd.
		if(validEnd.indexOf(" ")!=-1&&validEnd.indexOf("-")!=-1){
			String[] dateParts = validEnd.split(" ")[0].split("-");
			validEnd = dateParts[0]+"年"+dateParts[1]+"月"+dateParts[2]+"日";
		}
		return validEnd;
	}

	public void setValidEnd(String validEnd) {
		this.validEnd = validEnd;
	}
}
