/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the safe-code screens' busy and done dialog:
 * a plain dialog with one line of text by type (3 checking, 4 set, 5 checked).
 */
package cn.com.chinatelecom.account.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme, int type) {
        super(context, theme);
        TextView text = new TextView(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(Color.BLACK);
        text.setText(type == 4 ? "设置成功" : type == 5 ? "校验成功" : "正在处理…");
        setContentView(text);
        setCancelable(false);
    }
}
