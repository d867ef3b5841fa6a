/*
 * Holds the column keys of an APN record (name, proxy and port, login, MMS settings, MCC/MNC,
 * numeric and type) as public static strings.
 */
package com.tellero.callback;

public class ApnColumns {
	public static String ID = "_id";
	public static String NAME = "name";
	public static String APN = "apn";
	public static String PROXY = "proxy";
	public static String PORT = "port";
	public static String USER = "user";
	public static String SERVER = "server";
	public static String PASSWORD = "password";
	public static String MMSC = "mmsc";
	public static String MMS_PROXY = "mmsproxy";
	public static String MMS_PORT = "mmsport";
	public static String MCC = "mcc";
	public static String MNC = "mnc";
	public static String NUMERIC = "numeric";
	public static String TYPE = "type";
}
