/*
 * Runs one request packet on a background thread and reports the outcome to its PacketListener.
 * doInBackground executes the request on a shared DefaultHttpClient, and ResponseBodyReader sets
 * responseCode and produces the parsed result. When an exception is thrown instead, the code comes
 * from the catch blocks: -999 for protocol or other errors, 408 for a timeout, 404 for other I/O,
 * and -1000 when the network is down. onPostExecute removes the task from HttpTaskManager and
 * calls onResult or onError. The static client and its IdleConnectionReaper are created together,
 * and shutdownClient discards both.
 */
package com.tellero.callback;

import com.tellero.eventreceiver.NetEvent;
import com.tellero.util.AsyncTask;
import com.tellero.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequestTask
extends AsyncTask<RequestPacket, Integer, Object> {
	/**
	 * Shared by all tasks and built lazily; it is guarded by the class lock through the two
	 * synchronized static methods.
	 */
	private static DefaultHttpClient httpClient;
	/**
	 * Ids start at 1 and go up by one per task. The increment takes no lock, so tasks are expected
	 * to be created from one thread.
	 */
	private static int idCounter;

	final PacketListener listener;

	/**
	 * submit returns this id, and HttpTaskManager uses it to find, cancel and remove the task.
	 */
	protected int taskId;

	int callbackId;

	private String errorMsg = null;

	private static IdleConnectionReaper reaper;

	/**
	 * Written on the background thread, either from the HTTP status by ResponseBodyReader (which
	 * may turn 200 into 204) or by the catch blocks. onPostExecute reads it to choose between
	 * success and error.
	 */
	int responseCode;

	/**
	 * A null listener throws before an id is taken.
	 */
	protected HttpRequestTask(PacketListener listener,int callbackId) {
		if (listener == null) {
			throw new RuntimeException("OutPacket and Inpacke must not null");
		}

		this.listener = listener;
		idCounter += 1;
		this.taskId = idCounter;
		this.callbackId = callbackId;
	}

	// big-endian value of the first two bytes
	int readShort(byte[] buffer) {
		// buffer[0] is not masked, so a first byte of 0x80 or more gives a negative value. For
		// 0x1f, 0x8b the result is 0x1f8b, which is 8075.
		return (buffer[0] << 8) | (buffer[1] & 0xff);
	}

	/**
	 * Shares the class lock with getHttpClient, so a shutdown cannot interleave with building a
	 * client. The reaper is stopped before the connection manager is shut down.
	 */
	static synchronized void shutdownClient() {

		try {
			if (reaper != null) {
				reaper.shutdown();
				reaper = null;
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Settings: 30 s each for the pool wait, connect and read; at most 5 connections per host and
	 * 20 in total. Redirects are not followed, so a 3xx status reaches the reader and is reported
	 * as that error code.
	 */
	private static synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			final BasicHttpParams params = new BasicHttpParams();
			ConnManagerParams.setTimeout(params, 30000L);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			ConnManagerParams.setMaxConnectionsPerRoute(params,
					new ConnPerRouteBean(5));
			ConnManagerParams.setMaxTotalConnections(params, 20);
			// Stale checking is off; the IdleConnectionReaper started below closes expired and
			// idle connections instead.
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "utf-8");
			HttpClientParams.setRedirecting(params, false);
			HttpConnectionParams.setTcpNoDelay(params, true);

			final SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			// shutdownClient clears both fields, so each new connection manager gets its own
			// reaper.
			if (reaper == null) {
				reaper = new IdleConnectionReaper(cm);
				reaper.start();
			}

			httpClient = new DefaultHttpClient(cm, params);
		}

		return httpClient;

	}

	public int getTaskId() {
		return taskId;
	}

	@Override
	protected Object doInBackground(RequestPacket... pkts) {
		LogUtil.log("HttpEngine", "doInBackground start conntection ");
		Object result = null;
		try {
			// Only the first packet is used.
			RequestPacket pkt = pkts[0];
			DefaultHttpClient client = getHttpClient();
			HttpUriRequest request = pkt.createRequest();
			int timeout = pkt.getTimeout();
			// A packet's own timeout goes on its request, so the shared client keeps its defaults.
			if (timeout != 30000) {
				request.getParams().setParameter(
						"http.connection.timeout", timeout);
				request.getParams().setParameter("http.socket.timeout", timeout);
			}
			// On success the reader's result is returned directly, so the network check below is
			// skipped.
			return client.execute(request, new ResponseBodyReader(this));
		} catch (ClientProtocolException e) {
			LogUtil.log("HttpEngine", e.toString());
			responseCode = -999;
		} catch (SocketTimeoutException e) {
			LogUtil.log("HttpEngine", e.toString());
			responseCode = 408;
		} catch (IOException e) {
			LogUtil.log("HttpEngine", e.toString());
			responseCode = 404;
		} catch (Exception e) {
			LogUtil.log("HttpEngine", e.toString());
			responseCode = -999;
		}

		// Reached only after an exception. When the network is down, the specific code is replaced
		// by -1000, the same code dispatch uses when offline.
		if (!NetEvent.isNetConnected()) {
			responseCode = -1000;
		}

		return result;

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		LogUtil.log("HttpEngine", "responseCode " + responseCode);
		if (!isCancelled()) {
			HttpTaskManager.removeTask(this);

			// Success needs a non-null result and status 200 or 206. A failure reports its status
			// or the code doInBackground set; a 200 or 206 without a result reports -999.
			if (result == null
					|| !(responseCode == 200 || responseCode == 206)) {
				listener.onError(responseCode == 200 || responseCode == 206 ? -999 : responseCode, errorMsg,
						this.taskId, this.callbackId);
			} else {
				listener.onResult(result, this.taskId, this.callbackId);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		if (listener != null) {
			listener.onProgress(values[0].intValue(), this.callbackId);
		}

	}

	@Override
	protected void onCancelled() {
		 super.onCancelled();
		listener.onStart(this.callbackId);
		HttpTaskManager.removeTaskById(taskId);

	}
}
