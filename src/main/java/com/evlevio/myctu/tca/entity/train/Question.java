package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

/**
 * A questionnaire offered to a student: its title and the address of its page.
 */
public class Question implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
