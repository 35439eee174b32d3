/*
 * Shows a full-screen, focusable popup with a privacy notice, two tappable colored ranges inside
 * its text that open web pages, and cancel and confirm buttons. show dims the host activity's
 * window to half alpha, and the dismiss listener restores it to full, so any way of closing brings
 * back normal brightness. Each button dismisses first and then reports to the optional
 * OnBtnClickListener. The activity passed in supplies the strings, the window to dim and the
 * context for opening pages.
 */
package com.evlevio.myctu.tca.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;

public class PrivacyHintPop extends PopupWindow {

    private Activity activity;
    private OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public PrivacyHintPop(Activity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    private void init() {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_privacy_hint_pop, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Runs on every dismiss, whether from a button or otherwise, undoing the dimming that show
        // applied.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setAlpha(1);
            }
        });
        // Being focusable lets the popup take key input, and outside touches do not close it, so
        // the user must answer with a button.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());

        TextView tv_message = (TextView) contentView.findViewById(R.id.tv_message);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);

        // content is the whole message; content1 to content4 are used only for their lengths,
        // which mark where the two link ranges start and end inside content.
        String content = activity.getString(R.string.privacy_content);
        String content1 = activity.getString(R.string.privacy_content1);
        String content2 = activity.getString(R.string.privacy_content2);
        String content3 = activity.getString(R.string.privacy_content3);
        String content4 = activity.getString(R.string.privacy_content4);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the policy page through ScreenManager, passing the base context and a page
                // title.
                ScreenManager.getInstance().toWebBrowserUI(activity.getBaseContext(), "http://cms.portal.example/privacy.html", "隐私政策");
            }
        };
        // The first link covers indexes from content1.length() up to, but not including,
        // content2.length(); for example, lengths 10 and 16 make characters 10 to 15 tappable. The
        // end must not pass content's length and the start must not exceed the end, or setSpan
        // throws.
        spannableStringBuilder.setSpan(clickableSpan, content1.length(), content2.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0D75E1"));
        spannableStringBuilder.setSpan(colorSpan, content1.length(), content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ScreenManager.getInstance().toWebBrowserUI(activity.getBaseContext(), "http://circle.portal.example/tca/tca/admin/rights", "权限清单");
            }
        };
        // Same scheme for the second link: from content3.length() up to content4.length(), with
        // the same range rules.
        spannableStringBuilder.setSpan(clickableSpan1, content3.length(), content4.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#0D75E1"));
        spannableStringBuilder.setSpan(colorSpan1, content3.length(), content4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not respond to
        // taps.
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs the dismiss listener, so the window alpha is already back to 1 when
                // the callback runs.
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onCancel();
                }

            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onConfirm();
                }
            }
        });

    }

    public void show(View view) {
        // Dims the activity window before showing; the popup is centered in the window that view
        // belongs to, and view serves only to find that window.
        setAlpha(0.5f);
        showAtLocation(view, Gravity.CENTER,0,0);
    }

    /**
     * Changes the alpha of the host activity's whole window, not the popup's: 0.5 dims it behind
     * the popup and 1 restores it.
     */
    public void setAlpha(float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().setAttributes(attributes);
    }

    public interface OnBtnClickListener {
        void onCancel();
        void onConfirm();
    }
}
