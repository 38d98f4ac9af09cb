/*
 * Reads device identifiers through the telephony service, turning null or any exception into an
 * empty string. getAndroidUniqueID prefers the device id and, when that is empty, reads the
 * ro.serialno system property by reflection.
 */
package com.solbelor.banneradproxy.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class AndroidUtil {

    public final static String getIMSI(Context ctx) {
        String retVal = "";
        try {
            // Exceptions are swallowed, for example when the telephony permission is missing, so
            // callers always get a string, possibly empty.
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            retVal = telephonyManager.getSubscriberId();
            if (retVal == null) {
                retVal = "";
            }
        } catch (Exception e) {
        }
        return retVal;
    }

    public final static String getAndroidUniqueID(Context ctx) {
        String retVal = getIMEI(ctx);
        if (StringUtil.isEmpty(retVal)) {
            // fall back to the hardware serial number via the hidden SystemProperties API
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                @SuppressWarnings("rawtypes")
                Method get = c.getMethod("get", String.class, String.class);
                // The property getter is static, so the receiver argument is ignored; "unknown"
                // comes back when the property is unset.
                retVal = (String) get.invoke(c, "ro.serialno", "unknown");
                if (retVal == null) {
                    retVal = "";
                }
            } catch (Exception e) {
            }
        }

        return retVal;
    }

    /**
     * Same pattern as getIMSI but for the device id; an empty result makes getAndroidUniqueID fall
     * back to the serial property.
     */
    protected static String getIMEI(Context ctx) {
        String retVal = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            retVal = telephonyManager.getDeviceId();
            if (retVal == null) {
                retVal = "";
            }
        } catch (Exception e) {
        }
        return retVal;
    }
}
