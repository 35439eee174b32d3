/*
 * Image observer whose url is built once, on demand, from a resource id and a pixel size through
 * OpenImageHelper, unless a url was set directly. setImage(id) sets the width to INVALIDWIDTH, and
 * getUrl then returns an empty string instead of building a url. The four-argument setImage
 * supplies the size a sized url needs.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.MD5FileNameGenerator;

public class ITcaImage extends ImageObserver {
	private static final long serialVersionUID = 2047568238357601638L;

	public final static String TAG = ITcaImage.class.getSimpleName();

	String resourceId;
	/**
	 * Negative marker width meaning no usable size has been given.
	 */
	public static int INVALIDWIDTH = -10;
	String userid;
	int width, height;

	public void setImage(String id, String userId, int width, int height) {
		this.resourceId = id;
		this.userid = userId;
		this.width = width;
		this.height = height;
	}

	public void setImage(String id) {
		this.resourceId = id;
		width = INVALIDWIDTH;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void recycleResourceWitMemoryCacheKey() {
	}

	@Override
	public String getUrl() {
		// Once built, the url is cached in url, so a later setWidth does not change it.
		if (url == null) {
			if (width == INVALIDWIDTH) {
				return "";
			} else {
				if (resourceId == null || resourceId.trim().equals(""))
					return "";
				url = OpenImageHelper.getUrl(resourceId, width, height);
			}
		}
		return url;
	}

	@Override
	public boolean isValidUrl() {
		if (url != null)
			return super.isValidUrl();
		else
			return true;
	}

	@Override
	public String getMemoryCacheKey() {
		// Joins id and size as text, e.g. id "ab" at 100x50 gives "ab10050".
		return resourceId + width + height;
	}

	@Override
	public String getFileCacheName() {
		// With no resource id, the url's MD5 name is used. With INVALIDWIDTH, the result is the id
		// plus size, e.g. "ab" with -10 and 0 gives "ab-100". Otherwise it is the bare id.
		return StringUtil.isEmpty(resourceId) ? MD5FileNameGenerator.generate(url) : width == INVALIDWIDTH ? resourceId
				+ width + height
				: resourceId;
	}

}
