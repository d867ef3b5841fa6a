/*
 * Wraps CommonUtil's query string for the given context as the single "commparam" entry of a JSON
 * object; on a JSONException the object stays empty.
 */
package com.tellero.callback;

import android.content.Context;

import com.tellero.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommParams extends JSONObject {
    public CommParams(Context context) {
        try {
            put("commparam",
                    CommonUtil.buildQueryString(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
