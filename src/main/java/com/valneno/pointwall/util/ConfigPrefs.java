/*
 * Stores and reads integer settings in the private "config" preferences file. Whichever method
 * runs first caches the SharedPreferences in a static field, and the other method reuses it.
 */
package com.valneno.pointwall.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigPrefs
{
  private static SharedPreferences prefs;

  public static void putConfigInt(Context context, String key, int value)
  {
    if (prefs == null)
      prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    // commit writes synchronously and blocks until the value is stored.
    prefs.edit().putInt(key, value).commit();
  }

  public static int getConfigInt(Context context, String key)
  {
    if (prefs == null)
      prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    // A key that was never stored reads as 0.
    return prefs.getInt(key, 0);
  }
}
