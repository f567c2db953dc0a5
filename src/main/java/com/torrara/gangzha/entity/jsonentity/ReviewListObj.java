/*
 * Serializable holder for one review or comment record: plain string fields plus three nested
 * objects, each reached through a getter and setter pair with no checks or conversion. The nested
 * objects are created along with the record, so their getters return an instance that can be read
 * at once unless a setter replaces it with null. toString prints every field and shows the nested
 * objects through their own toString.
 */
package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

public class ReviewListObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cmttype;
	/**
	 * 创建时间
	 */
	private String ctime;
	/**
	 * 批复/评论 ID
	 */
	private String id;
	/**
	 * 是否审核
	 */
	private String isAudit;
	/**
	 * 是否删除
	 */
	private String isdel;
	/**
	 * 被批复/评论的对象
	 */
	private ReviewListPcidInfo pcid = new ReviewListPcidInfo();
	/**
	 * Like pcid, these start as empty instances rather than null, so callers can read from them
	 * before any setter runs.
	 */
	private ReviewLispcontentInfo pcontent = new ReviewLispcontentInfo();
	private ReviewLispContentpuserInfo puser = new ReviewLispContentpuserInfo();
	private String summary;

	public String getCmttype() {
		return cmttype;
	}

	public void setCmttype(String cmttype) {
		this.cmttype = cmttype;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(String isAudit) {
		this.isAudit = isAudit;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public ReviewListPcidInfo getPcid() {
		return pcid;
	}

	/**
	 * The setters store the reference they are given; passing null removes the non-null default.
	 */
	public void setPcid(ReviewListPcidInfo pcid) {
		this.pcid = pcid;
	}

	public ReviewLispcontentInfo getPcontent() {
		return pcontent;
	}

	public void setPcontent(ReviewLispcontentInfo pcontent) {
		this.pcontent = pcontent;
	}

	public ReviewLispContentpuserInfo getPuser() {
		return puser;
	}

	public void setPuser(ReviewLispContentpuserInfo puser) {
		this.puser = puser;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String toString() {
		return "ReviewListObj [cmttype=" + cmttype + ", ctime=" + ctime
				+ ", id=" + id + ", isAudit=" + isAudit + ", isdel=" + isdel
				+ ", pcid=" + pcid + ", pcontent=" + pcontent + ", puser="
				+ puser + ", summary=" + summary + "]";
	}

}
