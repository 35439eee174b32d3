/*
 * Shows the details of one subscription, chosen by the id and name passed in the intent.
 * obtainNetData loads the details with querysubscribe_by_id and setData fills the header views.
 * The entity's status flag decides both the button label and what the button does. An unsubscribed
 * user can join with join_subscribe. After a successful join, status is updated locally, the
 * subscription list's needRefresh flag is set, and isShowHistory is turned on. A subscribed user
 * can open the history list or the subscription home screen.
 */
package com.evlevio.myctu.tca.ui.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionEntity;
import com.evlevio.myctu.tca.internet.api.SubscriptionApi;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

public class SubscriptionPersonalActivity extends BaseToolbarActivity implements View.OnClickListener{
	
	private String TAG = "SubscriptionPersonalActivity";
	private ImageView img_head;
	private TextView orgNameTv;
	private TextView decsTv;
	private TextView nameTv;
	private TextView userCreatedTv;
	private TextView addTv;
	
	private SubscriptionEntity subscriptionEntity;
	private String subscriptionId;//订阅号Id
	private String subscriptionName;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_personal);
	}

	@Override
	public void init() {
		userId = getUserId_2(); 
		// These intent keys are also used when this screen starts SubscriptionHistoryListActivity,
		// so the history screen reads the same extras.
		subscriptionId = getIntent().getStringExtra("intent_subscribe_id");
		subscriptionName = getIntent().getStringExtra("intent_subscribe_name");
		// A null or empty name falls back to "订阅号", so the title and the name passed to the
		// history screen are never blank.
		if(TextUtils.isEmpty(subscriptionName)){
			subscriptionName = "订阅号";
		}
		setTitle(subscriptionName);
		initBackEvent();
	}

	@Override
	public void initView() {
		img_head = (ImageView) findViewById(R.id.subscription_personal_headImg);
		nameTv = (TextView) findViewById(R.id.subscription_personal_nameTv);
		userCreatedTv = (TextView) findViewById(R.id.subscription_personal_userTv);
		decsTv = (TextView) findViewById(R.id.subscription_personal_descTv);
		orgNameTv = (TextView) findViewById(R.id.subscription_personal_orgNameTv);
		findViewById(R.id.subscription_personal_queryhistory).setOnClickListener(this);
		
		addTv = (TextView) findViewById(R.id.subscription_personal_addSubscriptionTvBtn);
		addTv.setOnClickListener(this);
	}

	@Override
	public void initHandleMessage() {
		
	}

	@Override
	public void initData() {
		obtainNetData();
		setOnReloadListener(new NoDataShowView.OnReloadListener() {
			
			@Override
			public void reStartLoad() {
				obtainNetData();
			}	
		});
	}

	@Override
	public void obtainNetData() {
		showLoading();
		SubscriptionApi.querysubscribe_by_id(mContext, subscriptionId, userId, new TMessageCallback() {
			
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					// If the payload cannot be parsed or setData throws, the error goes to this
					// callback's onFailure, which logs it and shows the reload view.
					subscriptionEntity = message.getPayload(SubscriptionEntity.class);
					setData(subscriptionEntity);
					showMainContent();
				} catch (Exception e) {
					this.onFailure(10101, e);
				}
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				MBLogUtil.e(TAG, t.getMessage());
				showReload();
			}
		});
	}

    /**
     * Any exception here, including a null entity, reaches the caller's catch and shows the reload
     * view instead of half-filled details.
     */
    private void setData(SubscriptionEntity subscriptionEntity) throws Exception {
    	setImageView(subscriptionEntity.getSubscribeIcon());
		nameTv.setText(subscriptionEntity.subscribeName);
		userCreatedTv.setText("创建人：" + subscriptionEntity.userCreated);
		decsTv.setText(subscriptionEntity.subscribeDescription);
		orgNameTv.setText(subscriptionEntity.orgName);
		// When status is true the user is already subscribed and the button reads "进入订阅号"; when
		// false it reads "+订阅".
		if(subscriptionEntity.status)
			  addTv.setText(SUBSCRIBE_MESSAGE);
		else
			  addTv.setText(UNSUBSCRIBE_MESSAGE);
	}
	
	/**
	 * 设置图片
	 * @param url 地址
	 */
	private void setImageView(String url) {
		// The default round icon is set first, so a missing or empty URL leaves a placeholder. The
		// async loader only starts when a URL is present.
		img_head.setImageResource(R.drawable.default_subscribe_icon_round);
	    if (!TextUtils.isEmpty(url)) {
			AsyncImageLoaderManager mImageLoadermMager=new AsyncImageLoaderManager(mContext);
			mImageLoadermMager.loadImageWithFile(new ITcaHeadImage(url),img_head,findViewById(R.id.subscription_personal_headLayout));
		}
	}
	
	private final String SUBSCRIBE_MESSAGE = "进入订阅号";
	private final String UNSUBSCRIBE_MESSAGE = "+订阅";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.subscription_personal_queryhistory://查询历史记录
		{
			// The history list is open only to subscribers; anyone else gets a "请先订阅" toast and
			// stays on this screen.
			if(!subscriptionEntity.status){
				ToastUtil.getMyToast().show(mContext, "请先订阅");
				return;
			}
			Intent intent = new Intent(mContext, SubscriptionHistoryListActivity.class);
			intent.putExtra("intent_subscribe_id", subscriptionId);
			intent.putExtra("intent_subscribe_name", subscriptionName);
			startActivity(intent);
		}
			break;		
		case R.id.subscription_personal_addSubscriptionTvBtn://订阅或进入订阅号
		{
			// Taps are ignored until the details have loaded, because status is needed to choose
			// between joining and entering.
			if(subscriptionEntity != null){
				if(!subscriptionEntity.status){
					addSubscription();
				}else{
					Intent intent = new Intent(mContext, SubscriptionHomeActivity.class);
				    intent.putExtra("intent_obj", subscriptionEntity);
				    intent.putExtra("intent_arg1", isShowHistory);
				    startActivity(intent);
				    // Finishing removes this screen, so going back from the home screen does not
				    // return here.
				    finish();
				}
			}
		}
			break;
		default:
			break;
		}
	}
	private void addSubscription(){
		showProgressDialog("订阅中...");
		SubscriptionApi.join_subscribe(mContext, subscriptionId, userId, new TMessageCallback() {
			
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					closeProgressDialog();
					// Status is updated locally without fetching the details again. The button
					// label switches at once, and the next tap opens the home screen.
					subscriptionEntity.status=true;
					addTv.setText(SUBSCRIBE_MESSAGE);
					ToastUtil.getMyToast().show(mContext, "订阅成功");
					isShowHistory = true;
					// This asks the subscription list to reload in its onRestart, so the new
					// subscription appears there.
					SubscriptionMainActivity.needRefresh = true;
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception is replaced by a fixed "订阅失败" message, which onFailure shows
					// as a toast after closing the dialog.
					this.onFailure(10101, new Throwable("订阅失败"));
				}
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				closeProgressDialog();
				ToastUtil.getMyToast().show(mContext, t.getMessage());
			}
		});
	}
	/**
	 * Stays false unless a subscribe succeeds on this screen; it is passed to
	 * SubscriptionHomeActivity as "intent_arg1".
	 */
	boolean isShowHistory=false;
}
