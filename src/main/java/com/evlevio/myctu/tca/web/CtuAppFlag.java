/*
 * Builds a JavaScript expression that gathers the page's sharing and download variables into one
 * JSON string, then parses the JSON text the page returns and hands out each field with its HTML
 * markup removed. Call getShareJsonStr first to make the script, then pass what the page returns
 * to create and read the getters.
 */
package com.evlevio.myctu.tca.web;

import android.text.Html;

import com.evlevio.myctu.tca.utils.MyLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CtuAppFlag {

	/**
	 * Log tag for parse and read failures.
	 */
	private static String TAG = "CtuAppFlag";

	public static final String back = "ctuapp_leavepage_callback";// 退出页面监听
	/******************************以下是分享所用*******************************************/
	public static final String defaultTitle = "中国电信网上大学";// APP里面定义的默认的标题，如果网页上有设置标题，则以网页上的标题为准
	/** 以下内容是主动分享时执行的内容 **/
	public static String share_title = "ctuapp_share_title";// 这个标签是专门为APP设置主动分享时所用的标题
	public static String share_link = "ctuapp_share_link";// 这个标签是专门为APP设置主动分享时所用的链接
	public static String share_img = "ctuapp_share_img";// 这个标签是专门为APP设置主动分享时所用的图片
	public static String share_desc = "ctuapp_share_desc";// 这个标签是专门为APP设置主动分享时所用的描述
	public static String share_editer = "ctuapp_share_editer";// 这个标签是专门为APP设置主动分享时所用的分享源,对于新闻文章，需要给出分享源。
	/**
	 * 以下内容是主要针对点击“文件下载的按钮”时，要想得到的一些信息
	 */
	public static String file_downloadlink = "ctuapp_file_downloadlink";// 这个标签是专门得到文本文件的下载地址
	public static String file_name = "ctuapp_file_name";// 这个标签是专门得到文本文件的名字

	/**
	 * 网页上文章的标题
	 */
	public static final String article_title = "ctuapp_article_title";

	/**
	 * Each %n$s is used twice, once as a quoted key and once as a bare page variable, e.g.
	 * "ctuapp_share_title":ctuapp_share_title.toString(), so the page must define all seven
	 * globals for the script to run; share_editer, back and defaultTitle are not included.
	 */
	public static String getShareJsonStr() {
		return String.format(
				"JSON.stringify({\"%1$s\":%1$s.toString(),\"%2$s\":%2$s.toString(),"
						+ "\"%3$s\":%3$s.toString(),\"%4$s\":%4$s.toString(),"
						+ "\"%5$s\":%5$s.toString(),\"%6$s\":%6$s.toString(),\"%7$s\":%7$s.toString()"
						+ "})", share_title, share_link, share_img,
				share_desc,article_title,file_downloadlink,file_name);
	}

	/**
	 * Stays null when the constructor's parse fails.
	 */
	public JSONObject json;

	/**
	 * Parse errors are logged rather than thrown, so create always returns an object even for bad
	 * input.
	 */
	private CtuAppFlag(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			MyLogUtil.e(TAG, "", e);
		}
	}

	public static CtuAppFlag create(String jsonStr) {
		return new CtuAppFlag(jsonStr);
	}

	/**
	 * Each getter returns "" when the whole JSON failed to parse, but null from getJsonStr when
	 * this key is absent.
	 */
	public String getShare_title() {
		return json == null ? "" : getJsonStr(json, share_title);
	}

	public String getShare_link() {
		return json == null ? "" : getJsonStr(json, share_link);
	}

	public String getShare_img() {
		return json == null ? "" : getJsonStr(json, share_img);
	}

	public String getShare_desc() {
		return json == null ? "" : getJsonStr(json, share_desc);
	}

	public String getFile_downloadlink() {
		return json == null ? "" : getJsonStr(json, file_downloadlink);
	}

	public String getFile_name() {
		return json == null ? "" : getJsonStr(json, file_name);
	}

	public String getArticle_title() {
		return json == null ? "" : getJsonStr(json, article_title);
	}

	@Override
	public String toString() {
		return json == null ? "" : json.toString();
	}

	/**
	 * 读取字段并去掉其中的HTML标记，读取失败时返回null
	 * 
	 * @param js
	 * @param objName
	 * @return
	 */
	private String getJsonStr(JSONObject js, String objName) {
		String result = null;
		try {
			String value = js.getString(objName);
			// Html.fromHtml decodes entities and drops tags, e.g. "<b>A&amp;B</b>" becomes "A&B".
			result = Html.fromHtml(value).toString();

		} catch (JSONException e) {
			e.printStackTrace();
			MyLogUtil.e(TAG, "", e);
		}
		return result;
	}

}
