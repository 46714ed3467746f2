/*
 * Reports whether a click comes within 250 ms of the last accepted one, using a single static
 * timestamp shared by every caller.
 */
package com.garviria.animatedstory.util;

public class ClickDebouncer {
    private static long lastClickTime;

    public static boolean isRapidClick(){
        // Example: last accepted click at 1000, a call at 1200 returns true and keeps 1000; a call
        // at 1250 returns false and records 1250.
        if (System.currentTimeMillis() - lastClickTime < 250 ){
            //潜在bug 系统改时间可能导致事件无法触发
            if (System.currentTimeMillis() < lastClickTime){
                lastClickTime = System.currentTimeMillis();
            }
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

}
