/*
 * Serializable topic group holding a name, disorder, isDel, ids, creation time, text colors and a
 * list of SeminarListInfo entries that starts empty. All fields are public as well as having
 * getters and setters, so they can be changed without going through the accessors.
 */
package com.torrara.gangzha.entity.jsonentity.seminar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeminarTopicItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String disorder;
	public String isDel;
	public String name;
	/**
	 * This single id is stored apart from the pcontents list, and nothing here keeps the two
	 * consistent.
	 */
	public String pcontentId;
	public String ctime;
	public String id;
	/**
	 * Starts as an empty list so it can be iterated without a null check; setPcontents stores the
	 * caller's list reference, which may be null.
	 */
	public List<SeminarListInfo> pcontents = new ArrayList<SeminarListInfo>();
	public String textColor;
	public String textBgColor;
	
	
	
	public String getTextBgColor() {
		return textBgColor;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getDisorder() {
		return disorder;
	}
	public void setDisorder(String disorder) {
		this.disorder = disorder;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsDel() {
		return isDel;
	}
	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPcontentId() {
		return pcontentId;
	}
	public void setPcontentId(String pcontentId) {
		this.pcontentId = pcontentId;
	}
	public List<SeminarListInfo> getPcontents() {
		return pcontents;
	}
	public void setPcontents(List<SeminarListInfo> pcontents) {
		this.pcontents = pcontents;
	}

	public void setTextBgColor(String textBgColor) {
		this.textBgColor = textBgColor;
	}
	public String getTextColor() {
		return textColor;
	}
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
}
