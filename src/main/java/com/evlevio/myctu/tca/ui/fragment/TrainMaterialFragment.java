/*
 * Lists teaching materials by reusing the data-list fragment. init changes the empty-list text and
 * sets type to 1 for the adapter. obtainNetData requests the topic list with the code "06", using
 * the account id from MyctuAccountManager instead of getUserId(). Replies and errors are handled
 * as in the parent and end either in the inherited setAdapterView or in this class's own reLoad.
 */
package com.evlevio.myctu.tca.ui.fragment;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;

/**
 * Description : UI 教材列表 <br>
 */
public class TrainMaterialFragment extends TrainDataFragment {

	private final String TAG = "TrainMaterialFragment";

	@Override
	public void init() {
		// The parent's init has an empty body. noStr and type have to be set before the first page
		// reaches setAdapterView, where both are read.
		super.init();
		noStr = "暂时还没有教材哦~";
		type = 1;
	}

	@Override
	public int getTagId() {
		return TrainMenuView.TYPE_MATERIAL;
	}

	@Override
	public void obtainNetData(final IPageEntity page) {

		ITrainEntity trainMainEntity = mITrainListener.obtainTrainMainEntity();
		TopicApi api = new TopicApi();
		api.getTopicListAsync(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(),
				trainMainEntity.getTrainID(), "06", page, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					MJTopicListEntity entity = message.getPayload(MJTopicListEntity.class);
					if (null != entity) {
						setAdapterView(page, entity);
						return;
					}
				} catch (Exception e) {
					MyLogUtil.e(TAG, "", e);
				}
				// Same split as the parent: a failure on page 1 shows the reload screen, while a
				// failure on a later page only ends the load-more.
				if (page.current_page == 1) {
					reLoad();
				} else {
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG, "", t);
				if (page.current_page == 1) {
					reLoad();
				} else {
					mITrainListener.closeLoading();
					onCompleteRefreshError();
				}
			}
		});
	}
	/**
	 * This class needs its own copy because the parent's reLoad is private. It differs only in the
	 * log tag, and its retry calls this class's obtainNetData.
	 */
	private void reLoad() {
		showNoWifiView();
		tv_data_no_view.setOnReloadListener(new NoDataShowView.OnReloadListener() {
			@Override
			public void reStartLoad() {
				MyLogUtil.i(TAG, "重新加载TrainMaterialFragment");
				mITrainListener.showLoading();
				obtainNetData(new IPageEntity());
			}
		});
	}

}
