/*
 * Shows a full-screen popup with a verification-code image and a text field, and hands the typed
 * code to an OnConfirmListener. The constructor inflates the layout, wires the buttons and the
 * image, and shows the code it was given. showPop dims the host activity's window to half opacity
 * before showing the popup centered, and the dismiss listener sets it back to full opacity.
 * Tapping the code image asks TrainApi for a new code for the current account, and changeCode lets
 * the caller replace the shown code directly.
 */
package com.evlevio.myctu.tca.widgets.input;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.view.ValidateImageView;
import com.inmovation.tools.StringUtil;

public class RcodePop extends PopupWindow {
	
	/**
	 * Used to inflate the layout, to show toasts and as the window whose alpha is changed while
	 * the popup is visible.
	 */
	private Activity activity;
	private String rCode;
	//验证码视图
	private ValidateImageView view_code;
	
	// 点击确定
	private OnConfirmListener onConfirmListener;
	public interface OnConfirmListener{
		public void onConfirm(String rcodeValue);//返回验证码
	}
	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}
	
	public RcodePop(Activity activity,String rCode) {
		super(activity);
		this.activity = activity;
		this.rCode = rCode;
		init();
	}
	
	private void init(){
		View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_rcode_pop, null);
		setContentView(contentView);
		// Both dimensions are MATCH_PARENT, so the popup covers the whole window rather than
		// wrapping its content.
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		
		
		EditText et_rcode = (EditText) contentView.findViewById(R.id.et_rcode);
		view_code = (ValidateImageView) contentView.findViewById(R.id.view_code);
		Button btn_rcode_cancel = (Button) contentView.findViewById(R.id.btn_rcode_cancel);
		Button btn_rcode_confirm = (Button) contentView.findViewById(R.id.btn_rcode_confirm);
		
		// The first code comes from the constructor argument; later codes come from changeCode or
		// refreshCode.
		view_code.showCode(rCode);
		// 取消点击事件
		btn_rcode_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 确定点击事件
		btn_rcode_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rcode = et_rcode.getText().toString();
				// An empty entry only shows a toast. A non-empty entry is passed on, but the popup
				// is not dismissed here, so the listener has to close it if needed.
				if(StringUtil.isEmpty(rcode)) {
					ToastUtil.make(activity, "请填写验证码");
				}else {
					if(onConfirmListener != null) {
						onConfirmListener.onConfirm(rcode);
					}
				}
			}
		});
		// 关闭时，设置透明度为1
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from the cancel button or from a dismiss() call
				// elsewhere, so the dimming set in showPop is always undone.
				setAlpha(1f);
			}
		});
		
		view_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCode();
			}
		});
		
		// Focusable lets the EditText receive keyboard input, and outside touches are not set to
		// dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * Updates the stored code and redraws it; view_code is assigned in init, so after construction
	 * the null check only matters if the layout lacks that view.
	 */
	public void changeCode(String code){
		this.rCode = code;
		if(view_code != null){
			view_code.showCode(rCode);
		}		
	} 
	
	/**
	 * 展示pop
	 * @param view 基于哪个view展示位置
	 */
	public void showPop(View view){
		// The window is dimmed before the popup appears, and onDismiss restores alpha 1.
		setAlpha(0.5f);
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 设置activity透明度
	 * @param alpha
	 */
	public void setAlpha(float alpha){
		// Changes the alpha of the whole activity window through its layout params, which affects
		// everything behind the popup.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
	
	private void refreshCode(){
		TrainApi api = new TrainApi();
		MyctuAccountManager accountmanager =  MyctuAccountManager.getInstance(activity);
		api.refreshRcode(activity, accountmanager.getCurrentAccountId(), new TMessageCallback() {
			
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					final String getRcode = (String) message.getPayload();
					try {
						if (!TextUtils.isEmpty(getRcode)) {
							// Only the part after the first underscore is shown, e.g. a payload
							// "abc_1234" displays "1234". A payload without an underscore makes
							// s[1] throw, and the inner catch leaves the old code on screen.
							String[] s = getRcode.split("_");
							if(view_code != null){
								view_code.showCode(s[1]);
							}		
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					// A payload that is not a String ends up here; onFailure is empty, so the
					// current code just stays visible.
					onFailure(10101, e);
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
			}
		});
	}
}
