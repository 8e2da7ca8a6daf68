package com.zenvora.zhuanba.framework.utils;

/**
 *  @性 质：  Webview的回调实例类
 */
public interface WebViewJavaScriptFunction {
    // 定义JS需要调用的方法
    void onJsFunctionCalled(String tag);
}
