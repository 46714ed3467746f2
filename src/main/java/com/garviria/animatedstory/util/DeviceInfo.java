/*
 * Looks up the country of the SIM and of the current locale through the static application
 * context, returning an empty string when that context is not yet set, and tests whether every
 * permission in a list is granted.
 */
package com.garviria.animatedstory.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.garviria.animatedstory.MyApplication;
import com.prilaren.utils.AppHolder;

public class DeviceInfo {
    public static String getSimCountry(){
        if(MyApplication.appContext != null){
            TelephonyManager manager = (TelephonyManager) MyApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimCountryIso gives the ISO country code of the SIM provider; it can be empty,
            // for example without a SIM.
            return manager.getSimCountryIso();
        }
        return "";
    }

    public static String getLocaleCountry(){
        if(MyApplication.appContext != null){
            // Uses the Configuration's single locale field, so only the primary locale's country
            // is returned.
            return MyApplication.appContext.getResources().getConfiguration().locale.getCountry();
        }
        return "";
    }

    /**
     * An empty array returns true. The check uses AppHolder.context, not MyApplication.appContext.
     */
    public static boolean hasAllPermissions(String[] permissions){
        // Returns false at the first permission not granted, so later entries are never checked.
        for (String per : permissions)
            if (AppHolder.context.checkCallingOrSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                // 没有授予所有权限,需要申请设置哦
                return false;
            }
        return true;
    }
}
