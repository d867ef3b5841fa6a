package com.tellero.tabview;

/**
 * LoadingDialog built with two null arguments and adding no behaviour.
 */
class TabLoadingDialog extends com.tellero.dialog.LoadingDialog {
	 protected TabLoadingDialog() {
		super(null, null);
	}
}
