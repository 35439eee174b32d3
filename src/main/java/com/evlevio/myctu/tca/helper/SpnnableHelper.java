/*
 * Builds styled text for attachments and for highlighting a word. setAttachment turns an
 * attachment's file name into an underlined, clickable span. Through setClick, a click asks
 * CommonMethod to download and open the file and report to the given listener. A download prompt
 * is appended when CommonMethod reports that the file isn't downloaded yet. setSpanWordsFromString
 * copies a span and colours every literal occurrence of a word.
 */
package com.evlevio.myctu.tca.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.evlevio.myctu.mobilebase.sdk.download.MDLOnDownloadCompleteListener;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpnnableHelper {
	public static final String TAG = SpnnableHelper.class.getSimpleName();

	/**
	 * 设置附件
	 * 超链接
	 * 
	 * @param context
	 * @param attachment
	 * @param onCompleteListener 监听附件下载完毕
	 * @return
	 */
	public static Spannable setAttachment(final Context context,
			final IAttachmentEntity attachment,
			MDLOnDownloadCompleteListener onCompleteListener) {
        // Stays null when there is no attachment or its file name is empty, so callers get null in
        // those cases.
        Spannable msp = null;
		if (null != attachment && !TextUtils.isEmpty(attachment.fileName)) {
			
			String str = attachment.fileName;
			
			if (!CommonMethod.isDownloadFile(context, attachment)) {
				str +=  "(点击下载)";
			}

			msp = new SpannableString(str);
			// Both spans cover the whole string, so the appended prompt is underlined and
			// clickable too.
			msp.setSpan(new UnderlineSpan(), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(setClick(context,attachment,onCompleteListener), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
			

		return msp;
	}

	public static ClickableSpan setClick(final Context context,final IAttachmentEntity attachment,final MDLOnDownloadCompleteListener onCompleteListener){
		return new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				CommonMethod.downloadFileWithOpen(context, attachment, onCompleteListener);
			}
		};
	}

	public static Spannable setSpanWordsFromString(final Context context, Spannable span, String word) {

		// Copying leaves the caller's span untouched while keeping its existing spans.
		Spannable sp = new SpannableStringBuilder (span);
		
		String content  = sp.toString();
		
		// word is matched literally, so characters like . or
		// ( keep no regex meaning.
		Pattern mpattern = Pattern.compile(Pattern.quote(word));
		Matcher matcher = mpattern.matcher(content);

		// Each non-overlapping occurrence gets its own colour span; in "banana", "ana" matches
		// only from 1 to 4.
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
            MBLogUtil.d(TAG, "start:" + start + " " + "end:" + end);
			// With INCLUSIVE_EXCLUSIVE, text inserted at the start of a match takes the colour,
			// while text inserted at its end does not.
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_blue_normal)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		return sp;
	}
}
