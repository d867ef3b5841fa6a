package com.tellero.model;

import com.tellero.data.AppOrPluginInfo;

/**
 * Result of an API call: a transport error code, a server result code with its description, and a
 * parsed response object. The caller chooses the concrete BaseResponse subtype through the typed
 * getters.
 */
public class ApiResult {
    public final int resultCode;
    public final String resultDes;
    /**
     * Package-private field that holds the BaseResponse subclass matching the request, or null.
     */
    final Object data;
    public final int errorCode;

    public ApiResult(int errorCode, int resultCode, String resultDes,
                     Object obj) {
        this.errorCode = errorCode;
        this.resultDes = resultDes;
        this.resultCode = resultCode;
        this.data = obj;
    }

    /**
     * A data object that is not a BaseResponse throws a ClassCastException, which is caught here
     * and gives null.
     */
    private BaseResponse getResponse() {
        BaseResponse response = null;

        try {
            if (data != null) {
                response = (BaseResponse) data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    /**
     * Both codes must be 0; for example, errorCode 0 with resultCode 2 is not a success.
     */
    public boolean isSuccess() {
        if (hasError()) {
            return false;
        }
        return resultCode == 0;
    }

    /**
     * The caller must know the data is an app list; when there is no data, the result is null.
     */
    public AppOrPluginInfo[] getAppList() {
        AppListResponse response = (AppListResponse) getResponse();
        return response != null ? response.apps : null;
    }

    public UpdateResponse getUpdateResponse() {
        return (UpdateResponse) getResponse();
    }

    public NoticeResponse getNoticeResponse() {
        return (NoticeResponse) getResponse();
    }
    
    @Override
    public String toString() {
        return String.format("mErrorCode %d, resultCode %d ,resultDes %s",
                errorCode, resultCode, resultDes);
    }
}
