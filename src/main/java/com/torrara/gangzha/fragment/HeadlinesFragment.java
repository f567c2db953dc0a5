package com.torrara.gangzha.fragment;

import com.torrara.gangzha.entity.jsonentity.TableObj;
import com.torrara.gangzha.util.constants.FusionCode;

/**
 * 头条推荐, the home page: NewItemFragment's news list and banner for the headline column
 * FusionCode.PARAMS_TOUTIAO {fun, style, columnId}.
 */
public class HeadlinesFragment extends NewItemFragment {

	public HeadlinesFragment() {
		super(headlineColumn(), "头条推荐");
	}

	private static TableObj headlineColumn() {
		TableObj tableObj = new TableObj();
		tableObj.setFun(FusionCode.PARAMS_TOUTIAO[0]);
		tableObj.setStyle(FusionCode.PARAMS_TOUTIAO[1]);
		tableObj.setId(FusionCode.PARAMS_TOUTIAO[2]);
		tableObj.setName("头条推荐");
		return tableObj;
	}
}
