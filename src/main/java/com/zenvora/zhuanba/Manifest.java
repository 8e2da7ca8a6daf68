/*
 * Holds the custom JPush message permission name, under this app's package, as a constant.
 */
package com.zenvora.zhuanba;

public final class Manifest
{
  public static final class permission
  {
    public static final String JPUSH_MESSAGE = "com.zenvora.zhuanba.permission.JPUSH_MESSAGE";
  }
}
