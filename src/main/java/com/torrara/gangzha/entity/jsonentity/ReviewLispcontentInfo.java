package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * The article a review belongs to (key pcontent). columnId is the article's column, given with
 * the column keys id, fun and style, so it is read as a TableObj.
 */
public class ReviewLispcontentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private TableObj columnId;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public TableObj getColumnId() {
		return columnId;
	}

	@Override
	public String toString() {
		return "ReviewLispcontentInfo [id=" + id + ", title=" + title
				+ ", columnId=" + columnId + "]";
	}
}
