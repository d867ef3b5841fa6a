/*
 * Reads the HTTP response for one HttpRequestTask: it stores the status on the task and turns a
 * 200 or 206 body into the listener's result. It peeks at the first two bytes to detect gzip, then
 * reads the body in 7 KB pieces. Those pieces are either gathered in a growing buffer for parse or
 * handed to parseChunk one at a time, with progress published when the size is known. Reading
 * stops once the task is cancelled. For other statuses the body is consumed and the result is
 * null.
 */
package com.tellero.callback;

import com.tellero.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class ResponseBodyReader implements ResponseHandler {

	final HttpRequestTask task;

	ResponseBodyReader(HttpRequestTask task) {
		this.task = task;
	}

	@Override
	public Object handleResponse(HttpResponse response) throws IOException {
		Object result = null;
		task.responseCode = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if (task.responseCode == 200 || task.responseCode == 206) {
			long responseContentLength = entity
					.getContentLength();
			// An empty body becomes 204 with a null result, which onPostExecute reports as error 204.
			if (responseContentLength == 0) {
				task.responseCode = 204;
			} else {
				byte[] buffer = new byte[1024 * 7];
				int total = 0;
				InputStream inputStream = entity.getContent();
				BufferedInputStream input = new BufferedInputStream(inputStream);
				InputStream is = null;

				// mark and reset put the two peeked bytes back, so the parser still receives the
				// body from its first byte.
				input.mark(2);
				byte[] header = new byte[2];
				int result0 = input.read(header);
				input.reset();
				int magic = task.readShort(header);
				// gzip data starts with the bytes 0x1f 0x8b
				if ((result0 != -1) && magic == 0x1f8b) {
					LogUtil.log("vion", "HttpEngine gzip data");
					is = new GZIPInputStream(input);
				} else {
					LogUtil.log("vion", "HttpEngine not gzip data");
					is = input;
				}
				boolean binary = task.listener.isReady();
				String responseCharSet = "UTF-8";
				String charset;
				try {
					charset = EntityUtils.getContentCharSet(entity);
				} catch (Exception e1) {
					charset = null;
				}
				if (charset != null) {
					responseCharSet = charset;
				}

				LogUtil.log("vion", "buffer " + buffer
						+ "responseContentLength = "
						+ responseContentLength);
				// The declared length counts the bytes read here only when it is known and the body
				// is not unzipped on the way; only then does it give progress and the last chunk.
				boolean sized = responseContentLength > 0 && is == input;
				if (binary) {
					// Starts at 1 MB; ensureCapacity grows it when a piece does not fit.
					ByteBuffer totalBuffer = ByteBuffer.allocate(1024 * 1024);
					int len = 0;

					while (!task.isCancelled()) {
						int myLen = is.read(buffer);
						if (myLen == -1) {
							break;
						}

						len += myLen;
						totalBuffer = ensureCapacity(totalBuffer, myLen);
						totalBuffer.put(buffer, 0, myLen);

						if (sized) {
							// For example, 3500 of 7000 bytes read gives 50.
							task.publishProgress(new Integer[] { (int) (len * 100 / responseContentLength) });
						}
					}
					totalBuffer.flip();
					if (!task.isCancelled()) {
						result = task.listener.parse(totalBuffer, responseCharSet, task.callbackId);
					}

				} else {

					while (!task.isCancelled()) {
						int len0 = is.read(buffer);
						if (len0 == -1) {
							// When no chunk was marked last, the end of the stream is handed on as
							// an empty last chunk.
							if (!(sized && total == responseContentLength)) {
								result = task.listener.parseChunk(buffer, 0, true, responseCharSet, task.callbackId);
							}
							break;
						}
						total += len0;
						result = task.listener.parseChunk(buffer, len0, sized && (total == responseContentLength), responseCharSet, task.callbackId);
						if (sized) {
							task.publishProgress(new Integer[] { (int) (total * 100 / responseContentLength) });
						}
					}
				}
				// Closes the gzip wrapper or the buffered stream, and with it the entity content.
				is.close();
				return result; 
			}
		} else if (entity != null) {
			// Consuming the body of a non-success reply lets the connection go back to the pool.
			entity.consumeContent();
		}
		return result;
	}

	/**
	 * Doubles the capacity, or grows it to exactly what is needed if that is larger. Example: a
	 * 1048576-byte buffer at position 1048000 needing 7168 more grows to 2097152. Beyond
	 * Integer.MAX_VALUE - 8 it throws an IOException, which doInBackground reports as 404.
	 */
	private static ByteBuffer ensureCapacity(ByteBuffer buf, int extra) throws IOException {
		if (buf.remaining() >= extra) {
			return buf;
		}
		long needed = (long) buf.position() + extra;
		long maxSize = Integer.MAX_VALUE - 8;
		if (needed > maxSize) {
			throw new IOException("response body too large");
		}
		long newCapacity = Math.min(Math.max((long) buf.capacity() * 2, needed), maxSize);
		ByteBuffer grown = ByteBuffer.allocate((int) newCapacity);
		// flip makes put copy only the bytes written so far, leaving the new buffer positioned
		// just after them.
		buf.flip();
		grown.put(buf);
		return grown;
	}

}
