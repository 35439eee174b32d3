/*
 * Callback contract that exposes an ITrainEntity, accepts a MessageCallback, shows or closes
 * loading, and offers toHomeView.
 */
package com.evlevio.myctu.tca.myinterface;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.ITrainEntity;

public interface ITrainListener {
	ITrainEntity obtainTrainMainEntity();
	void setOnMessageListener(MBMessageReply.MessageCallback messageCallback);
	void closeLoading();
	void showLoading();
	void toHomeView();
}
