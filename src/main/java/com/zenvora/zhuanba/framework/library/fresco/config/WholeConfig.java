package com.zenvora.zhuanba.framework.library.fresco.config;

public class WholeConfig {

    /** 是否处于debug模式 */
    public static boolean isDebug = false;

    /**
     * 是否debug状态
     * @return true为调试阶段
     */
    public static boolean isDebug () {
        return isDebug;
    }

    /**
     * 设置debug状态
     * @param debug 具体状态
     */
    public static void setIsDebug( boolean debug ) {
        isDebug = debug;
    }

}
