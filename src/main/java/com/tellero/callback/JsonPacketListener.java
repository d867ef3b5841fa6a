/*
 * Handles the whole body of a finished request: it decodes the body when the flag is set, reads
 * the JSON, and stores a non-empty chmd through CommonUtil.setChannelCode. Errors and results are
 * passed to the ApiResultListener, and exceptions thrown by that listener are printed, not
 * propagated. ApiClient sets the flag for each request through setEnabled before the task starts.
 */
package com.tellero.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tellero.HHAssitantApp;
import com.tellero.HelperTool;
import com.tellero.model.ApiResult;
import com.tellero.model.BaseResponse;
import com.tellero.util.CommonUtil;
import com.tellero.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a whole response body into an ApiResult holding ret, msg and an optional parsed
 * BaseResponse, and passes results and errors on to a ApiResultListener.
 */
public class JsonPacketListener implements PacketListener {

	final Context context;

	final ApiResultListener callback;

	/**
	 * False until setEnabled(true), so by default parse reads the body as plain text in the
	 * response charset.
	 */
	private boolean enabled = false;

	/**
	 * Never null: a null or empty argument becomes "", so the key check in parse holds in every
	 * case.
	 */
	final String key;

	/**
	 * Must extend BaseResponse and have a no-argument constructor; null means no response object
	 * is built.
	 */
	final Class responseClass;

	public JsonPacketListener(ApiResultListener callback, Context context) {
		this(callback, context, null);
	}

	public JsonPacketListener(ApiResultListener callback, Context context,
			Class responseClass) {
		this(context, null, callback, responseClass);
	}

	public JsonPacketListener(Context context, String key,
			ApiResultListener callback, Class responseClass) {
		this.context = context;
		this.callback = callback;
		if (!TextUtils.isEmpty(key)) {
			this.key = key;
		} else {
			this.key = "";
		}
		this.responseClass = responseClass;
	}

	@Override
	public void onStart(int callbackId) {
	}

	@Override
	public Object parseChunk(byte[] chunk, int chunkSize, boolean complete,
			String contentCharset, int callbackId) {
		return null;
	}

	@Override
	public void onProgress(int progress, int callbackId) {
      
	}

	@Override
	public void onError(int statusCode, String statusMsg, int taskId,
			int callbackId) {
		if (callback != null) {
			try {
				callback.onError(statusCode, statusMsg, callbackId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Object parse(ByteBuffer buffer, String contentCharset, int callbackId) {
		String data;
		try {
			byte[] bytes = buffer.array();
			// A flipped buffer has position 0, and its limit is the byte count; for example, 300
			// bytes read and flipped give pos 300. An unflipped buffer uses its position instead.
			int pos = (buffer.position() == 0) ? buffer.limit() : buffer
					.position();
			if (enabled && context != null && key != null) {
				bytes = Base64.decode(bytes, 0, pos, Base64.DEFAULT);
				// output buffer is sized from the encoded length
				byte[] out = new byte[pos + 64];
				HelperTool.decodeBuffer(context,bytes,out,1);
				data = new String(out);
			} else {

				data = new String(bytes, 0, pos, contentCharset);
			}
			LogUtil.log("BaseInPacket", data);
			JSONObject json = new JSONObject(data);
            
			// A missing ret or msg throws JSONException, so null is returned and the task reports
			// -999 for the 200 reply.
			int retCode = json.getInt("ret");

			String retMsg = json.getString("msg");
			if (json.has("chmd")) {
				String chmd = json.getString("chmd");
				if (chmd != null && chmd.length() > 0) {
					CommonUtil.setChannelCode(chmd);
				}
			}
			BaseResponse response = null;
			if (responseClass != null)
			{
				try {
					response = (BaseResponse) responseClass.newInstance();
					// If newInstance fails, response stays null; if parse throws, the partly
					// filled object is kept.
					response.parse(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return new ApiResult(0, retCode, retMsg, response);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onResult(Object result, int taskId, int callbackId) {
		HHAssitantApp app = HHAssitantApp.getInstance();
		if (result != null && ((ApiResult)result).errorCode == 1 && !app.isDebuggable() && app.isFlag() && app.hasActiveActivity())
		{
			return;
		}

		
		if (callback != null) {
			try {
				callback.onResult((ApiResult) result, callbackId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isReady() {
		return true;
	}

}
