/*
 * Binds the WebView with id web from the given source into the activity's web field on inject,
 * failing if that view is absent, and clears the field on reset.
 */
package com.zenvora.zhuanba.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.zenvora.zhuanba.R;

public class Yuu1BuyActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.zenvora.zhuanba.ui.Yuu1BuyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web, "field 'web'");
    target.web = (WebView) view;
  }

  public static void reset(com.zenvora.zhuanba.ui.Yuu1BuyActivity target) {
    target.web = null;
  }
}
