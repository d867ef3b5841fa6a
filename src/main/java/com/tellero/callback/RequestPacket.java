/*
 * Base class for request packets. Subclasses build the HttpUriRequest and receive the encryption
 * flag; the timeout is 30000 ms.
 */
package com.tellero.callback;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

abstract class RequestPacket {
	private int timeout = 0;
	abstract HttpUriRequest createRequest();

	public abstract void setEncrypted(boolean encrypted);

	protected HashMap params;

	private ApnColumns apnInfo = null;

	public int getTimeout() {
		return timeout;
	}

	public RequestPacket() {

		this.timeout = 30000;
	}
}
