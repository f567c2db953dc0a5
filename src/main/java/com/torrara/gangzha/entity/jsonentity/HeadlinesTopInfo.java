package com.torrara.gangzha.entity.jsonentity;

/**
 * A banner item of a news column. It has the same twelve keys as a video item, so it is a
 * ScreenObj; Gson fills the inherited public fields.
 */
public class HeadlinesTopInfo extends ScreenObj {
	private static final long serialVersionUID = 1L;
}
