/*
 * Serializable holder for a full-size image's url, resource id and save id, which can be turned
 * into an ITcaImage for loading. The save id is the memory cache key, and it is also the file
 * cache name whenever a resource id is present.
 */
package com.evlevio.myctu.tca.entity;

import com.inmovation.tools.StringUtil;
import com.inmovation.tools.image.load.MD5FileNameGenerator;

import java.io.Serializable;

public class ITcaLargetImage implements Serializable {

	private static final long serialVersionUID = -3092162774011792508L;
	String saveid;
	public int fileSource;
	public String resourceId,url;

	public ITcaLargetImage(String url,String resourceid, String saveid) {
		this.url = url;
		this.saveid = saveid;
		this.resourceId = resourceid;
	}
	public ITcaLargetImage(String url) {
		this.url = url;
		this.saveid = null;
		this.resourceId = null;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * setImage(resourceId) marks the width as INVALIDWIDTH, so the observer cannot build a sized
	 * url and relies on the url passed here.
	 */
	public ITcaImage getImageObserver() {
		ITcaImage imageObserver = new ITcaImage();
		imageObserver.setImage(resourceId);
		imageObserver.setUrl(url);
		return imageObserver;
	}

	public String getMemoryCacheKey() {
		return saveid;
	}

	public String getFileCacheName() {
		return StringUtil.isEmpty(resourceId)?MD5FileNameGenerator.generate(url):saveid;
	}

}
