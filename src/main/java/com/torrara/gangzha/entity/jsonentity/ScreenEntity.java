/*
 * Serializable container for a coded response: code and msg strings plus two lists of ScreenObj,
 * top and obj, both starting empty. The fields are public and also have accessors.
 */
package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScreenEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<ScreenObj> top = new ArrayList<ScreenObj>();
	public String code;
	public String msg;
	public List<ScreenObj> obj = new ArrayList<ScreenObj>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<ScreenObj> getObj() {
		return obj;
	}

	public void setObj(List<ScreenObj> obj) {
		this.obj = obj;
	}

	public List<ScreenObj> getTop() {
		return top;
	}

	public void setTop(List<ScreenObj> top) {
		this.top = top;
	}

	@Override
	public String toString() {
		// top is left out here, so printed output shows only code, msg and obj.
		return "ScreenEntity [code=" + code + ", msg=" + msg + ", obj=" + obj
				+ "]";
	}

}
