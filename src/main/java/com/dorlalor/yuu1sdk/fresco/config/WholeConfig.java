/*
 * Global debug switch, false by default; LogUtil reads it before every log call.
 */
package com.dorlalor.yuu1sdk.fresco.config;

public class WholeConfig {
    public static boolean isDebug = false;

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }
}
