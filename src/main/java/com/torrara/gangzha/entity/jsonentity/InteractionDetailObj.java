package com.torrara.gangzha.entity.jsonentity;

import java.util.List;

/**
 * An activity with its options, as the detail request returns it.
 */
public class InteractionDetailObj extends InteractionObj {
	private static final long serialVersionUID = 1L;
	private List<InteractionDetaiInfo> options;

	public List<InteractionDetaiInfo> getOptions() {
		return options;
	}
}
