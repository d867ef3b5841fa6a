/*
 * Parses update information from the "datas" object into an update type, version, brief, time and
 * url. updateType stays -1 when "datas" is absent or cannot be read, while a "datas" object
 * without "utype" sets it to 0, so -1 shows that nothing was parsed.
 */
package com.tellero.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResponse extends BaseResponse {
    public int updateType = -1;
    public String version;
    public String url;
    public String updateBrief;
    public String updateTime;

    @Override
    public void parse(JSONObject json) {
        try {
            if (!json.has("datas")) {
                return;
            }
            JSONObject obj = json.getJSONObject("datas");
            if (obj != null) {
                updateType = getInt(obj, "utype");
                version = getString(obj, "ver");
                updateBrief = getString(obj, "ubrief");
                updateTime = getString(obj, "utime");
                url = getString(obj, "url");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
