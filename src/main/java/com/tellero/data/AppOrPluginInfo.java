/*
 * A serializable bundle of public fields for one app or plugin entry, including download paths and
 * sizes. Fields default to empty strings or zero, except type 1, pluginid -1 and pluginon 1.
 * toString shows only id and type, for example "AppOrPluginInfo ：12-1".
 */
package com.tellero.data;

import java.io.Serializable;

public class AppOrPluginInfo implements Serializable {

	private static final long serialVersionUID = 2436432948113490968L;
	
	public int id = 0;
	public int type = 1;
	public int globaltype = 0;
	public String name = "";
	public String packagename = "";
	public String ver = "";
	public String score = "";
	public int pluginid = -1;
	public int size = 0;
	public String applyver = "";
	public String createtime = "";
	public int usercount = 0;
	public String explain = "";
	public String mbrief = "";
	public String uexplain = "";
	public int icontype = 0;
	public String iconurl = "";
	public String bannerurl ="";
	public String reviewurl = "";
	public String fourmurl = "";
	public String downurl = "";
	/**
	 * Points to another AppOrPluginInfo; serializing this object serializes the linked record too.
	 */
	public AppOrPluginInfo pPluginInfo = null;
	public String through = "";
	
	public int intallstatus = 0;
	public String downloadtmppath ="";
	public String downloadpath = "";
	public long totalsize = 0;
	public long downloadsize =0;
	public String pluginalldir = "";
	public String pluginsavedir = "";	
	public int pluginon = 1;

	
	@Override
	public String toString() {
		return String.format("AppOrPluginInfo ：%d-%d", id,type);
	}
}
