/*
 * Collects device, SIM, network, screen and app details into one cached query string of key=value
 * pairs joined by '&', and offers getters for parts of it. All state is static: buildInfo fills
 * the fields and queryString, and it recomputes them only on the first build, when the uid from
 * AppConfig changes, or while forceBuild has set m_bNeedUpdate; otherwise it reuses the cached
 * string. The getters read the fields as the last build left them, so they return empty strings or
 * zero until getDeviceInfo, refresh or forceBuild has run with a non-null context. Identifiers
 * come from TelephonyManager, Settings, Wi-Fi, Bluetooth and the SimInfo reflection wrapper.
 */
package com.tellero.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tellero.channel.ChannelReader;
import com.tellero.AppConfig;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChannelUtil {

    /**
     * Cached result of the last build, without any rnd/cert suffix; while it is empty,
     * isSeedChanged reports a change, so the next call builds.
     */
    private static String queryString="";
    private static String certSeed="";
    /**
     * The uid used by the last build; isSeedChanged compares against it and overwrites it.
     */
    private static String lastSeed="";
    /**
     * Holds the subscriber id first, then the fallback result; it is exactly 16 characters after
     * any build.
     */
    private static String imei="";
    private static String imsi="";
    /**
     * Device id from readDeviceId, or "" when none is available.
     */
    private static String altImei="";
    private static int m_nWidth=0;
    private static int m_nHeight=0;
    private static String platform="";
    private static String platformVersion="";
    private static String model="";
    private static String productName="";
    private static String manufacturer="";
    private static String channelId="";
    private static String extraValue="";
    private static int countryCode=0;
    private static String networkTypeName="";
    private static String language="";
    private static String channel="";
    private static int operator=0;
    private static int nNetworkType=0;
    private static String appId="";
    private static String version="";
    private static String appPackage="";
    private static int terminalType=0;
    private static int serviceType=0;
    private static String source="";
    private static String cgSource="";
    private static int publicVersion=1;
    private static String brand="";
    private static long carrierTimestamp=0;
    private static String dtBuild="";
    private static String mac="";
    private static String androidId="";
    private static String bluetoothId="";
    /**
     * True only inside forceBuild, so buildInfo rebuilds even when the uid is unchanged.
     */
    private static boolean m_bNeedUpdate=false;
    /**
     * Becomes 1 after the first SIM wait loop, so later builds never sleep waiting for a
     * subscriber id.
     */
    private static int ms_nWaitSim=0;

    /**
     * Maps the active connection to a code: 3 for Wi-Fi, 2 for the listed 3G subtypes, 1 for the
     * listed 2G subtypes, and 0 for no active network, any other connection type or any unlisted
     * mobile subtype such as LTE.
     */
    @SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
    	ConnectivityManager connectMgr=(ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info=connectMgr.getActiveNetworkInfo();
    	if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 3;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				int subType = info.getSubtype();
				switch (subType) {
				case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return 2;// 3g
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return 1; // 2g
				default:
					return 0;

				}
			}
		}
        return 0;
    }

    /**
     * Returns the 16-character identifier chosen by the last build, passed through sanitize; ""
     * before any build.
     */
    public static String getImei() {
        return sanitize(imei);
    }

    /** The main channel, as the last build copied it from AppConfig. */
    public static String getChannel() {
        return channel;
    }

    /** The channel code this package was published with, as the last build read it. */
    public static String readChannelCode() {
        return channelId;
    }

    /**
     * Synchronized on the class, so concurrent callers never read a half-filled set of fields. A
     * null context returns "" and changes no state. With rebuild false the cached string is
     * returned as it is.
     */
    private synchronized static String buildInfo(Context context, boolean rebuild)
    {
    	String result="";

        if (context == null)
        {
            return "";
        }

        // The uid is the seed: a new value invalidates the cached query string.
        String uid = AppConfig.getUid(context);

        // isSeedChanged also records the new uid, so it must be called once per build and not
        // merely tested.
        if ((isSeedChanged(uid) == true) || (m_bNeedUpdate == true))
    	{

            imei = readSubscriberId(context);

            // With no subscriber id and a SIM that is present but maybe still loading, polls up to
            // 10 times at 300 ms (about 3 s) until an id appears.
            if (TextUtils.isEmpty(imei) && isSimNotReady(context))
            {
                for (int j=0; j<10; ++j)
                {
                    if (ms_nWaitSim == 1)
                    {
                        break;
                    }

                    SystemClock.sleep(300);

                    if (TextUtils.isEmpty(imei))
                    {
                        imei = readSubscriberId(context);
                        if (TextUtils.isEmpty(imei) == false)
                        {
                            break;
                        }
                    }
                }
    			ms_nWaitSim = 1;
            }

			// imsi keeps the raw subscriber id before imei is replaced by the fallbacks below.
			imsi = imei;
            if (imsi == null)
            {
                imsi = "";
            }

            altImei = readDeviceId(context);
			if (altImei == null)
			{
				altImei = "";
			}

			// readAndroidId and readMacAddress write the androidId and mac fields directly, and
			// the fallback chain below reads those fields, so they must run first.
			readAndroidId(context);

			readMacAddress(context);

            // Fallback order when no subscriber id was found: Android id, device id, Wi-Fi MAC,
            // then a fixed placeholder.
            if (TextUtils.isEmpty(imei))
            {
                imei = androidId;

                if (TextUtils.isEmpty(imei))
                {
                    imei = altImei;
                }

                if (TextUtils.isEmpty(imei))
                {
                    imei = mac;
                }

                if (TextUtils.isEmpty(imei))
                {
            	    imei = "01234567890123456";
                }
            }
            // All branches reach this line, so imei always ends at 16 characters; for example, a
            // 15-digit id gains one trailing '0'.
            imei = padTo16(imei);

            // Sets the bluetoothId field; the return value is not needed here.
            readBluetoothId();

            // Sets dtBuild and AppConfig.buildDate.
            buildDate();

            // 屏幕
            initScreenSize(context);

            // 平台
            platform = "AND_" + Build.VERSION.SDK_INT;
            platform = sanitize(platform);

            // 操作系统版本
            platformVersion = "AND_" + sanitize(Build.VERSION.RELEASE);   // 8.1.1
            // 型号
            model = sanitize(Build.MODEL.toString());  // BBC100-1

            String product = "";

            // 品牌
            product = sanitize(Build.BRAND);
            // Falls back to the manufacturer only when the brand is empty after sanitizing.
            if (TextUtils.isEmpty(product))
            {
                // 制造商
                product = sanitize(Build.MANUFACTURER);
            }

            // The brand or manufacturer joined to the model with '_'.
            manufacturer = product + "_" + model;   // tcl_BBC100-1

            brand = product;

            // 产品名称 (子渠道)
            readProductName(context);

            getDataVersion(context);
            readCountryCode(context);

            networkTypeName=sanitize(getNetworkTypeName(context));
            // 语言
            language = Locale.getDefault().getLanguage().toLowerCase();

            // 渠道
            channel = AppConfig.channel;

			carrierTimestamp = getCarrierTimestamp(context);

            operator = readOperatorCode(context);
            nNetworkType = getNetworkType(context);

            // AppId
            appId = AppConfig.appId;
            // 客户端版本
            version = AppConfig.VERSION_NAME;

            // 客户端包名
            appPackage = AppConfig.packageName;
            terminalType = AppConfig.terminalType;
            serviceType = AppConfig.serviceType;

            // The append order fixes the layout of the query. Each value goes in raw and the whole
            // string is sanitized once afterwards, so any space, '+', '<' or '>' in any value
            // becomes '_'.
            StringBuilder sb = new StringBuilder();
			sb.append("imei=");
			sb.append(imei);
			sb.append("&nimei=");
			sb.append(altImei);
			sb.append("&pf="); // 平台
			sb.append(platform);
			sb.append("&pfs=");
			sb.append(platformVersion);
			sb.append("&md=");
			sb.append(productName);
			sb.append("&rhv=");
			sb.append(model);
			sb.append("&sw=");
			sb.append(m_nWidth);
			sb.append("&sh=");
			sb.append(m_nHeight);
			sb.append("&imsi=");
			sb.append(imsi);
			sb.append("&op=");
			sb.append(operator);
			sb.append("&cc=");
			sb.append(countryCode);
			sb.append("&sc="); // 来源
			sb.append(source);
			sb.append("&nt=");
			sb.append(nNetworkType);
			sb.append("&ntp=");
			sb.append(networkTypeName);
			sb.append("&lan=");
			sb.append(language);
			sb.append("&uid=");
			sb.append(uid);
			sb.append("&chn=");
			sb.append(channel);
			sb.append("&aid=");
			sb.append(appId);
			sb.append("&ver=");
			sb.append(version);
			sb.append("&abd=");
			sb.append(appPackage);
			sb.append("&mf=");
			sb.append(manufacturer);
			sb.append("&ttp=");
			sb.append(terminalType);
			sb.append("&svctp=");
			sb.append(serviceType);
			sb.append("&rbd=");
			sb.append(dtBuild);
			sb.append("&cgsrc=");
			sb.append(cgSource);
			sb.append("&publicv=");
			sb.append(publicVersion);
			sb.append("&brand=");
			sb.append(brand);
			sb.append("&mac=");
			sb.append(mac);
			sb.append("&adrid=");
			sb.append(androidId);
			sb.append("&btid=");
			sb.append(bluetoothId);

			queryString=sb.toString();
            queryString = sanitize(queryString);

            // FLAG_SYSTEM is set for apps installed on the system image.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
            {
                // sysapp is added after sanitizing and is 1 only when FLAG_SYSTEM is set on this
                // app.
                queryString += "&sysapp=1";
            }
            else
            {
                queryString += "&sysapp=0";
            }

			// 签名的种子数据
            certSeed=imei+platform+productName;
		}

		// Each rebuild call gets a fresh rnd/cert pair on a copy of the cached string; queryString
		// itself never carries them.
		if (rebuild) {
			StringBuilder sb = new StringBuilder();
			sb.append(queryString);

			// 随机数/时间.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			// A 17-digit timestamp to the millisecond, so two calls in the same millisecond get
			// the same rnd and cert.
			String rndKey = sdf.format(new Date());

			String strData = certSeed + rndKey;
			// The cert is the MD5 of certSeed, which is imei plus platform plus productName from
			// the last build, followed by rndKey.
			String cert = md5(strData);

			sb.append("&rnd=");
			sb.append(rndKey);
			sb.append("&cert=");
			sb.append(cert);

			result = sb.toString();
			result = sanitize(result);
		} else {
			result = queryString;
		}

        return result;
    }

	/**
	 * Returns "" for null or empty input; otherwise it replaces each space, '+', '<' and '>' with
	 * '_'. For example, "a+b <c>" becomes "a_b__c_". The '+' is escaped because replaceAll takes a
	 * regular expression.
	 */
	public static String sanitize(String strValue)
	{
		String clean="";
		if (TextUtils.isEmpty(strValue) == true)
		{
			return clean;
		}
		clean=strValue.replaceAll(" ", "_");
		clean=clean.replaceAll("\\+", "_");
		clean=clean.replaceAll("<", "_");
		clean=clean.replaceAll(">", "_");
		return clean.toString();
	}

    /**
     * The raw subscriber id from the last build, sanitized; "" when none was found, even though
     * imei then holds a fallback.
     */
    public static String getImsi()
    {
        return sanitize(imsi);
    }

    /**
     * Returns the platform type name for Wi-Fi, the mobile subtype name with spaces turned into
     * '_' for mobile, and "UNKNOWN" for no active network or any other type.
     */
    @SuppressWarnings ("deprecation")
	public static String getNetworkTypeName(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return info.getTypeName();
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				String typeName = info.getSubtypeName().replaceAll(" ", "_");
				return typeName;
			}

        }
        return "UNKNOWN";
    }

    /**
     * Returns true and stores newSeed in lastSeed when nothing has been built yet or when newSeed
     * differs from lastSeed; otherwise it returns false and changes nothing.
     */
    private static boolean isSeedChanged(String newSeed)
    {
        boolean bResult = false;

        if (TextUtils.isEmpty(queryString) == true)
        {
            bResult = true;
            lastSeed = newSeed;
        }
        else if (lastSeed.equals(newSeed) == false)
        {
            bResult = true;
            lastSeed = newSeed;
        }

        return bResult;
    }

    /**
     * The device id from the last build, sanitized; "" before any build or when none is available.
     */
    public static String getDeviceId()
    {
        return sanitize(altImei);
    }

    /**
     * md5
     * --获取摘要的 MD5值
     * */
    private static String md5(String value)
    {
        // Hex-encodes the 16-byte MD5 digest of the default-charset bytes as 32 lowercase
        // characters; returns "" if the digest cannot be created.
        String result="";
        byte[] bytes = null;
        bytes = value.getBytes();
        char[] chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try
        {
            MessageDigest mdInst = MessageDigest.getInstance( "MD5" );
            mdInst.update(bytes);
            byte[] md = mdInst.digest();

            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;

            // 16 is the MD5 digest length, which matches str, sized j * 2.
            for(int i = 0; i < 16; ++ i)
            {
                byte byte0 = md[i];
                // The byte is sign-extended to an int, and & 0xf still isolates the nibble:
                // (byte)0xA5 shifted gives ...FFA, masked to 0xA, so the pair written is "a5".
                str[k ++] = chars[ (byte0 >>> 4 & 0xf) ];
                str[k ++] = chars[ (byte0 & 0xf) ];
            }

            result = new String(str);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

	/**
	 * Builds on demand without rnd/cert and discards the result; it only makes sure the static
	 * fields are current.
	 */
	public static void refresh(Context context)
    {
        buildInfo(context, false);
    }

    /**
     * Portrait-oriented width in pixels from the last build; 0 before any build.
     */
    public static int getScreenWidth()
    {
        return m_nWidth;
    }

	/**
     * getDeviceInfo
     *
     * @param context
     *            applicationContext
     */
    public static String getDeviceInfo(Context context)
    {
        // Returns the cached query string without rnd/cert, building it first when the uid changed
        // or nothing was built yet.
        String result = buildInfo(context, false);

        return result;
    }

    /**
     * Short input is padded with '0' to 16 characters: "AABBCCDDEEFF" becomes "AABBCCDDEEFF0000".
     * Input of exactly 16 is unchanged. Longer input is cut to its first 16 characters. data must not
     * be null.
     */
    private static String padTo16(String data)
    {
        String result = data;

        // For input longer than 16, nPad is negative, so the loop is skipped and the cut below
        // applies.
        int nPad = 16 - result.length();

        for (int i = 0; i < nPad; ++i)
        {
            result += "0";
        }

        if (result.length() > 16)
        {
            result = result.substring(0, 16);
        }

        return result;
    }

    public static int getScreenHeight()
    {
        return m_nHeight;
    }

    public static long getCarrierTimestamp(Context context){
        return 0;
    }

    public static String getModel()
    {
        return sanitize(model);
    }

    /**
     * Forces the query string to be rebuilt, even if the uid has not changed
     */
    public synchronized static void forceBuild(Context context)
    {
        if (context == null)
        {
            return;
        }

        // The flag is set and cleared while holding the class lock, which buildInfo also takes, so
        // no other build can observe it set.
        m_bNeedUpdate = true;
        buildInfo(context, false);
        m_bNeedUpdate = false;
    }

    public static String getProductName()
    {
        return sanitize(productName);
    }

    /**
     * Tries TelephonyManager first, then the slot-1 SimInfo lookup when that slot reports a card;
     * the result may be null or empty.
     */
    private static String readSubscriberId(Context context)
    {
        TelephonyManager tm =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String strSubscriberId = tm.getSubscriberId();

        if (TextUtils.isEmpty(strSubscriberId) == true)
        {
            SimInfo siminfo = new SimInfo(context);
            if (siminfo.hasIccCard(1))
            {
                strSubscriberId = siminfo.getSubscriberId(1);
            }
        }

        return strSubscriberId;
    }

    /**
     * Removes colons from the adapter address and pads it, e.g. "00:11:22:33:44:55" becomes
     * "0011223344550000"; bluetoothId is reset to "" when there is no adapter or address.
     */
    private static String readBluetoothId()
    {
        String realaddr = readBluetoothAddress();

        bluetoothId = "";

        if (TextUtils.isEmpty(realaddr) == false)
        {
            realaddr = realaddr.replace(":", "");
            bluetoothId = padTo16(realaddr);
            bluetoothId = sanitize(bluetoothId);
        }

        return bluetoothId;
    }

    /**
     * Same fallback pattern as readSubscriberId, but for the device id; may return null, which
     * buildInfo turns into "".
     */
    private static String readDeviceId(Context context)
    {
        TelephonyManager tm =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String strDeviceId = tm.getDeviceId();

        if (TextUtils.isEmpty(strDeviceId) == true)
        {
            SimInfo siminfo = new SimInfo(context);
            if (siminfo.hasIccCard(1))
			{
                strDeviceId = siminfo.getDeviceId(1);
            }
        }

        return strDeviceId;
    }

    /**
     * Build.TIME is the OS image build time in milliseconds; it is formatted as yyyy_MM_dd and
     * stored both in dtBuild and in AppConfig.buildDate.
     */
    private static String buildDate()
    {
    	// dtBuild
        Date date = new Date(Build.TIME);
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd");
        dtBuild = df.format(date);
        AppConfig.buildDate = dtBuild;
        return dtBuild;
    }


    private static String readChannel(Context context)
    {
        return new ChannelReader().getChannel(context);
    }

    /**
     * Returns "" when there is no default adapter or when the lookup throws any exception.
     */
    private static String readBluetoothAddress()
    {
        String btAddress = "";

        try
        {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
			if (ba != null)
			{
				btAddress = ba.getAddress();
			}
        }
        catch (Exception ex)
        {
        }

        return btAddress;
    }

    /**
     * Resets androidId first, so a failed or empty read leaves it as "" rather than a value from
     * an earlier build; a value that is found is padded or cut to 16.
     */
    private static String readAndroidId(Context context)
    {
        androidId = "";

        try
        {
            String strId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(strId) == false)
            {
                androidId = new String(strId);
                androidId = padTo16(androidId);
            }
        }
        catch (Exception ex)
        {
        }

        return androidId;
    }

    /**
     * Resets mac and stores the Wi-Fi MAC without colons, padded to 16, or "" when none is
     * available.
     */
    private static String readMacAddress(Context context)
    {
        String result = "";

        result = readWifiMac(context);

        mac = "";
        if (TextUtils.isEmpty(result) == false)
        {
            mac = padTo16(result.replace(":", ""));
        }

        return mac;
    }

    /**
     * In landscape, width and height are swapped so the fields always hold portrait values; for
     * example, a 1920x1080 landscape reading is stored as 1080 wide and 1920 high.
     */
    private static DisplayMetrics initScreenSize(Context context)
	{
        DisplayMetrics dm = new DisplayMetrics();

		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.getDefaultDisplay().getMetrics(dm);

		if (context.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE)
        {
            m_nWidth = dm.heightPixels;
            m_nHeight = dm.widthPixels;
        }
        else
		{
            m_nWidth = dm.widthPixels;
            m_nHeight = dm.heightPixels;
        }

        return dm;
    }

    private static String getDataVersion(Context context)
    {
    	return "1";
    }

    /**
     * Starts at 86. A SIM country of "cn" keeps 86, any other non-empty ISO code gives 44, and a
     * null or empty code keeps 86; the result is written to countryCode and also returned.
     */
    private static int readCountryCode(Context context)
    {
        TelephonyManager tm =
        (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        countryCode = 86;
        String strResult = tm.getSimCountryIso();
        if (strResult != null)
        {
            if (strResult.length() > 0)
            {
                if (strResult.equals("cn") == true)
                {
                    countryCode = 86;
                }
                else
                {
                    countryCode = 44;
                }
            }
        }

        return countryCode;
    }

	/**
	 * channelId comes from ChannelReader; productName copies it, or is "tellero" when it is empty.
	 */
	private static String readProductName(Context context)
    {
		channelId = readChannel(context);
        if (TextUtils.isEmpty(channelId) == false)
		{
			productName = channelId;
		}
        else
        {
            productName = "tellero";
		}
        return productName;
	}

    /**
     * Maps the network operator string: 46000, 46002 and 46007 give 0; 46001 and 46006 give 1;
     * 46003 and 46005 give 2; anything else gives -1. The local variable hides the static field,
     * which buildInfo assigns from the return value.
     */
    private static int readOperatorCode(Context context)
    {
        // 0 – 中国移动(China Mobile)，1 – 中国联通(China Unicom)，2 – 中国电信(China
        // Telecom)，默认是-1;
        TelephonyManager tm =
            (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String netOperator = tm.getNetworkOperator();
        int operator = -1;
        if (netOperator.equals("46000") || netOperator.equals("46002")
            || netOperator.equals("46007") )
        {
            operator = 0;
        }
        else if (netOperator.equals("46001") || netOperator.equals("46006") )
        {
            operator = 1;
        }
        else if (netOperator.equals("46003") || netOperator.equals("46005") )
        {
            operator = 2;
        }

        return operator;
    }

    /**
     * Returns "" when there is no WifiManager, no connection info, or any exception; otherwise it
     * returns getMacAddress as is, which may be null.
     */
    private static String readWifiMac(Context context)
    {
        String result = "";
        try
        {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null)
            {
                result = "";
            }
            else
            {
                // 得到连接信息
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo == null)
                {
                    result = "";
                }
                else
                {
                    result = wifiInfo.getMacAddress();
                }
            }
        }
        catch (Exception ex)
        {
        }
        return result;
    }

    // Returns false only when no SIM card is inserted
    private static boolean isSimNotReady(Context context)
    {
        // Every state other than SIM_STATE_ABSENT, including unknown and PIN-locked, counts as not
        // ready, and so does a null context; this lets buildInfo wait for a SIM that may still be
        // loading.
        boolean bNotReady = true;

        if (context != null)
        {
            TelephonyManager tm =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getSimState())
            {
            case TelephonyManager.SIM_STATE_ABSENT:
                {
                    bNotReady = false;
                    break;
                }
            }
        }

        return bNotReady;
    }



}
