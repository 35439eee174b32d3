/*
 * Turns smiley names inside text into inline images. The single instance loads a map from names to
 * image file names out of an XML array resource once, keeps the names as a list, and compiles them
 * into one alternation regex. convertSmileToSpans maps each match to a file name and then, by
 * reflection on R.drawable, to a drawable id. That id is cached in a static map shared by all
 * callers. lastSmileStart checks the end of a text against the same names.
 */
package com.evlevio.myctu.tca.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.utils.XMLUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 表情辅助类
 * 
 */
public class SmileHelper {
    public static final String TAG = "simlehelper";

    /**
     * Created on the first getInstance call and kept afterwards, so the context from that first
     * call is the one retained.
     */
    private static SmileHelper sInstance = null;

    private Context mContext = null;

    // 根据表情名构建的正则表达式
    private Pattern mPattern = null;

    /**
     * Maps file names to drawable ids and is filled lazily by both getResidByName methods; a
     * failed lookup is cached as -1 too.
     */
    private static Map<String, Integer> simleIdMap = new HashMap<String, Integer>();

    // 存放表情名称和表情图片文件名的Map : map<表情名:表情文件名>
    private Map<String, String> smileMap = new HashMap<String, String>();

    private List<String> keys;

    private SmileHelper(Context context) {
        mContext = context;
        // 在构造函数里面加载表情到smileMap
        try {
            smileMap = XMLUtil.obtainSmileFromArraysXML(mContext);
            keys = ToolUtil.convertSetToList(smileMap.keySet());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.mPattern = buildPattern();
    }

    /**
     * 获得单例对象并创建
     * 
     * @param context
     * @return
     */
    public static SmileHelper getInstance(Context context) {
        if (sInstance == null)
            sInstance = new SmileHelper(context);
        return sInstance;
    }

    /**
     * Reads the static int field named variableName from class c by reflection, and returns -1
     * when the field is missing or can't be read.
     */
    public static int getResId(String variableName, Context context,
            Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);

            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private int getResidByName(String filename) {
        Integer i = simleIdMap.get(filename);
        if (i == null) {
            // Drops the extension, so "smile_01.png" becomes the field name "smile_01"; a name
            // with no dot makes lastIndexOf return -1, and substring throws.
            String name = filename.substring(0, filename.lastIndexOf("."));
            i = getResId(name, this.mContext, R.drawable.class);
            simleIdMap.put(filename, i);
        }
        return i;
    }

    public static int getResidByName(Context context, String filename) {
        Integer i = simleIdMap.get(filename);
        if (i == null) {
            String name = filename.substring(0, filename.lastIndexOf("."));
            i = getResId(name, context, R.drawable.class);
            simleIdMap.put(filename, i);
        }
        return i;
    }

    /**
     * Where the smiley that the text ends with begins, or -1 when the text ends with none.
     */
    public int lastSmileStart(String text) {
        // Keys are tried in list order and the first that ends the text wins, not necessarily the
        // longest. For "x[ab]" and the key "[ab]", the result is 5 - 4 = 1.
        for (String key : keys) {
            if (text.endsWith(key)) {
                return text.length() - key.length();
            }
        }
        return -1;
    }

    /**
     * 创建正则表达式
     * 
     * @return
     */
    private Pattern buildPattern() {
        // 按照表情数量预估容量
        StringBuilder patternString = new StringBuilder(keys.size() * 3);
        // Builds "(k1|k2|...)" with each name quoted; the replace below swaps the trailing "|" for
        // ")".
        patternString.append('(');
        for (String s : keys) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // 将最后的|号替换为)
        patternString.replace(patternString.length() - 1,
                patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * 转换字符串为span对象
     * 
     * @param content
     * @return
     */
    public Spannable convertSmileToSpans(CharSequence content) {
        // Null or empty input gives an empty builder rather than null.
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder("");
        }
        
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                content);
        Matcher m = mPattern.matcher(content);
        while (m.find()) {
            // The lookup always finds an entry, because the pattern is built only from smileMap's
            // keys.
            int resid = getResidByName(smileMap.get(m.group()));
            Drawable d = mContext.getResources().getDrawable(resid);
            // The bounds set the image to its intrinsic size so the span knows how large to draw
            // it over the matched name.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            spannableString.setSpan(new ImageSpan(d), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        return spannableString;
    }

}
