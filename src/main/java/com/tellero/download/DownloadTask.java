package com.tellero.download;

import android.content.Context;
import android.os.Build;

import com.tellero.data.AppOrPluginInfo;
import com.tellero.util.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

/**
 * Resumable single-file download: bytes are appended to filePath from downloadedSize, and the
 * listener gets progress updates, then a finish or error update.
 */
public class DownloadTask extends AsyncTask{

	private Context context;
	private DownloadListener listener;

	private DefaultHttpClient client;
	private HttpResponse response;
	private BufferedInputStream input;
	private BufferedOutputStream output;
	private long totalSize = 0;
	private long downloadedSize = 0;
	private String filePath = "";
	private String url = "";
	private AppOrPluginInfo info =null;
	boolean finished=false;
	
	public DownloadTask(Context context,DownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	public AppOrPluginInfo getInfo() {
		return info;
	}
	
	public void setInfo(AppOrPluginInfo info) {
		this.info = info;
	}
	@Override
	protected void onProgressUpdate(Object... values) {
		handleProgress((Integer[])values);		
	}

	/**
	 * values are {downloaded, total}; finished is set once downloaded reaches a known total, but
	 * the progress update is still sent.
	 */
	protected void handleProgress(Integer... values){
		super.onProgressUpdate(values);
		if (listener!=null && !finished) {
			if (values[1] > 0 && values[0]>= values[1]) {
				finished =true;
			}
		}
		if (listener!=null) {
			listener.onDownloadUpdate(2,values[0], values[1],info);
		}
		
		
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}
	
	public boolean isRunning() {
		return !finished;
	}
	
	/**
	 * result is filePath on success and "-1" or null on failure; finished is set in both cases.
	 */
	protected void handleResult(String result) {
		super.onPostExecute(result);
		if (result==null || result.equals("-1")) {
			finished =true;
			if (listener!=null) {
				listener.onDownloadUpdate(1, 0, null,info);
			}
		}else {
			if (listener!=null) {
				listener.onDownloadUpdate(0, 0, null,info);
			}
			finished =true;
		}
		
	}
	
	/**
	 * finished is set here so isRunning reports false at once.
	 */
	public void cancelDownload() {
		cancel(true);
		finished=true;
		
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		finished = true;
		
		try {
			if (input != null) {
				input.close();
				input = null;
			}

			if (output != null) {
				output.flush();
				output.close();
				output = null;
			}
		} catch (Exception e) {
		}
		
	
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
	
	@Override
	protected Object doInBackground(Object... params) {
		return download((String[])params);
	}
	
	
	
	protected String download(String... params){
		return downloadFile(params[0]);
	}
	
	
	public void update(Context context,DownloadListener listener ) {
		this.context = context;
		this.listener = listener;
	}
	
	private String downloadFile(String urlString) {
		try {
			// A known total that is already reached skips the request; a total of 0 or less counts
			// as unknown, so the download always runs.
			if (downloadedSize < totalSize || totalSize<=0) {
				//continue download
				File file = new File(filePath);
				// The file on disk wins over the stored count, so the Range offset matches the
				// bytes already written.
				if (file != null && file.exists()) {
					if (downloadedSize != file.length()) {
						downloadedSize = file.length();
					}
				}
				client = new DefaultHttpClient();
				HttpGet get = new HttpGet(urlString);		
				// Resumes from the first missing byte, e.g. bytes=400- after 400 bytes are saved.
				BasicHeader header = new BasicHeader("Range", "bytes=" + downloadedSize + "-");
				BasicHeader header1 = new BasicHeader(
						"Accept-Encoding", "gzip");
				BasicHeader header2 = new BasicHeader(
						"Accept","text/html, application/xhtml+xml, */*");
				get.addHeader(header);	
				get.addHeader(header1);
				get.addHeader(header2);
				response = client.execute(get);
				if (response != null) {
					int state = response.getStatusLine().getStatusCode();
					// Only 200 and 206 are accepted; any other status returns "-1".
					if (state != 200 && state != 206) {
						return "-1";
					}
					// A 200 ignores the Range and sends the whole file, so it is written from the start.
					if (state == 200) {
						downloadedSize = 0;
					}
				}
				input = new BufferedInputStream(response.getEntity().getContent());
				// After the resync above, an existing file only reaches here when it is empty or the
				// server sends the whole file again.
				if (downloadedSize == 0 && file.exists()) {
					file.delete();
				}
				// An unknown total is the bytes on disk plus Content-Length, which covers just the
				// remainder, e.g. 400 + 600 for a 1000-byte file resumed at 400.
				long contentLength = response.getEntity().getContentLength();
				if (totalSize <= 0 && contentLength > 0) {
					totalSize = downloadedSize + contentLength;
				}
				// Append mode keeps the earlier bytes so new data follows them.
				output = new BufferedOutputStream(new FileOutputStream(filePath, true));
				byte[] bytes = new byte[4096];
				int length = 0;
				while (output != null && input != null
						&& ((length = input.read(bytes)) != -1) && !isCancelled()) {
					output.write(bytes, 0, length);
					downloadedSize += length;
					publishProgress(new Integer[]{(int)downloadedSize,(int)totalSize});
				}
				if (input != null) {
					input.close();
					input = null;
				}
				if (output != null) {
					output.flush();
					output.close();
					output = null;
				}
				return filePath;
			
			}else{
				return filePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "-1";
		} finally {
			// Whatever happened, the streams are closed and the client lets go of its connection.
			try {
				if (input != null) {
					input.close();
					input = null;
				}
				if (output != null) {
					output.close();
					output = null;
				}
			} catch (Exception e) {
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

	}
	
	/**
	 * A null url or path returns without starting. A file already on disk overrides downloaded,
	 * e.g. the caller passes 500, the file holds 800, and the download resumes at 800.
	 */
	public void start(String urlPath, String path, long downloaded, long total) {
		if (urlPath == null || path == null) {
			return;
		}
		this.url = urlPath;
		this.filePath = path;
		this.downloadedSize = downloaded;

		File file = new File(filePath);
		if (file != null && file.exists()) {

			if (downloaded != file.length()) {
				this.downloadedSize = file.length();
			}

		}
		this.totalSize = total;
		finished = false;
		// Each start on API 11 and above runs on a pool of its own, which is shut down at once so
		// that its thread ends with the download.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ExecutorService pool = Executors.newFixedThreadPool(15);
			executeOnExecutor(pool,
					new String[]{this.url});
			pool.shutdown();
		} else {
			execute(new String[]{this.url});
		}
		
	}
	
	

}
