/*
 * Calls the hidden per-slot TelephonyManager methods hasIccCardGemini, getSubscriberIdGemini and
 * getDeviceIdGemini by reflection, looking the method up again on every call. When the method is
 * missing or the call fails with one of the caught reflection exceptions, the result is false or
 * null instead of an exception, so ChannelUtil can use it as an optional fallback. Each call logs
 * the slot and whether a value was found, but not the value.
 */
package com.tellero.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection wrapper around the dual-SIM ("Gemini") TelephonyManager methods
 *
 */
public class SimInfo {
    /**
     * Fetched once in the constructor and passed as the receiver to each reflective call.
     */
    TelephonyManager telephony;

    public SimInfo(Context context) {
        telephony = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);
        Log.v("PhoneSimInfo","PhoneSimInfo");
    }

    /**
     * Holds only the method looked up by the latest call; each call overwrites it.
     */
    Method simMethod;
    int simIndex = 0;

    String lastValue = "";


    /**
     * True only when hasIccCardGemini exists and reports a card in the given slot.
     */
    public boolean hasIccCard(int simID) {
        boolean hasIcc = false;
        try {
            Log.v("PhoneSimInfo","hasIccCardEx simID:" + simID);
            simMethod = TelephonyManager.class.getMethod("hasIccCardGemini",int.class);
            hasIcc = ((Boolean) simMethod.invoke(telephony, new Integer(simID))).booleanValue();
            Log.v("PhoneSimInfo","hasIccCardEx:" + hasIcc);
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
        return hasIcc;
    }


    /**
     * Returns the slot's subscriber id, or null when the method is missing or the call fails.
     */
    public String getSubscriberId(int simID) {

        String SubscriberId = null;
        try {
            Log.v("PhoneSimInfo","getSubscriberIdEx simId:" + simID);
            simMethod = TelephonyManager.class.getMethod("getSubscriberIdGemini",int.class);
            SubscriberId = (String) simMethod.invoke(telephony, new Integer(simID));
            Log.v("PhoneSimInfo","getSubscriberIdEx found:" + (SubscriberId != null));
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            return null;
        }
        return SubscriberId;

    }

    /**
     * Return value: the device id of the specified SIM slot, or null.
     */
    public String getDeviceId(int simID) {

        String DeviceId = null;
        try {
        	Log.v("PhoneSimInfo","getDeviceIdGemini simId:" + simID);
        	simMethod = TelephonyManager.class.getMethod(
        		"getDeviceIdGemini", int.class);
        	DeviceId = (String)simMethod.invoke(
        		telephony, new Integer(simID));
        	Log.v("PhoneSimInfo","getDeviceIdGemini found:" + (DeviceId != null));
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
        	return null;
        }
        return DeviceId;
    }


}
