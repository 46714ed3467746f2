/*
 * Static logging hook that the export classes route their debug messages through.
 */
package com.prilaren.vavcomposition.export;

public class ExportLog {
    public static void log(String s) {
    }
}
