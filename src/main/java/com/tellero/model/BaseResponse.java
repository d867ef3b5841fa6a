/*
 * Base for response parsers: subclasses implement parse and read fields through two helpers that
 * turn missing keys into "" or 0.
 */
package com.tellero.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {

	public abstract void parse(JSONObject json);

    public static final String getString(JSONObject jobj, String tag)
            throws JSONException {
        String result = "";
        if (!jobj.has(tag)) {
            return result;
        }
        result = jobj.getString(tag);
        // For example, " NULL " trims and lowercases to "null", so it becomes "", the same as a
        // missing key.
        if (TextUtils.isEmpty(result) || (result.trim().toLowerCase().equals("null"))) {
            result = "";
        }
        return result;
    }

    public static final int getInt(JSONObject jobj, String tag)
            throws JSONException {
        int result = 0;
        if (jobj.has(tag)) {
            // getInt also accepts numeric strings such as "5", but throws for a value like "abc".
            result = jobj.getInt(tag);
        }
        return result;
    }
	
}
