/*
 * Holds one action-bar menu item: either a title or an icon resource, plus a tag id that callers
 * read back; isTextView picks a text view when the title is non-empty.
 */
package com.evlevio.myctu.tca.widgets.ab;

/**
 * 菜单项VO
 * 
 */
public class MenuItemBar {
	/** 图标资源 */
	int srcRid;
	/** 标题 */
	String text;
	/** 标记 */
	int tagId;

	public MenuItemBar(String text, int tag) {
		this.text = text;
		this.tagId = tag;
	}

	public MenuItemBar(int srcId, int tagId) {
		this.srcRid = srcId;
		this.tagId = tagId;
	}

	public int getTagId() {
		return this.tagId;
	}
	
	/**
	 * A null or empty title makes the item an image item, which uses srcRid.
	 */
	boolean isTextView() {
		return this.text != null && !this.text.equals("");
	}

	@Override
	public String toString() {
		return "MenuItemBar [srcRid=" + srcRid + ", text=" + text + ", tagId="
				+ tagId + "]";
	}

}
