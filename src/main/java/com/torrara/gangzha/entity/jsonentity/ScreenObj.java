package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * A video item. JsonController fills the public fields by hand; only originalpic and video may be
 * missing from a list item. HeadlinesTopInfo reuses these keys for the banner.
 */
public class ScreenObj implements Serializable {
	private static final long serialVersionUID = 1L;
	public String columnid;
	public String ctime;
	public String id;
	public String isClick;
	public String isHot;
	public String isTj;
	public String iscollect;
	public String originalpic;
	public String smallpic;
	public String summary;
	public String title;
	public String video;

	public String getColumnid() {
		return columnid;
	}

	public String getCtime() {
		return ctime;
	}

	public String getId() {
		return id;
	}

	public String getIsClick() {
		return isClick;
	}

	public String getIsHot() {
		return isHot;
	}

	public String getIsTj() {
		return isTj;
	}

	public String getIscollect() {
		return iscollect;
	}

	public String getOriginalpic() {
		return originalpic;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getVideo() {
		return video;
	}
}
