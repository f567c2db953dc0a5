/*
 * Gson target for the picture-set reply. obj is null when that key is absent.
 */
package com.torrara.gangzha.entity.jsonentity;

/**
 * Reply of article/securi_3SmallDetail.
 */
public class FigureDetailEntity {
	private String code;
	private String msg;
	private FigureDetailObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public FigureDetailObj getObj() {
		return obj;
	}
}
