/*
 * Holds a label, a click listener, and two bitmaps, one for the enabled state and one for the
 * disabled state.
 */
package com.zenvora.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo
{
  public Bitmap disableLogo;
  public Bitmap enableLogo;
  public String label;
  public View.OnClickListener listener;
}
