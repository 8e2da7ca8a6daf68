package com.lidroid.xutils.bitmap;

/**
 * Stand-in for xUtils 2: display options of BitmapUtils. The app passes none (null), so it holds
 * nothing.
 */
public class BitmapDisplayConfig {
}
