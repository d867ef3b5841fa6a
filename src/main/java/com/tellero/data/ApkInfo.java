/*
 * A serializable record of one installed package. reportInstalledApps sends packagename and ver
 * under the keys packname and ver, and toString formats all four fields.
 */
package com.tellero.data;

import java.io.Serializable;

public class ApkInfo implements Serializable {

	private static final long serialVersionUID = 2436432948113490960L;
	
	public String packagename ="";
	public String ver = "";
	public String appname;
	public boolean bSwithOn = false;
	
	
	
	@Override
	public String toString() {
		
		return String.format("ApkInfo : packagename %s, ver %s, appname %s, bSwithOn: %b", packagename, ver, appname, bSwithOn);
	}
	
}
