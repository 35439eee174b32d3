/*
 * Like ITcaHeadImage, but the given address is kept exactly as passed instead of going through the
 * picture service, and that address is hashed into the id.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.MD5FileNameGenerator;

public class ITcaHeadOpenImage extends ImageObserver{
	
	private static final long serialVersionUID = -1984820617560135656L;
	
	public ITcaHeadOpenImage(String relativeUrl)
	{
		if(!TextUtils.isEmpty(relativeUrl))
			this.url = relativeUrl;
		this.tag = System.currentTimeMillis()+"";
		this.id = MD5FileNameGenerator.generate(url);
		this.type = 2;
	}
	
	public boolean isEmptyUrl()
	{
		return TextUtils.isEmpty(url);
	}
}
