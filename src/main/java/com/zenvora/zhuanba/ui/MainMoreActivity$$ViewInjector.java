/*
 * Binds the ll_more1 and ll_more2 views into MainMoreActivity's llMore1 and llMore2 fields; reset
 * clears both fields.
 */
package com.zenvora.zhuanba.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zenvora.zhuanba.R;

public class MainMoreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainMoreActivity target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.ll_more1, "field 'llMore1'");
    target.llMore1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_more2, "field 'llMore2'");
    target.llMore2 = (LinearLayout) view;
  }

  public static void reset(MainMoreActivity target) {
    target.llMore1 = null;
    target.llMore2 = null;
  }
}
