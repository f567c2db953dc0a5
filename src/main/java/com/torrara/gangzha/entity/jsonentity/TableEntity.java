package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of column/securi_tagColumn; also rebuilt from the stored menu.
 */
public class TableEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<TableObj> obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<TableObj> getObj() {
		return obj;
	}
}
