/*
 * Image observer for a head image whose relative path is turned into a full address by
 * CommonMethod.getPictureServiceUrl. Its id is the MD5 file name of that address, and its tag is
 * the construction time in milliseconds.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import com.evlevio.myctu.tca.CommonMethod;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.MD5FileNameGenerator;

public class ITcaHeadImage extends ImageObserver{
	
	private static final long serialVersionUID = -1984820617560135656L;
	
	public ITcaHeadImage(String relativeUrl)
	{
		// A null or empty path leaves url unset, which isEmptyUrl then reports.
		if(!TextUtils.isEmpty(relativeUrl))
			this.url = CommonMethod.getPictureServiceUrl(relativeUrl);
		this.tag = System.currentTimeMillis()+"";
		this.id = MD5FileNameGenerator.generate(url);
		this.type = 2;
	}
	
	public boolean isEmptyUrl()
	{
		return TextUtils.isEmpty(url);
	}
}
