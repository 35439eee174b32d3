/*
 * Advice entry with content text, a release time as a long and an icon URL. Its private fields
 * have getters but no setters in this class.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

public class ITrainAdviceEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String adviceContent;
	private long releaseDate;
	private String iconUrl;
	
	public String getAdviceContent() {
		return adviceContent;
	}
	
	public long getReleaseDate() {
		return releaseDate;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
}
