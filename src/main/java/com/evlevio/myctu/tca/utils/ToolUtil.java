/*
 * Static helpers used across the app: collection conversions, hex encoding, rounding and
 * formatting of numbers, sizing for views and bitmaps, and checks on whether a file may be shared,
 * by extension and size. The extension tables below drive both the upload checks and the icon
 * lookup, so an extension added there changes both. No method keeps state between calls.
 */
package com.evlevio.myctu.tca.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.FileParameterEntity;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 常用算法的封装<br>
 */
public class ToolUtil {
	/**
	 * Extensions are stored lowercase with the dot, because the upload checks lowercase the name
	 * and match it with endsWith.
	 */
	static String[] docfile = { ".pdf", ".doc", ".docx", ".ppt", ".pptx",
			".xls", ".xlsx" };
	static String[] audiofile = { ".mp3" };
	static String[] videofile = { ".mp4", ".3gp" };

	/**
	 * 将不同格式的map转换成list<br>
	 * 
	 * 这里只提供Map<String, String>版本转换
	 * 
	 * @param map
	 * @return
	 */
	public static List<NameValuePair> mapToNameValuPair(
			Map<String, String> map) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		if (map != null) {
			for (String key : map.keySet()) {
				NameValuePair pair = new BasicNameValuePair(key, map.get(key));
				values.add(pair);
			}
		}
		return values;
	}

	/**
	 * 说明：将要转换的view转换成bitmap<br>
	 * 
	 * @param view
	 * @return
	 */
	public static Bitmap convertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED lets the view take its natural size. The layout at the origin
		// is needed before the drawing cache has a size to draw into.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache(); // 此处补注意，bitmap可能会被销毁
	}

	/**
	 * 获取xxx位小数
	 * 
	 */
	public static String getNumDouble(double dou, int num) {
		// The default pattern groups thousands, so commas are stripped after formatting, and US
		// symbols keep the decimal point a dot. For example, 1234.5678 with num 2 formats as
		// 1,234.57 and returns 1234.57, while 2.0 returns 2 because the minimum fraction digits is
		// zero.
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		df.setMinimumFractionDigits(0);
		df.setMaximumFractionDigits(num);
		return df.format(dou).replaceAll(",", "");
	}

	/**
	 * 保留double到指定小数位
	 */
	public static double getDoubleForLength(double dou, int num) {
		BigDecimal b;
		try {
			// The BigDecimal holds the exact binary value of the double, so 2.675, which is stored
			// just below that value, rounds to 2.67 at two places. NaN or infinity makes the
			// constructor throw, and the input is then returned unchanged.
			b = new BigDecimal(dou);
			dou = b.setScale(num, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dou;
	}

	/**
	 * 说明：保留double到指定小数位<br>
	 * 
	 * @param dou
	 * @param num
	 * @return
	 */
	public static String getDoubleForString(double dou, int num) {

		return String.valueOf(getDoubleForLength(dou, num));
	}

	/**
	 * 二进制转字符串
	 * 
	 * @param b
	 * @return
	 */
	public static String byte2hex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF reads the byte as unsigned, so -1 gives ff. Single digits get a
			// leading zero, so 10 gives 0a. The output is lowercase.
			stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
			sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
		}
		return sb.toString();
	}

	/**
	 * 字符串转二进制
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] hex2byte(String str) {
		if (str == null)
			return null;
		str = str.trim();
		int len = str.length();
		// Each byte needs two characters, so empty or odd-length input returns null before any
		// parsing.
		if (len == 0 || len % 2 == 1)
			return null;
		byte[] b = new byte[len / 2];
		try {
			for (int i = 0; i < str.length(); i += 2) {
				// Integer.decode reads the 0X prefix as hex, so ff gives 255, which the byte cast
				// turns into -1. A pair that is not hex throws, and the catch returns null.
				b[i / 2] = (byte) Integer
						.decode("0X" + str.substring(i, i + 2)).intValue();
			}
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 将set集合转换成list集合
	 * 
	 * @param set
	 * @return
	 */
	public static <T> List<T> convertSetToList(Set<T> set) {
		List<T> list = new ArrayList<T>();
		if (set != null) {
			for (T t : set) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * set->arraylist
	 */
	public static <T> ArrayList<T> convertSetToArrayList(Set<T> set) {
		ArrayList<T> list = new ArrayList<T>();
		if (set != null) {
			for (T t : set) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * 将set集合转换成list集合
	 * 
	 * @param set
	 * @return
	 */
	public static <T> ArrayList<FileParameterEntity> convertSetToArrayList1(
			Set<T> set) {
		ArrayList<FileParameterEntity> list = new ArrayList<FileParameterEntity>();
		if (set != null) {
			for (T t : set) {
				// Each element is cast, so a set that holds anything other than
				// FileParameterEntity throws ClassCastException here.
				FileParameterEntity fp = (FileParameterEntity) t;
				list.add(fp);
			}
		}
		return list;
	}

	/**
	 * 将某长度的list的值copy给另一个List<br>
	 * 
	 * 
	 * @param dscList
	 * @param srcList
	 */
	public static <T> void copyListToList(List<T> dscList, List<T> srcList) {
		if (dscList == null) {
			dscList = new ArrayList<T>();
		}
		if (srcList == null || srcList.size() == 0) {
			return;
		}
		for (T t : srcList) {
			dscList.add(t);
		}
	}

	/**
	 * 将数组作为list返回
	 * 
	 * @param items
	 * @return
	 */
	public static <T> List<T> arrayToList(T[] items) {
		List<T> list = new ArrayList<T>();
		if (items != null) {
			for (T str : items) {
				list.add(str);
			}
		}
		return list;

	}

	/**
	 * 将set集合转换成数组
	 * 
	 * @param set
	 * @return
	 */
	public static String[] convertSetToArray(Set<String> set) {
		String[] list = null;
		if (set == null) {
			return null;
		}
		// The array follows the set's iteration order. A null set gives null, while an empty set
		// gives a zero-length array.
		list = new String[set.size()];
		int i = 0;
		for (String t : set) {
			list[i++] = t;
		}
		return list;
	}

	/**
	 * 说明：判断文件是否符合的群文件以下几种：<br>
	 * 文档：pdf,doc,docx,ppt,pptx,xls,xlsx<br>
	 * 音频：mp3 <br>
	 * 视频：3gp,mp4 <br>
	 * 大小：文档和音频15M，视频50M <br>
	 * .mp4/.3gp(视频)/.mp3(音频)/.doc(pdf、doc、docx、ppt、pptx、xls、xlsx文档)<br>
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isFile(File file) {
		if (isDoc(file) || isVideo(file) || isAudio(file)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否为文档类型
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isDoc(File file) {
		boolean isFlag = false;
		String fpath = file.getName();
		for (int i = 0; i < docfile.length; i++) {
			// 15728640 bytes is 15 × 1024 × 1024, and the test is strict, so a file of exactly 15
			// MiB is rejected. File.length() returns 0 for a missing file, so such a file passes
			// on its name alone.
			if (fpath.toLowerCase().endsWith(docfile[i])
					&& file.length() < 15728640L) {
				isFlag = true;
				break;
			}
		}
		return isFlag;
	}

	/**
	 * 是否为视频类型
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isVideo(File file) {
		boolean isFlag = false;
		String fpath = file.getName();
		for (int i = 0; i < videofile.length; i++) {
			// 52428800 bytes is 50 × 1024 × 1024, the larger limit for video, again used as a
			// strict bound.
			if (fpath.toLowerCase().endsWith(videofile[i])
					&& file.length() < 52428800L) {
				isFlag = true;
				break;
			}
		}
		return isFlag;
	}

	public static boolean isAudio(File file) {
		boolean isFlag = false;
		String fpath = file.getName();
		for (int i = 0; i < audiofile.length; i++) {
			if (fpath.toLowerCase().endsWith(audiofile[i])
					&& file.length() < 15728640L) {
				isFlag = true;
				break;
			}
		}
		return isFlag;
	}

	/**
	 * 
	 * 判断是否可上传的文件
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean isFile(String filename) {
		// Unlike the File overload, only the lowercased extension is checked, with no size limit.
		// A null name throws NullPointerException.
		boolean flag = true;
		// 文档
		for (int i = 0; i < docfile.length; i++) {
			if (filename.toLowerCase().endsWith(docfile[i])) {
				return flag;
			}
		}
		// 音频
		for (int i = 0; i < audiofile.length; i++) {
			if (filename.toLowerCase().endsWith(audiofile[i])) {
				return flag;
			}
		}
		// 视频
		for (int i = 0; i < videofile.length; i++) {
			if (filename.toLowerCase().endsWith(videofile[i])) {
				return flag;
			}
		}
		return false;
	}

	/**
	 * 获取文件对应的图标
	 * 
	 * @param filename
	 * @return
	 */
	public static int getFilesIcon(String filename) {
		int sourcId = 0;
		// Matching here is case-sensitive, unlike isFile, so A.MP3 gets no icon. A name that
		// matches no table returns 0.
		if (filename.endsWith(".mp3")) {// 音频
			sourcId = R.drawable.attchment_audio;
		} else if (filename.endsWith(".mp4") || filename.endsWith(".3gp")) {// 视频
			sourcId = R.drawable.attchment_video;
		} else {
			// 文档
			for (String filekind : docfile) {
				if (filename.endsWith(filekind)) {
					sourcId = R.drawable.attchment_text;
					break;
				}
			}
		}
		return sourcId;
	}

	/**
	 * 
	 * 在群ID列表中是否存在当前群ID
	 * 
	 * @return
	 */
	public static boolean isExistWithCircleIdList(List<String> circleIdist,
			String circleId) {
		if (circleIdist != null) {
			int length = circleIdist.size();
			for (int i = 0; i < length; i++) {
				// equals is called on the list element, so a null element throws, while a null
				// circleId simply never matches.
				if (circleIdist.get(i).equals(circleId)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public static <T> Set<T> convertListToSet(List<T> list) {
		Set<T> set = new HashSet<T>();
		if (list != null) {
			for (T t : list) {
				set.add(t);
			}
		}
		return set;
	}

	/**
	 * 
	 * 将字符串中的集合转换成字符串，逗号分隔
	 * 
	 * @param list
	 * @return
	 */
	public static String convertListToString(List<String> list) {
		if (list == null) {
			return null;
		}
		// Commas go between items only: a, b, c gives a,b,c. An empty list gives an empty string,
		// and null gives null.
		int size = list.size();
		StringBuilder str = new StringBuilder("");
		for (int i = 0; i < size; i++) {
			str.append(list.get(i));
			if (i == size - 1) {
				continue;
			} else {
				str.append(",");
			}
		}
		return str.toString();
	}

	/**
	 * 将以逗号分隔的字符串转换成集合
	 * 
	 * @param str
	 * @return
	 */
	public static List<String> convertStringToList(String str) {
		List<String> circleIdList = new ArrayList<String>();
		if (!com.inmovation.tools.StringUtil.isEmpty(str)) {
			// String.split drops trailing empty pieces but keeps inner ones, so a,,b gives three
			// items while a,b, gives two.
			String[] ids = str.split(",");
			for (String id : ids) {
				circleIdList.add(id);
			}
		}
		return circleIdList;
	}

	/**
	 * 把位图进行从新编辑；
	 * 
	 * @param bitMap
	 * @param viewWidth
	 * @param viewHeight
	 * @return
	 */
	public static Bitmap cutBitmap(Bitmap bitMap, int viewWidth, int viewHeight) {
		if (bitMap != null) {
			float bitW = bitMap.getWidth();
			float bitH = bitMap.getHeight();
			// Only a bitmap larger than the target in some dimension is changed; a smaller one
			// comes back as the same object.
			if (bitW > viewWidth || bitH > viewHeight) {

				float wProportion = bitW / viewWidth;
				float hProportion = bitH / viewHeight;
				// The larger ratio scales both axes, so the aspect ratio is kept and both sides
				// fit. For example, 800×600 into 400×400 gives ratios 2 and 1.5, a scale of 0.5,
				// and a result of 400×300.
				float proportion = Math.max(wProportion, hProportion);
				Matrix matrix = new Matrix();
				// 按比例缩小以适应最大宽高
				matrix.postScale(1 / proportion, 1 / proportion);
				bitMap = Bitmap.createBitmap(bitMap, 0, 0,
						bitMap.getWidth(), bitMap.getHeight(), matrix, true);
			}
		}
		return bitMap;
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param ctx
	 * @param dpValue
	 * @return
	 */
	public static int dp2px(Context ctx, float dpValue) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3dp at
		// density 1.5 is 4.5, which gives 5px.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, dm) + 0.5);

	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 * 
	 * @param context
	 * @param spValue
	 * @return
	 */
	protected int sp2px(Context context, float spValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// This uses the same rounding as dp2px, but SP also follows the user's font scale. It is a
		// protected instance method, so a caller needs a ToolUtil object or a subclass.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				spValue, dm) + 0.5);

	}

	/**
	 * 用于弹出window前的view的测量设置
	 * 
	 * @param activity
	 * @param contentView
	 */
	public static void viewMeasure(Activity activity, View contentView) {
		FrameLayout decorView = (FrameLayout) activity.getWindow()
				.getDecorView();
		// The decor view must already be measured. Otherwise its size is 0, and the AT_MOST bounds
		// shrink the content to nothing.
		int width = View.MeasureSpec.makeMeasureSpec(decorView.getMeasuredWidth(),
				View.MeasureSpec.AT_MOST);
		int height = View.MeasureSpec.makeMeasureSpec(decorView.getMeasuredHeight(),
				View.MeasureSpec.AT_MOST);
		contentView.measure(width, height);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(contentView
				.getMeasuredWidth(), contentView.getMeasuredHeight()));
	}
}
