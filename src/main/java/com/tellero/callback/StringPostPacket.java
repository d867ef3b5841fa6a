/*
 * A POST packet whose body is a string, sent either encoded or as plain UTF-8 text. When
 * getEnabled is true and a context is present, getEntity runs the string's UTF-8 bytes through
 * HelperTool.encodeBuffer and sends the Base64 of the result; otherwise it sends the raw string.
 * The body is rebuilt on every createRequest call.
 */
package com.tellero.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tellero.HelperTool;
import com.tellero.util.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

public class StringPostPacket extends PostPacket {
    private String content;
    private final Context context;
    private final String key;

    public StringPostPacket(String path, String source, Context context, String key) {
        super(path);
        this.content = source;
        this.context = context;
        // An empty or null key is stored as "", so key is never null after construction.
        if (!TextUtils.isEmpty(key))
            this.key = key;
        else
            this.key = "";

    }

    public static HttpEntity encryptEntity(Context context, String content, String key) {
        HttpEntity entity = null;
        try {
            byte[] data = content.getBytes("UTF-8");
            // output buffer leaves room for the encoder's extra bytes
            byte[] encoded = new byte[data.length + 64];
            // encodeBuffer returns how many bytes of encoded it filled, and only those bytes are
            // Base64-encoded. For example, 10 input bytes give a 74-byte buffer, of which only the
            // first length bytes are used.
            int length = HelperTool.encodeBuffer(context, data,
                    encoded, 1);

            // Base64.DEFAULT inserts line breaks, so a long body spans several lines.
            entity = new ByteArrayEntity(Base64.encode(encoded,
                    0,
                    length,
                    Base64.DEFAULT));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    @Override
    protected HttpEntity getEntity() {
        HttpEntity entity = null;
        LogUtil.log("StringPostPacket", "Post mContent source  " + content);
        // Because key is never null, the choice of branch rests only on the encryption flag and
        // the context.
        if (getEnabled() && context != null && key != null) {
            entity = encryptEntity(context, content, key);
        } else {
            LogUtil.log("StringPostPacket", "Post mContent " + content);
            try {
                entity = new StringEntity(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

}
