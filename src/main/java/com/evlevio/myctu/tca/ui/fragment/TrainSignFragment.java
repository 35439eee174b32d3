/*
 * Provides the training sign-in screen, with two panels in one layout. A trainee enters a
 * four-digit code into four boxes through a custom KeyBoard, and a training manager fetches the
 * current sign code. initView binds the views and this fragment as click listener. initData shows
 * the trainee panel and links the boxes to the keyboard. mainActivityResume swaps to the code
 * panel when the training entity grants manager rights. A successful sign shows the success panel,
 * hides the keyboard, and two seconds later mHandler asks the listener to return to the home view.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJMessageBodyArr;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.ui.base.TrainFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.KeyBoard;
import com.evlevio.myctu.tca.widgets.SignAnimView;

import java.util.LinkedList;
import java.util.List;

public class TrainSignFragment extends TrainFragment{
    public final static String TAG = "TrainSignFragment" ;
	
	View llayout_sign;
    View llayout_signcode,llayout_sign_success,llayout_sign_startcode;
    EditText edt_num1,edt_num2,edt_num3,edt_num4;
    SignAnimView sav_anim ;
    KeyBoard sign_keyboard ;
    Button btn_sign,btn_getValue;
    int level = 0 ;

    /**
     * Any message posted here, whatever its contents, sends the listener back to the home view;
     * signSuccess posts it delayed.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (mITrainListener != null)
                mITrainListener.toHomeView();
        }
    };
    
    /**
     * Single shared instance created on first use by getIntance.
     */
    static TrainSignFragment fragment ;
    
    public static TrainSignFragment getIntance(){
    	
    	if(null == fragment){
    		fragment = new TrainSignFragment() ;
    	}
    	return fragment ;
    }
	@Override
	public int getTagId() {
		// Identifies this fragment as the sign-in entry of the training menu.
		return TrainMenuView.TYPE_SIGNIN;
	}
	@Override
	protected void setLayout(Bundle paramBundle) {
		
		this.setLayoutId(R.layout.ui_fragment_train_main_signcode);
		
	}
	@Override
	public void onResume() {
		
		super.onResume();
		
		mainActivityResume();
	}
	@Override
	public void init() {
		
	}
	@Override
	public void initView() {
		
		btn_getValue = (Button) this.view.findViewById(R.id.btn_sgin_getvalue);
        sav_anim = (SignAnimView) this.view.findViewById(R.id.signAnim);
        btn_getValue.setOnClickListener(this);
        btn_sign = (Button) this.view.findViewById(R.id.btn_sgin);
        btn_sign.setOnClickListener(this);
        edt_num1 = (EditText) this.view.findViewById(R.id.edt_num1);
        edt_num2 = (EditText) this.view.findViewById(R.id.edt_num2);
        edt_num3 = (EditText) this.view.findViewById(R.id.edt_num3);
        edt_num4 = (EditText) this.view.findViewById(R.id.edt_num4);
        sign_keyboard = (KeyBoard) this.view.findViewById(R.id.sign_keyboard);
        llayout_sign = this.view.findViewById(R.id.llayout_sign);
        llayout_signcode = (LinearLayout) this.view.findViewById(R.id.llayout_signcode);
        llayout_sign_success =  this.view.findViewById(R.id.sign_success);
        llayout_sign_startcode = this.view.findViewById(R.id.sign_startsign);
	}
	@Override
	public void initData() {

        llayout_sign.setVisibility(View.VISIBLE);
        llayout_signcode.setVisibility(View.GONE);

        setNumsKeys();
		
	}
	@Override
	protected void showNoDataView(String msg) {
		
	}
	@Override
	protected void showNoWifiView() {
		
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
        case R.id.btn_sgin :
            startSign();
            break ;
        case R.id.btn_sgin_getvalue :
            // Shows the placeholder "0000" and starts the animation before the request, so the
            // code appears once the reply sets the real value.
            sav_anim.setMiddleValue("0000");
            sav_anim.startAnim();
            getSignCode();
            break ;
        default:
            break;
		}
		
	}
	
	private void startSign(){
        String num1 = edt_num1.getText().toString() ;
        String num2 = edt_num2.getText().toString() ;
        String num3 = edt_num3.getText().toString() ;
        String num4 = edt_num4.getText().toString() ;

        // All four boxes must be filled. The code is their contents joined in order, so "1", "2",
        // "3", "4" gives "1234".
        if(TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2) ||TextUtils.isEmpty(num3) ||TextUtils.isEmpty(num4)){
            ActivityUtil.makeToast(context, "请输入签到码 ") ;
            return ;
        }
        // The dialog opened here is closed by Sign's callbacks on every reply, failure or not.
        showProgressDialog("正在签到");

        Sign(num1 + num2 + num3 + num4);
    }

    /**
     * 获取签到码
     */
    public void getSignCode(){
        // The training id comes from the listener's current training entity, together with the
        // signed-in account id.
        ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity() ;

        new TrainApi().getTrainSignCodeAsync(context,
                MyctuAccountManager.getInstance(context).getCurrentAccountId(), trainMainEntity.getTrainID(), new MBMessageReply.MessageCallback() {
                    @Override
                    public void onMessage(MBMessageReply message) {
                        try {
                            if (MBMessageReply.isSuccess(message)){
                                MJMessageBodyArr entity = message.getBody(MJMessageBodyArr.class);
                                if(null == entity){
                                    ActivityUtil.makeToast(context,"网络连接不稳定，请稍后重试");
                                }else{
                                    // The first element of the reply payload is shown as the sign
                                    // code. An empty payload throws, and the catch below turns
                                    // that into the network toast.
                                    sav_anim.setMiddleValue(entity.getPayload().get(0));
                                }

                            }else{
                                // A failed reply shows the server's header description when there
                                // is one; otherwise it shows the generic network message.
                                if(null != message && message.getHeader()!=null){
                                    ActivityUtil.makeToast(context,message.getHeader().description+"") ;
                                }else{
                                    ActivityUtil.makeToast(context,"网络连接不稳定，请稍后重试");
                                }
                            }
                        } catch (Exception e) {
                            ActivityUtil.makeToast(context,"网络连接不稳定，请稍后重试");
                        }
                    }
                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        ActivityUtil.makeToast(context,"网络连接不稳定，请稍后重试");
                        MyLogUtil.e(TAG, "", t);
                    }
                });
    }
    /**
     * 签到成功
     * */
    private void signSuccess(){

        // The start panel is made INVISIBLE rather than GONE, so it keeps its space while the
        // success panel shows.
        llayout_sign_startcode.setVisibility(View.INVISIBLE);
        llayout_sign_success.setVisibility(View.VISIBLE);
        btn_sign.setVisibility(View.GONE);

        sign_keyboard.dimiss();

        // Message 0 fires mHandler after 2000 ms, which returns to the home view if a listener is
        // set.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * 签到
     */
    public void Sign(String code){
        // Sends only the account id and the entered code; the training id is not part of this
        // request.
        new TrainApi().getTrainSignAsync(context,
                MyctuAccountManager.getInstance(context).getCurrentAccountId(),
                code, new MBMessageReply.MessageCallback() {
                    @Override
                    public void onMessage(MBMessageReply message) {
                        // The dialog is closed before the reply is inspected, so it goes away on
                        // success, on a refused code and on a parse exception alike.
                        closeProgressDialog();
                        try {
                            if (MBMessageReply.isSuccess(message)){
                                signSuccess();
                            }else{
                                if(null != message && message.getHeader()!=null){
                                    ActivityUtil.makeToast(context,message.getHeader().description) ;
                                }else{
                                    ActivityUtil.makeToast(context,"网络连接不稳定，请稍后重试");
                                }
                            }
                        } catch (Exception e) {
                            ActivityUtil.makeToast(context,"网络连接不稳定，请稍后重试");
                            MyLogUtil.e(TAG1, "", e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        ActivityUtil.makeToast(context,"网络连接不稳定，请稍后重试");
                        closeProgressDialog();
                        MyLogUtil.e(TAG1, "", t);
                    }
                });
    }

	
	@Override
    public void mainActivityResume() {
        super.mainActivityResume();

        MyLogUtil.i(TAG, "---TrainSignFragment---mainActivityResume");

        if(mITrainListener != null){
        	
        	ITrainEntity trainEntity = mITrainListener.obtainTrainMainEntity();
            
        	if(null != trainEntity){
        		// Only managers are switched to the code panel. This method never switches back,
        		// so other users keep the panel that initData chose.
        		if (trainEntity.isTrainManagerRightByUser()) {// 培训管理员
                    llayout_sign.setVisibility(View.GONE);
                    llayout_signcode.setVisibility(View.VISIBLE);
                }
        	}
        }
    }
	
	private void setNumsKeys(){
        // The order of this list is the focus order that the keyboard moves through.
        List<EditText> list = new LinkedList<EditText>();
        list.add(edt_num1) ;
        list.add(edt_num2) ;
        list.add(edt_num3) ;
        list.add(edt_num4) ;
        setKeyBoard(list);
    }

    /**
     * 返回view在列表中的位置，找不到时返回0
     */
    private int getIndexFromList(List<EditText> list ,View view){
        if(null != list){
            int size = list.size();
            for(int nIndex = 0 ; nIndex < size ; nIndex ++){
                // Boxes are matched by view id, so the four boxes need distinct ids for focus to
                // move correctly.
                if(view.getId() == list.get(nIndex).getId()){
                    return nIndex ;
                }
            }
            return 0 ;
        }else{
            return 0 ;
        }
    }


    private void setKeyBoard(final List<EditText> list){
        //最开始获取焦点的是第一个
        sign_keyboard.setFouceEditText(list.get(0));

        sign_keyboard.setOnKeyboardListener(new KeyBoard.OnKeyboardListener() {

            @Override
            public void onKey(int nIndex, View view) {
                int index = getIndexFromList(list , view);
                MyLogUtil.d(TAG, "keyListener:" + nIndex +" "+ index);
                // The delete key moves focus back one box. The dot and hint keys leave focus as it
                // is. Any other key counts as a digit and moves focus forward.
                switch (nIndex) {
                    case KeyBoard.KeyBoardEvent.KEYBOARD_CODE_DOT:

                        break;

                    case KeyBoard.KeyBoardEvent.KEYBOARD_CODE_DEL:
                        // 删除
                        if (index != 0)
                            sign_keyboard.setFouceEditText(list.get(index - 1));
                        break;

                    case KeyBoard.KeyBoardEvent.KEYBOARD_CODE_HINT:
                        break;

                    default:
                        // 数字
                        if (index != list.size() - 1)
                            sign_keyboard.setFouceEditText(list.get(index + 1));
                        break;
                }

            }
        });

        // Returning false lets the box still handle the touch normally after the keyboard is
        // shown.
        View.OnTouchListener listener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 显示键盘
                sign_keyboard.show();
                return false;
            }
        };
        for (EditText edt : list){
            // TYPE_NULL keeps the system input from opening for the box, so digits arrive only
            // through the KeyBoard widget.
            edt.setInputType(InputType.TYPE_NULL);
            edt.setOnTouchListener(listener);
        }

    }

}
