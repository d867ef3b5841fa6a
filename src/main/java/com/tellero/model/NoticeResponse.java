/*
 * Parses a notice from the "datas" object into a type, text, package name and url; missing keys
 * become 0 or "". Without "datas", the fields keep their defaults: type 0 and the strings null.
 */
package com.tellero.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeResponse extends BaseResponse{
    public int type = 0;
    public String text;
    public String packageName;
	public String url;
	
    @Override
    public void parse(JSONObject json) {
        try {
            if (!json.has("datas")) {
                return;
            }
            JSONObject obj = json.getJSONObject("datas");
            if (obj != null) {
                type = getInt(obj, "type");
                text = getString(obj, "text");
                packageName = getString(obj, "packname");
				url = getString(obj, "url");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
