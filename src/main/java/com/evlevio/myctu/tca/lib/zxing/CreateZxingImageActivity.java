/*
 * Shows a personal QR card: the current user's id is encoded into a QR bitmap on a worker thread,
 * with the app icon passed in as the centre image, beside the user's avatar, name, department and
 * post. Profile data comes from the "user" intent extra when present. Without it, reStartLoad
 * shows the loading view and fetches the profile through UserApi, and the reply feeds the same
 * setView path. userEntity is shared by init, initData and the network callback, and qr must be
 * set by init before initView starts the worker thread.
 */
package com.evlevio.myctu.tca.lib.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.internet.api.UserApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.google.zxing.WriterException;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

/**
 * 获取二维码界面
 */
public class CreateZxingImageActivity extends TrainNewBaseActivity {
	private final String TAG = CreateZxingImageActivity.class.getSimpleName();
	private static final int IMAGE_HALFWIDTH = 40;//宽度值，影响中间图片大小
	/**
	 * Default size, used only when the image view has no width yet; a view measured at 720 pixels
	 * gives a 720-pixel bitmap instead.
	 */
	private int QR_WIDTH = 500;// 二维码宽高
	private ImageView code;
	/**显示二维码的字符*/
	private String qr = "";
	private CicleAngleImageView img_head;
	private TextView txt_name, departmentTv, jobTv;
	private Bitmap mOverBp;// 二维码中间图片

	/**
	 * Written on the worker thread and read inside the runOnUiThread runnable.
	 */
	private Bitmap mBitmap;//保存二维码图片
	
	int FOREGROUND_COLOR = 0xff000000;    //生成二维码的颜色
	int BACKGROUND_COLOR = 0xFFFFFFFF;  //生成二维码的背景颜色

    private IUserInfoEntity userEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.activity_create_zxing_image);
	}
	
    @Override
    public void init() {
    	// Null when the starter passed no "user" extra, in which case initData fetches the profile
    	// instead.
    	userEntity = (IUserInfoEntity) getIntent().getSerializableExtra("user");
    	// Built from getUserId_2() rather than userEntity, so the code can be drawn before the
    	// profile arrives.
    	qr = "TCAUserId=" + getUserId_2();//二维码内容只有自己的用户Id
    }

    @Override
    public void initView() {
    	this.setMActionBar();
    	code = (ImageView) findViewById(R.id.zxing_code);
		img_head = (CicleAngleImageView) findViewById(R.id.extra_train_headImg);
		txt_name = (TextView) findViewById(R.id.user_train_name);
		departmentTv = (TextView) findViewById(R.id.user_train_department);
		jobTv = (TextView) findViewById(R.id.user_train_job);
		findViewById(R.id.main_layout_below).setVisibility(View.GONE);
		
        mOverBp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.app_icon);

        // Encoding runs off the main thread, and the result is posted back with runOnUiThread
        // because Android views may only be changed on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    int w = code.getWidth();
                    
					MyLogUtil.isDebug = true;
                    // getWidth returns 0 before layout, so an unmeasured view keeps the 500
                    // default.
                    if (w > 0) {
                		QR_WIDTH = w;
                	}
                    mBitmap = Untilly.cretaeBitmap(qr, mOverBp,IMAGE_HALFWIDTH,  QR_WIDTH, BACKGROUND_COLOR, FOREGROUND_COLOR);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                // Stays null after a WriterException, which leaves the image view empty.
                if (mBitmap != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            code.setImageBitmap(mBitmap);
                        }
                    });
                }

            }
        }).start();
		
    }
    
	private void setMActionBar() {
		mActionbar.setTitle("个人二维码名片");
	}

    @Override
    public void initHandleMessage() {
    	
    }
    
    @Override
    public void initData() {
    	if(userEntity != null) {
    		setView(userEntity);
    	}else {
    		reStartLoad();
    	}
    }

    @Override
    public void onClick(View v) {
		
    }
	
	private void setView(IUserInfoEntity userEntity) {
		setImageView(userEntity.getTcaHeadImage());
		txt_name.setText(userEntity.name);
		departmentTv.setText(userEntity.organizationName);
		jobTv.setText(userEntity.postName);
	}
	
	private void setImageView(ITcaHeadImage tcaHeadImage){
		// A null head image or one with an empty URL falls straight to the default head.
		if (tcaHeadImage != null && !(tcaHeadImage.isEmptyUrl())){
			Bitmap bitmap = new AsyncImageLoaderManager(context).loadImageWithFile(tcaHeadImage, new ImageLoadCallBack() {
				@Override
				public void imageLoaded(String imageUrl, Bitmap bitmap) {
					if(bitmap != null){
						img_head.setImageBitmap(bitmap);
					}
				}
			});
			// The bitmap returned directly is used at once; if it is null, the default head shows,
			// and the callback replaces it with any non-null bitmap it receives.
			if(bitmap != null)
				img_head.setImageBitmap(bitmap);
			else {
				img_head.setImageResource(R.drawable.icon_user_default_head);
			}
		} else {
			img_head.setImageResource(R.drawable.icon_user_default_head);
		}
	}
    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Requested by getUserId_2(). showMainContent runs after both success and error replies, so
        // the loading view is cleared either way. A thrown exception becomes a toast. Transport
        // failure shows the reload view, which leads back to reStartLoad.
        new UserApi().getUserinfobyid(context, getUserId_2(), new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                try{
                    MyLogUtil.i(TAG, "请求数据：" + message.getResponse().toString());
                    if (MBMessageReply.isSuccess(message)) {
                    	// Stored back into userEntity so later reads see the fetched profile; a
                    	// null payload leaves the labels unchanged.
                    	userEntity = message.getPayload(IUserInfoEntity.class);
                    	if(userEntity != null) {
                    		setView(userEntity);
                    	}
					}else{
						ActivityUtil.makeToast(context, "数据异常");
					}
                }catch(Exception e){
                	ActivityUtil.makeToast(context, "网络请求抛出异常");
                }
                showMainContent();

            }
            
            @Override
            public void onFailure(int result_code, Throwable t){            
            	ActivityUtil.makeToast(context,"网络连接不稳定，请稍后重试");
            	MyLogUtil.e(TAG, "getUserInfoAsync onFailure",t);
            	showReload();
            }
        });
    }
    
	@Override
	public void reStartLoad() {
		// The loading view goes up before the request, so the showMainContent or showReload call
		// in the callback can replace it.
		showLoading();
		getUserInfo();
	}

}
