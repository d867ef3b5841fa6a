/*
 * A background thread that, every 5 seconds until shut down, closes expired connections and
 * connections idle for 5 s or more. shutdown sets the volatile flag and calls notifyAll to end the
 * wait early; the thread does one last cleanup pass and then exits.
 */
package com.tellero.callback;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;

public class IdleConnectionReaper extends Thread {
	private final ClientConnectionManager connectionManager;
	private volatile boolean stopped;

	public IdleConnectionReaper(ClientConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public void shutdown() {
		stopped = true;
		synchronized (this) {
			notifyAll();
		}
	}

	public void run() {
		try {
			while (!stopped) {
				synchronized (this) {
					wait(5000);
					connectionManager.closeExpiredConnections();
					connectionManager.closeIdleConnections(5,
							TimeUnit.SECONDS);
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
