/*
 * Two callbacks for a request tagged with taskId: its result, or an error code with a message.
 */
package com.tellero.callback;

import com.tellero.model.ApiResult;

public interface ApiResultListener {
    public void onResult(ApiResult result, int taskId);
    public void onError(int errorCode, String msg, int taskId);
}
