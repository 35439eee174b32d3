/*
 * Requests runtime permissions through the AndPermission library under the fixed request code 101.
 * It also supplies a rationale dialog for when the library asks for the request to be explained.
 * The dialog's positive button resumes the request, and the negative button runs an optional
 * cancel callback before cancelling it. The overloads without a callback pass null.
 */
package com.evlevio.myctu.tca.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

public class PermissionHelper {
    public static void sendPermisssion(final Activity context,
                                       String... permissions) {
        sendPermisssion(context, null, permissions);
    }

    public static void sendPermisssion(final Activity context,
                                       final Runnable cancelListener, String... permissions) {
        // Every request made here uses code 101, so results from different calls carry the same
        // code.
        AndPermission.with(context).requestCode(101).permission(permissions)
                .rationale(getRationaleListener(context, cancelListener)).send();
    }

    public static RationaleListener getRationaleListener(final Context context, final Runnable cancelListener) {
        return new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode,
                                                       final Rationale rationale) {
                // Built with the given context, so that context must be one that can show a
                // dialog.
                new AlertDialog.Builder(context)
                        .setTitle("友好提醒")
                        .setMessage("没有权限，请授权给我吧！")
                        .setPositiveButton("好，给你",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                        // After the user accepts the explanation, the library goes
                                        // on to ask for the permissions.
                                        rationale.resume();
                                    }
                                })
                        .setNegativeButton("我拒绝",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                        // The callback is optional, and this null check lets the
                                        // callback-free overloads share this listener. It runs
                                        // before rationale.cancel(), so the caller's code sees the
                                        // refusal first.
                                        if (cancelListener != null) {
                                            cancelListener.run();
                                        }
                                        rationale.cancel();
                                    }
                                }).show();
            }
        };
    }

    public static RationaleListener getRationaleListener(final Context context) {
        return getRationaleListener(context, null);
    }

}
