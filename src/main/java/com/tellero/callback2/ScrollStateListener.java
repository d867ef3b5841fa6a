package com.tellero.callback2;

/**
 * 监听接口
 *
 */
public interface ScrollStateListener {

	/**
	 * 页面变化通知
	 */
	public void notifyPair(int nPageID, int nState);

}
