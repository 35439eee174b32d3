/*
 * Stand-in for EasyPermissions (only an AndroidX build is served, which this support-library app
 * cannot load): runtime permissions over the support library's ActivityCompat and ContextCompat.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    /** Told, through onRequestPermissionsResult, which permissions of a request were granted. */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /** True when every one of perms is granted. */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions of request. When all are granted already, the activity is told at
     * once that they are. When the user has refused one before, the rationale is shown first: its
     * positive button asks, its negative button reports all as denied.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.activity;
        if (hasPermissions(activity, request.perms)) {
            int[] granted = new int[request.perms.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(request.requestCode, request.perms, granted, activity);
            return;
        }
        boolean explain = false;
        for (String perm : request.perms) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!explain || request.rationale == null) {
            ActivityCompat.requestPermissions(activity, request.perms, request.requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(request.rationale)
                .setCancelable(false)
                .setPositiveButton(request.positiveButtonText != null ? request.positiveButtonText
                        : activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, request.perms, request.requestCode);
                    }
                })
                .setNegativeButton(request.negativeButtonText != null ? request.negativeButtonText
                        : activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) activity).onPermissionsDenied(request.requestCode,
                                    new ArrayList<String>(Arrays.asList(request.perms)));
                        }
                    }
                })
                .show();
    }

    /**
     * Sorts the result of a request into granted and denied permissions and tells each receiver
     * that is a PermissionCallbacks: onPermissionsGranted when some were granted,
     * onPermissionsDenied when some were denied.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * True when the user refused one of deniedPermissions with "don't ask again": the system then
     * no longer offers to explain it, and only the app settings screen can grant it.
     */
    public static boolean somePermissionPermanentlyDenied(Activity host, @NonNull List<String> deniedPermissions) {
        for (String perm : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(host, perm)) {
                return true;
            }
        }
        return false;
    }
}
