/*
 * Callbacks an HttpRequestTask drives for one request. isReady chooses between parse on the whole
 * body and parseChunk on each piece. On completion, onResult or onError follows unless the task
 * was cancelled, in which case onStart is called.
 */
package com.tellero.callback;

import java.nio.ByteBuffer;

public abstract interface PacketListener {

	public abstract Object parse(ByteBuffer paramByteBuffer,
			String contentCharSet, int callbackId);

	public abstract Object parseChunk(byte[] chunk, int chunkSize,
			boolean complete, String contentCharset, int callbackId);

	public abstract void onStart(int callbackId);

	public abstract void onProgress(int progress, int callbackId);

	public abstract void onError(int statusCode, String statusMsg, int taskId, int callbackId);

	public abstract void onResult(Object result, int taskId, int callbackId);

	public abstract void setEnabled(boolean flag);

	public abstract boolean isReady();
}
