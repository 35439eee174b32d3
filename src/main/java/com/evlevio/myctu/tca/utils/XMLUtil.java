/*
 * Builds maps from emoticon text to image file name, either by pull-parsing an XML asset or from
 * two string-array resources; the overload without a file name uses the resources.
 */
package com.evlevio.myctu.tca.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import com.evlevio.myctu.tca.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLUtil {

	/**
	 * 得到xml里面所有的表笑信息
	 * 
	 * @param context
	 * @param filename
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Map<String, String> obtainSmileFromXML(Context context,
			String filename) throws XmlPullParserException, IOException {
		Map<String, String> map = new HashMap<String, String>();
		InputStream inputStream = context.getAssets().open(filename);
		try {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		String code = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The item's first attribute, read by position rather than by name, sets its role.
				// A code item sets the current key, and the next url item stores its text under
				// that key, so each code item must come before its url item.
				if ("item".equals(parser.getName())) {
					String tag = parser.getAttributeValue(0);
					if (tag.equals("code")) {
						code = parser.nextText();
					} else if (tag.equals("url")) {
						String url = parser.nextText();

						map.put(code, url);

					}

				}
				break;
			}
			eventType = parser.next();
		}
		} finally {
			// Closing in finally frees the asset stream even when parsing throws.
			inputStream.close();
		}
		return map;
	}

	/**
	 * 从配置文件的数组中获取聊天神情
	 * 
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Map<String, String> obtainSmileFromXML(Context context)
			throws XmlPullParserException, IOException {
		return obtainSmileFromArraysXML(context);
	}

	public static Map<String, String> obtainSmileFromArraysXML(Context context)
			throws XmlPullParserException, IOException {
		Resources res = context.getResources();
		String[] smiley_texts = res.getStringArray(R.array.default_smiley_texts);
		String[] smileys = res.getStringArray(R.array.default_smiley_imgs);
		int size = smiley_texts.length;
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Entries pair by index and keep the array order. The image array must be at least as long
		// as the text array. A repeated text keeps its first position but takes the later image.
		for (int i = 0; i < size; ++i)
			map.put(smiley_texts[i], smileys[i] + ".png");
		return map;
	}
}
