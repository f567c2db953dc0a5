package com.torrara.gangzha.entity.jsonentity;

import java.io.Serializable;

/**
 * A picture set: originalpic is a comma list of file names, fileContent holds the captions
 * separated by "###" in the same order.
 */
public class FigureDetailObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String originalpic;
	private String title;
	private String fileContent;

	public String getOriginalpic() {
		return originalpic;
	}

	public String getTitle() {
		return title;
	}

	public String getFileContent() {
		return fileContent;
	}
}
