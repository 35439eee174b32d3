package com.evlevio.myctu.tca.ui.train.pick;

import com.evlevio.myctu.tca.ui.base.BaseFragment;

/**
 * 接站工具基类，根据不同情况设置不同class来变化view；
 */
public abstract class PickFragment extends BaseFragment {

	TrainPickFragment parentFragment;

	@Override
	public void init() {
		super.init();
		parentFragment = (TrainPickFragment) getParentFragment();
	}

	/**
	 * 刷新view，根据网络端传递过来的数据； 由父类向子类传递消息，通知调用
	 */
	public void refresh() {
	}

}
