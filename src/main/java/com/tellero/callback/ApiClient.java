/*
 * Builds requests for the data API and starts each one as a background HTTP task. Each request
 * method fills a CommParams with a numeric reqtype and its own fields. sendRequest then adds the
 * enc and oover query flags to the path and wraps the text and token in a StringPostPacket.
 * dispatch hands that packet to HttpTaskManager together with a JsonPacketListener, which reads
 * the reply into the given response class. While online, every dispatch restarts a one-minute
 * handler message; when it fires, TimeoutCallback calls cancelAll and the shared client is shut
 * down.
 */
package com.tellero.callback;

import android.content.Context;
import android.os.Handler;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;
import com.tellero.data.ApkInfo;
import com.tellero.eventreceiver.NetEvent;
import com.tellero.model.AppListResponse;
import com.tellero.model.NoticeResponse;
import com.tellero.model.UpdateResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiClient {
	/**
	 * Every request method passes this flag along. It chooses enc=1 or enc=0 in the URL and is set
	 * on both the listener and the packet.
	 */
	private boolean encrypted = true;

	/**
	 * The context is cast, so the constructor throws ClassCastException unless it is given the
	 * HHAssitantApp application object.
	 */
	private HHAssitantApp app;

	/**
	 * Built with the no-Looper Handler constructor, so it binds to the creating thread's Looper;
	 * the client must be constructed on a thread that has one, such as the main thread.
	 */
	private Handler handler;

	private String token;

	/**
	 * Field initializers run before the constructor body, so this callback already exists when the
	 * Handler is created with it.
	 */
	private final Handler.Callback timeoutCallback = new TimeoutCallback(this);

	public ApiClient(Context context) {
		app = (HHAssitantApp) context;
		handler = new Handler(timeoutCallback);
	}

	/**
	 * Stops the idle-connection thread and the shared client, and ignores any failure; the next
	 * request makes getHttpClient build a new client.
	 */
	public void cancelAll() {
		try {
			HttpRequestTask.shutdownClient();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets HHAssitantApp.launchCount to 1 when this device has an su binary (root), which lets
	 * CommonUtil.installApk offer the silent install, and to 0 otherwise.
	 */
	public void checkRootAccess() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };
		int rooted = 0;
		for (String path : paths) {
			if (new java.io.File(path).exists()) {
				rooted = 1;
			}
		}
		HHAssitantApp.launchCount = rooted;
	}

	/**
	 * taskId is the value dispatch returned. The result is false when no tracked task has that id,
	 * for example -1 from an offline dispatch or a task that has already finished.
	 */
	public boolean cancelTask(int taskId, boolean mayInterruptIfRunning) {
		return HttpTaskManager.cancel(taskId, mayInterruptIfRunning);
	}

	/**
	 * Returns the id of the submitted task. When offline, nothing is submitted: the listener gets
	 * error -1000 with task id -1, and -1 is returned.
	 */
	public int dispatch(PacketListener listener, RequestPacket pkt,
			int callbackId, boolean encrypted) {
		int taskId = -1;
		if (!NetEvent.isNetConnected()) {
			try {
				listener.onError(-1000, "", -1,callbackId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// shut the client down after a minute without new requests
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			// Re-posting after the removal pushes the shutdown to 60 s after the latest request,
			// so a steady stream of requests keeps the client alive.
			handler.sendEmptyMessageDelayed(1, 60000L);
			// The listener decodes the reply only when this flag is set, so it must match the flag
			// the packet is sent with.
			listener.setEnabled(encrypted);
			pkt.setEncrypted(encrypted);
			taskId = HttpTaskManager.submit(pkt, listener,callbackId);
		}
		return taskId;
	}

	/**
	 * For example, path "/api" with encrypted true gives "/api?enc=1&oover=1". The path must not
	 * already carry a query string, because a second '?' would be added.
	 */
	private static final String buildUrl(String url, boolean encrypted) {
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		if (encrypted) {
			sb.append("?enc=1");
		} else {
			sb.append("?enc=0");
		}
		sb.append("&oover=1");
		return sb.substring(0);
	}

	private int sendRequest(PacketListener listener, String url, String params,
			int callbackId, boolean encrypted) {
		String uri = buildUrl(url, encrypted);
		StringPostPacket packet = new StringPostPacket(uri, params, app, token);
		return dispatch(listener, packet, callbackId, encrypted);
	}
	
	public int requestUpdateCheck(ApiResultListener callback,int callbackId) {
		CommParams params = new CommParams(app);
		// A failure while filling params is swallowed, here and in the other request methods, so
		// the request is still sent with the fields set before the failure.
		try {
	
	        params.put("reqtype",5);

		} catch (Exception e) {
		}
		// reqtype 5; the reply is read as a NoticeResponse.
		return sendRequest(new JsonPacketListener(callback,app, NoticeResponse.class), AppConfig.DATA_API_PATH, params.toString(), callbackId, encrypted);
	}
	
	/**
	 * reqtype 8, with helperid, page and pagenum; the reply is read as an AppListResponse.
	 */
	public int requestHelperPage(ApiResultListener callback, int callbackId, int id, int page,int pagenum) {
		CommParams params = new CommParams(app);
		try {
		
	        params.put("reqtype",8);
	        params.put("helperid",id);
	        params.put("page",page);
	        params.put("pagenum",pagenum);
		} catch (Exception e) {
		}
		return sendRequest(new JsonPacketListener(callback,app, AppListResponse.class), AppConfig.DATA_API_PATH, params.toString(), callbackId, encrypted);
	}
	
	/**
	 * reqtype 1. The deviceid argument is sent under the key time.
	 */
	public int requestTimeline(ApiResultListener callback, int callbackId, String deviceid) {
		CommParams params = new CommParams(app);
		try {
	
	        params.put("reqtype",1);
	        params.put("time", deviceid);

		} catch (Exception e) {
		}
		return sendRequest(new JsonPacketListener(callback,app, AppListResponse.class), AppConfig.DATA_API_PATH, params.toString(), callbackId, encrypted);
	}
	
	/**
	 * reqtype 3. The pagenum argument is sent under the key num.
	 */
	public int requestTimelinePage(ApiResultListener callback, int callbackId, String deviceid, int page,int pagenum) {
		CommParams params = new CommParams(app);
		try {
		
	        params.put("reqtype",3);
	        params.put("time", deviceid);
	        params.put("page", page);
	        params.put("num", pagenum);
		} catch (Exception e) {
		}
		return sendRequest(new JsonPacketListener(callback,app, AppListResponse.class), AppConfig.DATA_API_PATH, params.toString(), callbackId, encrypted);
	}
	
	/**
	 * reqtype 7. contact is added only when it is non-empty. No response class is given, so the
	 * ApiResult carries only ret and msg.
	 */
	public int submitFeedback(ApiResultListener callback, int callbackId, String feedback, String contact) {
		CommParams params = new CommParams(app);
		try {
		
	        params.put("reqtype",7);
	        params.put("content", feedback);
	        if (contact != null && contact.length() >0)
	          params.put("contact", contact);
		} catch (Exception e) {
		}
		return sendRequest(new JsonPacketListener(callback,app), AppConfig.DATA_API_PATH, params.toString(), callbackId, encrypted);
	}
	
	/**
	 * reqtype 2. datas is sent only for a non-empty list, e.g. two entries give
	 * [{"packname":…,"ver":…},{…}]. Every element must be an ApkInfo: a cast failure is caught
	 * below, so the request goes out without datas.
	 */
	public int reportInstalledApps(ApiResultListener callback, int callbackId, String timeline, List datas) {
		CommParams params = new CommParams(app);
		try {
		
	        params.put("reqtype",2);
	        params.put("time", timeline);
	        if (datas != null  && datas.size() >0) 
		    {
	        	JSONArray array = new JSONArray();
	        	int len = datas.size();
		    	for (int i=0;i < len;i++) 
			    {
	                JSONObject json = new JSONObject();
			        json.put("packname", ((ApkInfo)datas.get(i)).packagename);
			        json.put("ver", ((ApkInfo)datas.get(i)).ver);
			        array.put(i, json);
			    }
		    	params.put("datas", array);
		    }
		} catch (Exception e) {
		}
		return sendRequest(new JsonPacketListener(callback,app, AppListResponse.class), AppConfig.DATA_API_PATH, params.toString(), callbackId, encrypted);
	}

	/**
	 * reqtype 6 with the given ver; the reply is read as an UpdateResponse.
	 */
	public int requestPluginVersion(ApiResultListener callback, int callbackId,String version)  {
		CommParams params = new CommParams(app);
		try {
		
	        params.put("reqtype",6);
	        params.put("ver",version);

		} catch (Exception e) {
		}
		return sendRequest(new JsonPacketListener(callback,app, UpdateResponse.class), AppConfig.DATA_API_PATH, params.toString(), callbackId, encrypted);
	}
	
	/**
	 * Sends the same fields as requestTimelinePage and differs only in reqtype 4.
	 */
	public int requestTimelineNext(ApiResultListener callback, int callbackId, String deviceid, int page,int pagenum) {
		CommParams params = new CommParams(app);
		try {
		
	        params.put("reqtype",4);
	        params.put("time", deviceid);
	        params.put("page", page);
	        params.put("num", pagenum);
		} catch (Exception e) {
		}
		return sendRequest(new JsonPacketListener(callback,app, AppListResponse.class), AppConfig.DATA_API_PATH, params.toString(), callbackId, encrypted);
	}
}
