package com.tellero.callback2;

/**
 * 监听接口
 *
 */
public interface PageChangeListener {

	/**
	 * 页面变化通知
	 */
	public void notifyStart(int nPageID);

	/**
	 * 页面变化通知
	 */
	public void notifyStop(int nPageID);

	/**
	 * 页面变化通知
	 */
	public void notifyReset(int nPageID);

}
