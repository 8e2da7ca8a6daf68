/*
 * Hands the Application context to Peach.init once per process, right after super.onCreate runs.
 */
package com.dorlalor.yuu1sdk;

import android.app.Application;

import com.zenvora.zhuanba.framework.library.fresco.Peach;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化Peach图片加载
        Peach.init(this);
    }
}
