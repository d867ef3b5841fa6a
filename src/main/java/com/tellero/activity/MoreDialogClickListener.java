/*
 * Holds a notice and, on any button of its dialog, checks at click time whether the notice's
 * packageName is installed. If it is, the game is launched through CommonUtil with two empty extra
 * arguments; otherwise the notice's url is opened.
 */
package com.tellero.activity;

import android.content.DialogInterface;

import com.tellero.model.NoticeResponse;
import com.tellero.util.CommonUtil;

/**
 * Confirm on the notice dialog: starts the game the notice names when it is installed, otherwise
 * opens the notice's page.
 */
class MoreDialogClickListener implements DialogInterface.OnClickListener {

	MoreDialogClickListener(final MoreActivity activity, final NoticeResponse response) {
		this.activity = activity;
		this.notice = response;
	}

	final MoreActivity activity;
	private final NoticeResponse notice;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (CommonUtil.isAppInstalled(activity, notice.packageName)) {
			CommonUtil.launchPackage(activity, notice.packageName, "", "");
		} else {
			CommonUtil.openUrl(notice.url, activity);
		}
	}

}
