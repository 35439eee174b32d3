/*
 * Holds one circle advertisement's image and link data. The link string is turned lazily into an
 * ICircleAdOptration, which decides where tapping the ad navigates.
 */
package com.evlevio.myctu.tca.entity.circle;

import android.content.Context;

import com.evlevio.myctu.tca.entity.ITcaImage;

public class ICircleAd {

	String resourceId;
	String imgUrl;
	String linkUrl;
	String useMethod;
	ICircleAdOptration iCircleAdOptration;

	public boolean isValidateAd() {
		// Only a useMethod of exactly "1" marks the ad as usable; null or any other value does
		// not.
		return useMethod != null && useMethod.equals("1");
	}

	public ICircleAdOptration getAdOption() {
		// Built once from linkUrl and then reused, so changing linkUrl afterwards does not change
		// navigation.
		if (null == iCircleAdOptration) {
			iCircleAdOptration = new ICircleAdOptration(linkUrl);
		}
		return iCircleAdOptration;
	}

	public void startActivity(Context context) {
		getAdOption().startIntent(context);
	}

	public boolean isEnterCircleHome() {
		return getAdOption().isEnterCircleHome();
	}

	public ITcaImage getTcaImage() {
		ITcaImage tcaImage = new ITcaImage();
		// The image carries both the resource id and the direct URL.
		tcaImage.setImage(resourceId);
		tcaImage.setUrl(imgUrl);
		return tcaImage;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getUseMethod() {
		return useMethod;
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	@Override
	public String toString() {
		return "ICircleAd [resourceId=" + resourceId + ", imgUrl=" + imgUrl + ", linkUrl=" + linkUrl + ", useMethod=" + useMethod + "]";
	}

}
