/*
 * Parses an app-list response. Each element of the "datas" array becomes one AppOrPluginInfo in
 * apps, filled by parseAppInfo from server keys through the null-tolerant getString and getInt
 * helpers. An element's own "data" object is parsed the same way, recursively, into its
 * pPluginInfo.
 */
package com.tellero.model;

import com.tellero.data.AppOrPluginInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListResponse extends BaseResponse {
    /**
     * If parsing fails part way through the array, the slots after the failing element stay null.
     */
    public AppOrPluginInfo apps[];

    @Override
    public void parse(JSONObject json) {

        try {
            // Without "datas", apps keeps its previous value, which is null on a fresh object.
            if (!json.has("datas"))
                return;
            JSONArray array = json.getJSONArray("datas");
            final int size = array.length();
            // Sized from the array, so an empty "datas" gives a zero-length array rather than
            // null.
            apps = new AppOrPluginInfo[size];
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                apps[i] = new AppOrPluginInfo();
                parseAppInfo(obj, apps[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSONException, for example from a non-numeric "size", stops filling at that key; the
     * fields after it keep their defaults and the exception is only printed.
     */
    public void parseAppInfo(JSONObject obj, AppOrPluginInfo appInfo) {


        try {

			// Several server keys differ from the field names: "packname" fills packagename,
			// "scores" fills score, "brief" fills explain, "ubrief" fills uexplain, "iconpath"
			// fills iconurl, "bannerpath" fills bannerurl and "utime" fills createtime.
			appInfo.globaltype = getInt(obj, "globaltype");
			
            appInfo.type = getInt(obj, "apptype");
            appInfo.name = getString(obj, "name");
            appInfo.id = getInt(obj, "id");
            appInfo.pluginid = getInt(obj, "pluginid");
            appInfo.packagename = getString(obj, "packname");
            appInfo.ver = getString(obj, "ver");
            appInfo.size = getInt(obj, "size");
            appInfo.applyver = getString(obj, "applyver");
            appInfo.usercount = getInt(obj, "usercount");
            appInfo.score = getString(obj, "scores");
            appInfo.mbrief = getString(obj, "mbrief");
            appInfo.explain = getString(obj, "brief");
            appInfo.uexplain = getString(obj, "ubrief");
            appInfo.icontype = getInt(obj, "icontype");
            appInfo.iconurl = getString(obj, "iconpath");
            appInfo.bannerurl = getString(obj, "bannerpath");
            appInfo.reviewurl = getString(obj, "reviewurl");
            appInfo.fourmurl = getString(obj, "fourmurl");
            appInfo.downurl = getString(obj, "downurl");
            appInfo.createtime = getString(obj, "utime");
            appInfo.through = getString(obj, "through");

            // nested plugin info
            if (obj.has("data")) {
                JSONObject jobj = obj.getJSONObject("data");
                appInfo.pPluginInfo = new AppOrPluginInfo();
                // The nested object uses the same keys and may itself hold a further "data"
                // object.
                parseAppInfo(jobj, appInfo.pPluginInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
