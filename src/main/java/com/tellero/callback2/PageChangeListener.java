package com.tellero.callback2;

/**
 * 监听接口
 *
 */
public interface PageChangeListener {

	/**
	 * 页面变化通知
	 */
	public void onPageSelected(int nPageID);

	/**
	 * 页面变化通知
	 */
	public void switchTab(int nPageID);

	/**
	 * 页面变化通知
	 */
	public void onPageReset(int nPageID);

}
