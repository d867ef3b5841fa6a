/*
 * Builds an HTTP POST to the configured server host and port for a path. The request carries fixed
 * charset, connection and gzip headers, any pending extra headers from the inherited params map,
 * and a body from getEntity, which subclasses override to supply their own payload. The flag set
 * through setEncrypted is only stored here, and subclasses read it back through getEnabled.
 */
package com.tellero.callback;

import android.text.TextUtils;

import com.tellero.AppConfig;
import com.tellero.util.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class PostPacket extends RequestPacket {

    private URL url;
    private HttpEntity entity;
    /**
     * Defaults to true, so subclasses treat a packet as encrypted unless setEncrypted(false) is
     * called.
     */
    private boolean enabled = true;

    public PostPacket(String path) {
        this(path, null);
    }


    /**
     * If the URL is malformed, the error is only printed and url stays null, so createRequest
     * later fails inside its try and returns null.
     */
    public PostPacket(String path, HttpEntity httpEntity) {
        try {
            url = new URL("http", AppConfig.SERVER_HOST,
                    AppConfig.SERVER_PORT, path);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        entity = httpEntity;
    }

    /**
     * Any exception is printed, and whatever request exists at that point is returned, so callers
     * can get null or a request missing later headers or its body.
     */
    @Override
    final HttpUriRequest createRequest() {
        HttpPost request = null;
        try {
            request = new HttpPost(url.toString());
            LogUtil.log("PostPacket", url.toString());

            request.setHeader("Accept-Charset",
                    "GB2312,utf-8,UTF-8;q=0.7,*;q=0.7");
            request.setHeader("Connection", "close");
            request.setHeader("Accept-Encoding", "gzip,deflate");
            // extra headers are sent once, then cleared
            HashMap params = this.params;
            if (params != null && !params.isEmpty()) {
                Set<String> keys = (Set<String>) params.keySet();
                for (String str : keys) {
                    if (!TextUtils.isEmpty(str)) {
                        request.setHeader(str, (String) params.get(str));
                    }
                }
                params.clear();
            }
            // Calls the overridable getEntity, so the body is produced when the request is built,
            // not when the packet is constructed.
            request.setEntity(this.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    protected HttpEntity getEntity() {
        return entity;
    }

    @Override
    public void setEncrypted(boolean need) {
        enabled = need;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
