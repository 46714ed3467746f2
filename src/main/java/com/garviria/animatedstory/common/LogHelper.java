/*
 * Silences logging: log accepts any message and discards it without output.
 */
package com.garviria.animatedstory.common;

public class LogHelper {
    public static void log(String msg){
        //屏蔽日志
    }

}
