/*
 * Serializable holder of a storage group and path, readable only through two getters.
 */
package com.evlevio.myctu.tca.entity.file;

import java.io.Serializable;

public class StorageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String group;
	private String path;

	public String getPath() {
		return path;
	}

	public String getGroup() {
		return group;
	}

}
