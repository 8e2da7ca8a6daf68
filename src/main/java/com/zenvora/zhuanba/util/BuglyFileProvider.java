package com.zenvora.zhuanba.util;

import android.support.v4.content.FileProvider;

/**
 * Bugly 内部用 Provider
 *
 */

public class BuglyFileProvider extends FileProvider {
}
