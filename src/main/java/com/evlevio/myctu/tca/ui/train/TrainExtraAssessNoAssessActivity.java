/*
 * Loads users who have not submitted an extra assessment or exam, using the parent list screen but
 * the extra-assessment request in TrainApi. Every outcome passes the caller's flag through
 * unchanged, either to setAdapterDataView with the items and page or to obtainNetDataError.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainValueUserEntity;
import com.evlevio.myctu.tca.internet.api.TrainApi;
import com.evlevio.myctu.tca.utils.MyLogUtil;

/**
 * 
 * @Description 额外评估和考试 未提交评估考试用户列表
 * @ClassName TrainExtraAssessNoAssessActivity 
 *
 */
public class TrainExtraAssessNoAssessActivity extends TrainAssessNoAssessActivity{


	@Override
	protected void getNoAssessUserList(Context context, boolean isQuestion,  boolean isLearn, String trainId,  String assessId, String type, IPageEntity page, final int flag) {
		new TrainApi().getNoExtraAssessUserList(context, isQuestion, isLearn, trainId, assessId, type, page, new TMessageCallback() {
			
			@Override
			public void onSuccess(MBMessageReply message) {
				try {
					
					// A null payload, or an exception while reading it, skips the return and falls
					// through to the error path below.
					MJTrainValueUserEntity mjTrainValueUserEntity= message.getPayload(MJTrainValueUserEntity.class);;
					if(mjTrainValueUserEntity!=null)
					{
						setAdapterDataView(mjTrainValueUserEntity.getItems(),mjTrainValueUserEntity.getPage(), flag);
						return;
					}
				} catch (Exception e) {
					
					MyLogUtil.e("TrainAssessNoAssessActivity", "网络请求抛出异常");
				}
				obtainNetDataError(flag);
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				
				// The failure path logs the result code and message, then reports the error with
				// the same flag as the success path.
				MyLogUtil.e("TrainAssessNoAssessActivity", " result_code："+result_code+", "+t.getMessage());
				obtainNetDataError(flag);
			}
		});
	}
}
