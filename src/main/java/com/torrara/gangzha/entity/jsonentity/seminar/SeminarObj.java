/*
 * Serializable wrapper around a single SeminarPContent; the field stays null until setPcontent is
 * called.
 */
package com.torrara.gangzha.entity.jsonentity.seminar;

import java.io.Serializable;

public class SeminarObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private SeminarPContent pcontent;

	public SeminarPContent getPcontent() {
		return pcontent;
	}

	public void setPcontent(SeminarPContent pcontent) {
		this.pcontent = pcontent;
	}
}
