/*
 * Stores a topic's head fields as text and its groups as a list; the getters return the fields
 * unchanged and nothing here sets them.
 */
package com.torrara.gangzha.entity.jsonentity.seminar;

import java.io.Serializable;
import java.util.List;

/**
 * A topic: its head (title, summary, smallpic) and its groups of articles.
 */
public class SeminarPContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String summary;
	private String smallpic;
	/**
	 * The getter returns this list object itself, so changes made through it show in this topic.
	 */
	private List<SeminarTopicItem> topicList;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public List<SeminarTopicItem> getTopicList() {
		return topicList;
	}
}
