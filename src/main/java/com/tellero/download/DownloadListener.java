/*
 * Callback that reports a download's finish, failure or byte progress, along with the item it
 * concerns.
 */
package com.tellero.download;

import com.tellero.data.AppOrPluginInfo;

public interface DownloadListener {
	
	/**
	 * type: 0 finished, 1 error, 2 progress
	 */
	public void onDownloadUpdate(int type, int downloadedSize, Object totalSize, AppOrPluginInfo downloadApp);

}
