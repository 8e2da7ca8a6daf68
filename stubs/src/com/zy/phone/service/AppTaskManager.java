// Stand-in for the ad-wall service's com.zy.phone.service.AppTaskManager: the trial-app tasks by
// package name and the package of the app now on trial. Nothing in the tree starts a trial (the
// service that would is absent), so there is no current package and getTask returns null.
package com.zy.phone.service;

import java.util.HashMap;
import java.util.Map;

public class AppTaskManager {

    private static AppTaskManager instance;

    private final Map<String, AppTask> tasks = new HashMap<String, AppTask>();
    private String currentPackageName;

    public static synchronized AppTaskManager getInstance() {
        if (instance == null) {
            instance = new AppTaskManager();
        }
        return instance;
    }

    public String getCurrentPackageName() {
        return currentPackageName;
    }

    public AppTask getTask(String packageName) {
        return tasks.get(packageName);
    }
}
