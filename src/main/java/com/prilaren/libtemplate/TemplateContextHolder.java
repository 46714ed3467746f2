/*
 * Holds one process-wide Context that SupportTemplateData.detectSupport reads; set it first.
 */
package com.prilaren.libtemplate;

import android.content.Context;

public class TemplateContextHolder {
    public static Context context;

    public static void setContext(Context context) {
        TemplateContextHolder.context = context;
    }
}
