/*
 * Handles the delayed message ApiClient posts by shutting the shared HTTP client down; returning
 * true marks the message as handled.
 */
package com.tellero.callback;

import android.os.Handler;
import android.os.Message;

class TimeoutCallback implements Handler.Callback {

	final ApiClient apiClient;

	TimeoutCallback(ApiClient apiClient) {
		this.apiClient = apiClient;
	}

	@Override
	public boolean handleMessage(Message msg) {
		apiClient.cancelAll();
		return true;
	}

}
