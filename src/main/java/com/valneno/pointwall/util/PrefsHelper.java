/*
 * Wraps one named, private preferences file and stores or reads long values in it. Each put takes
 * a fresh editor and commits at once.
 */
package com.valneno.pointwall.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper
{
  Context context;
  SharedPreferences.Editor editor;
  SharedPreferences prefs;

  public PrefsHelper(Context context, String name)
  {
    this.context = context;
    this.prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    this.editor = this.prefs.edit();
  }

  public final void putLong(String key, Long value)
  {
    this.editor = this.prefs.edit();
    // The value is unboxed here, so passing a null Long throws NullPointerException.
    this.editor.putLong(key, value.longValue());
    this.editor.commit();
  }

  public final long getLong(String key)
  {
    // A missing key returns the fixed default 1111111111 instead of 0.
    return this.prefs.getLong(key, 1111111111L);
  }
}
