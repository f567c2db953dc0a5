/*
 * Holds app-wide codes and shared settings: network-type codes 0 to 5, the city number that
 * Constant puts into upload paths, fixed parameter triples, error-code strings, and static paging
 * and display state that any class can read and change.
 */
package com.torrara.gangzha.util.constants;

import android.graphics.Typeface;

public class FusionCode {
	public static final int NETWORKTYPE_INVALID = 0;
	public static final int NETWORKTYPE_WAP = 1;
	public static final int NETWORKTYPE_2G = 2;
	public static final int NETWORKTYPE_3G = 3;
	public static final int NETWORKTYPE_WIFI = 4;
	public static final int NETWORKTYPE_2G_3G = 5;
	
	/**
	 * A compile-time constant, so classes that use it get "20" inlined and must be recompiled if
	 * it changes.
	 */
	public static final String CITYNO = "20";
	public static final String PIC_NO = CITYNO;
	
	public static final String[] PARAMS_TOUTIAO = { "1", "0", "449" };
	public static final String[] PARAMS_WEISHI = { "0", "3", "2022"};
	public static final String ERROR_CODE_NOTMORE = "notmore";
	public static final String ERROR_CODE_PARSE = "parse";
	public static final String ERROR_CODE_FAIL = "fail";
	
	public static boolean mainStartedFlag = false;
	public static int PAGE_SIZE = 10;
	public static int PAGEINDEX = 1;
	public static String INIT = "0";
	public static String REFSH = "1";
	public static String MORE = "2";
	// 轮番播放开关
	public static boolean IS_SHOW = true;

	/** 字体库 */
	public static Typeface typeface;

}
