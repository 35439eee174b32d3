/*
 * Builds image addresses for an open image service by appending a resource id and a "widthxheight"
 * resolution segment to a fixed base path. Each getUrl overload only formats the resolution text
 * and hands it to getRawUrl, which returns ids that already start with "http" unchanged. The
 * Context overload takes its width from the stored screen width minus twice a dimension resource,
 * and sends -1 as the height.
 */
package com.evlevio.myctu.tca.helper;

import android.content.Context;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.utils.LogUtil;

/**
 * 
 * 开放接口的图片地址拼接
 *
 */
public class OpenImageHelper {

	/**
	 * 按屏幕宽度拼接图片地址
	 * 
	 * @param resource_id
	 * @param context
	 * @return 图片地址
	 */
	@Deprecated
	public static String getUrl(String resource_id, Context context) {
		// With a 1080px screen width and a 150px dp50px dimension, the width is 1080 - 300 = 780.
		int width = computeWidthHeight(context);
		// The height part is "-1", so that example gives the resolution "780x-1".
		return getRawUrl(resource_id, width + "x" + "-1");
	}
	
	@Deprecated
	public static String getUrl(String resource_id, int width) {
		return getRawUrl(resource_id, width + "x" + "-1");
	}

	/**
	 * 拼接图片地址
	 * 
	 * @param resource_id
	 * @param width
	 * @param height
	 * @return 图片地址
	 */
	public static String getUrl(String resource_id, int width, int height) {
		return getRawUrl(resource_id, width + "x" + height);
	}

	/**
	 * 输入正确的width和height进行拼接：getRawUrl(resource_id, width + "x" +
	 * height)
	 * 
	 * @param resource_id
	 * @param resolutionValue
	 * @return
	 */
	public static String getRawUrl(String resource_id, String resolutionValue) {
		try {
			// An id that already starts with http is returned as it is, with no resolution added;
			// a null id throws here, is caught, and falls through to the same concatenation below.
			if (resource_id.startsWith("http")) {
				return resource_id;
			}

			if (resource_id.startsWith("https")) {
				return resource_id;
			}
		} catch (Exception e) {
			String url ="http://img.proxy.example/player/img/open/" + resource_id + "/resolution/"+resolutionValue;
			
			LogUtil.d("OpenImageHelper", "url：" + url);
		}
		String url = "http://img.proxy.example/player/img/open/" + resource_id + "/resolution/"+resolutionValue;
		
		LogUtil.d("OpenImageHelper", "url：" + url);
		return url;
	}

	/**
	 * ~这里仅仅获取屏幕宽度，需要控制高度要外面计算 ,因为这个控件的长和宽比例不一致。 (px) 获取ImageLoader需要设置的distWidth ，distHeight
	 */
	private static int computeWidthHeight(Context context) {
		float f = context.getResources().getDimension(R.dimen.dp50px);
		// The cast drops any fraction of the float result.
		return (int) (PreferenceHelper.getScreenWidth(context) - 2 * f);
	}
}
