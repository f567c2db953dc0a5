/*
 * Serializable record for one seminar list entry: twenty-three String fields, among them ids,
 * title, picture references and sizes, colors, summary and several flags, plus one int, isTopic.
 * Every accessor returns or stores its field unchanged and nothing is parsed, so callers must
 * interpret the string values themselves.
 */
package com.torrara.gangzha.entity.jsonentity.seminar;

import java.io.Serializable;

public class SeminarListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String columnid;
	private String ctime;
	private String smallpic;
	/**
	 * These is... flags are kept as strings, not booleans, and no accessor here converts or checks
	 * them.
	 */
	private String isClick;
	private String isHot;
	private String isTj;
	private String iscollect;
	private String originalpic;
	private String isContact;
	private String isAudit;
	private String topicColumnId;
	private String edition;
	private String fileContent;
	private String source;
	private String textColor;
	private String textBgColor;
	private String summary;
	/**
	 * The small picture's width and height are strings; a caller that needs numbers has to parse
	 * them and handle null or non-numeric text.
	 */
	private String smallpicWidth;
	private String smallpicHeight;
	/**
	 * The only int field, so it reads 0 until set, while every string field reads null.
	 */
	private int isTopic;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * video and style are public and declared after their accessors, so they can be read or
	 * written directly as well as through getVideo, setVideo, getStyle and setStyle.
	 */
	public String video;// 视频地址
	public String style;

	public int getIsTopic() {
		return isTopic;
	}

	public void setIsTopic(int isTopic) {
		this.isTopic = isTopic;
	}

	public String getTextBgColor() {
		return textBgColor;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSmallpicWidth() {
		return smallpicWidth;
	}

	public void setSmallpicWidth(String smallpicWidth) {
		this.smallpicWidth = smallpicWidth;
	}

	public String getSmallpicHeight() {
		return smallpicHeight;
	}

	public void setSmallpicHeight(String smallpicHeight) {
		this.smallpicHeight = smallpicHeight;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getIsContact() {
		return isContact;
	}

	public void setIsContact(String isContact) {
		this.isContact = isContact;
	}

	public String getTopicColumnId() {
		return topicColumnId;
	}

	public void setTopicColumnId(String topicColumnId) {
		this.topicColumnId = topicColumnId;
	}

	public String getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(String isAudit) {
		this.isAudit = isAudit;
	}

	public String getOriginalpic() {
		return originalpic;
	}

	public void setOriginalpic(String originalpic) {
		this.originalpic = originalpic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColumnid() {
		return columnid;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIsClick() {
		return isClick;
	}

	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getIsTj() {
		return isTj;
	}

	public void setIsTj(String isTj) {
		this.isTj = isTj;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	/**
	 * The stored reference is returned as is; when it is null there is no fallback to originalpic.
	 */
	public String getSmallpic() {
		return smallpic;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}

}
