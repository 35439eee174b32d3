/*
 * Stand-in for the outside sign-in SDK (not rebuilt): the safe-code screens' choice dialog: two
 * choices by type (15 after a failed gesture: check the number code or reset the gesture; 16 after
 * a failed number code: sign in another way or reset the number code).
 */
package cn.com.chinatelecom.account.lib.base.safeCode.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.com.chinatelecom.account.R;

public class SafeCodeDialog extends Dialog {

    public SafeCodeDialog(Context context, int theme, int type) {
        super(context, theme);
        setContentView(R.layout.ct_account_safe_code_dialog);
        if (type == 16) {
            ((TextView) findViewById(R.id.safe_code_dialog_left_textview)).setText("其他方式登录");
            ((TextView) findViewById(R.id.safe_code_dialog_right_textview)).setText("重置数字安全码");
        }
    }
}
