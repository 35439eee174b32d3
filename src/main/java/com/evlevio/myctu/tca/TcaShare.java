package com.evlevio.myctu.tca;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltebex.share.Share;

/**
 * The share panel: WeChat and Yixin targets, and the attachment's download when there is one.
 */
public class TcaShare {

	public enum ShareEnum {
		WX_CIRCLE, WX_FRIEND, YX_CIRCLE, YX_FRIEND, TRAIN_COMMUNITY, TRAIN_CIRCLE, DOWNLOAD
	}

	/**
	 * Gets the target the user chose in the share panel.
	 */
	public interface OnSharedArticleListener {
		void onShareEnum(ShareEnum shareEnum);
	}

	/**
	 * Shows the share panel at the bottom of the screen; isDown (0, 1 or 2) adds the download
	 * entry for an attachment not yet downloaded (1) or downloaded (2).
	 */
	public static PopupWindow shareForLikeWexin(Activity activity, View parent, int isDown,
			final OnSharedArticleListener listener) {
		final LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		addEntry(activity, layout, popupWindow, "分享到微信朋友圈", ShareEnum.WX_CIRCLE, listener);
		addEntry(activity, layout, popupWindow, "分享给微信好友", ShareEnum.WX_FRIEND, listener);
		addEntry(activity, layout, popupWindow, "分享到易信朋友圈", ShareEnum.YX_CIRCLE, listener);
		addEntry(activity, layout, popupWindow, "分享给易信好友", ShareEnum.YX_FRIEND, listener);
		if (isDown == 1) {
			addEntry(activity, layout, popupWindow, "下载附件", ShareEnum.DOWNLOAD, listener);
		} else if (isDown == 2) {
			addEntry(activity, layout, popupWindow, "已下载，重新下载", ShareEnum.DOWNLOAD, listener);
		}
		addEntry(activity, layout, popupWindow, "取消", null, listener);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}

	private static void addEntry(Activity activity, LinearLayout layout, final PopupWindow popupWindow, String text,
			final ShareEnum shareEnum, final OnSharedArticleListener listener) {
		TextView entry = new TextView(activity);
		entry.setText(text);
		entry.setTextColor(shareEnum == null ? Color.GRAY : Color.BLACK);
		entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		entry.setGravity(Gravity.CENTER);
		int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
		entry.setPadding(padding, padding, padding, padding);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (shareEnum != null && listener != null) {
					listener.onShareEnum(shareEnum);
				}
			}
		});
		layout.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The messaging target of a share choice; null for the app's own targets and the download.
	 */
	public static Share shareEnumToShare(ShareEnum shareEnum) {
		switch (shareEnum) {
			case WX_CIRCLE:
				return Share.WX_CIRCLE;
			case WX_FRIEND:
				return Share.WX_FRIEND;
			case YX_CIRCLE:
				return Share.YX_CIRCLE;
			case YX_FRIEND:
				return Share.YX_FRIEND;
			default:
				return null;
		}
	}
}
