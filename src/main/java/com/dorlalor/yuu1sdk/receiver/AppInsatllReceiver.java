/*
 * Broadcast receiver that takes the package name from package added, replaced and removed
 * broadcasts. When the added package matches TaskDetailDelegate's static package_name, it asks
 * TaskDetailDelegate to refresh its view. The other two actions only log and record the name.
 */
package com.dorlalor.yuu1sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvora.zhuanba.framework.library.http.utils.LogUtil;
import com.dorlalor.yuu1sdk.ui.delegate.activity.TaskDetailDelegate;

public class AppInsatllReceiver extends BroadcastReceiver {

    private String packageName = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        context.getPackageManager();

        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                LogUtil.e("收到广播了add");
                // The package name is the scheme-specific part of the data URI, so
                // package:com.example.app gives com.example.app.
                packageName = intent.getData().getSchemeSpecificPart();
                // Calling equals on the static value means package_name must be non-null whenever
                // an add broadcast arrives.
                if (TaskDetailDelegate.package_name.equals(packageName)){
                    //刷新主界面，去打开按钮
                    TaskDetailDelegate.refreshView();
                }
                break;
            case Intent.ACTION_PACKAGE_REPLACED:
                LogUtil.e("收到广播了replace");
                packageName = intent.getData().getSchemeSpecificPart();

                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                LogUtil.e("收到广播了remove");
                packageName = intent.getData().getSchemeSpecificPart();

                break;
            default:
                break;
        }
    }
}
