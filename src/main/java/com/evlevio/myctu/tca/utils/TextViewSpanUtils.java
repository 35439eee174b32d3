/*
 * Makes links in a TextView open inside the app: each URLSpan in the view's text is replaced by a
 * TcaUrlSpan whose click hands the URL to ScreenManager's web browser screen, using TcaHelper's
 * context.
 */
package com.evlevio.myctu.tca.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaHelper;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;

/**
 * 为TextView中连接到Url的超链接拦截，当那个超链接点击的时候，
 * 在内置浏览器中打开
 */
public class TextViewSpanUtils {

    public static String TAG = TextViewSpanUtils.class.getSimpleName();

    public static class TcaUrlSpan extends ClickableSpan {
        private String url;

        public TcaUrlSpan(String url) {
            this.url = url;
            Log.d(TAG,"url="+url);

        }

        @Override
        public void onClick(View widget) {
            ScreenManager.getInstance().toWebBrowserUI(TcaHelper.getContext(),url);
        }

    }

    /**
     * 通过该方法把对TextView中的URL支持超链接点击
     * @param textview
     */
    public static void openLinksInApp(TextView textview){
        CharSequence text = textview.getText();
        // Plain non-spannable text carries no URLSpans, so it is left untouched.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // clearSpans removes every copied span, not only URLSpans, so other styling on the
            // text is dropped; offsets read from the original sp still fit because the text is
            // unchanged.
            style.clearSpans();// should clear old spans
            for (URLSpan urlSpan : urls) {
                TcaUrlSpan myURLSpan = new TcaUrlSpan(urlSpan.getURL());
                // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a link's end join the link.
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan),
                        sp.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textview.setText(style);
            //设置Textview中链接的字的颜色
            textview.setLinkTextColor(textview.getResources().getColor(R.color.base_web_link_color));
        }
    }

}
