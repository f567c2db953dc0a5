package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * A column of the menu. pid is the parent column's id; fun and style tell which list layout and
 * request the column uses. All values are text.
 */
public class TableObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pid;
	private String name;
	private String fun;
	private String style;
	private String lv;
	private String disorder;
	private String isdel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getLv() {
		return lv;
	}

	public String getDisorder() {
		return disorder;
	}

	public String getIsdel() {
		return isdel;
	}

	@Override
	public String toString() {
		return "TableObj [id=" + id + ", pid=" + pid + ", name=" + name
				+ ", fun=" + fun + ", style=" + style + ", lv=" + lv
				+ ", disorder=" + disorder + ", isdel=" + isdel + "]";
	}
}
