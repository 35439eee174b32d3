package com.evlevio.myctu.tca.entity;

/**
 * A label (key) shown to the user and the value it stands for.
 */
public class IValue implements BaseEntity {

	private String key;
	private String value;

	public IValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
