package com.tellero.callback2;

/**
 * 监听接口
 *
 */
public interface ScrollStateListener {

	/**
	 * 滚动状态变化通知
	 */
	public void onScrollStateChanged(int previousState, int newState);

}
