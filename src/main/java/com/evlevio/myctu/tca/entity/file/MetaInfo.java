/*
 * Serializable holder of a file's length, CRC check value, suffix, base name and full name. The
 * class defines getters only, so nothing in it changes these fields.
 */
package com.evlevio.myctu.tca.entity.file;

import java.io.Serializable;

public class MetaInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long length;// 文件大小
	private long crc;// crc校验码
	private String suffix;// 文件后缀名
	private String basename;// 文件名
	private String full_name;// 文件全名

	public long getLength() {
		return length;
	}

	public long getCrc() {
		return crc;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getBasename() {
		return basename;
	}

	public String getFull_name() {
		return full_name;
	}

}
