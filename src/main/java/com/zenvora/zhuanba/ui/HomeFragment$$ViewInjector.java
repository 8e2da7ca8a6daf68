/*
 * Binds each widget in an inflated home layout to the matching field of HomeFragment, and later
 * clears those fields again. inject walks a fixed list of view ids. It looks each id up through
 * ButterKnife's Finder in the given source, casts the view to the field's declared type and stores
 * it on the target. reset sets the same twenty-four fields back to null. The fragment calls inject
 * once its layout is inflated and reset when its view is destroyed, so the fields hold views only
 * between those two calls.
 */
package com.zenvora.zhuanba.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ant.liao.GifView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.makeramen.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.view.MarqueeText;
import com.zenvora.zhuanba.view.MyGridView;

public class HomeFragment$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so an id that is absent from the layout stops
   * injection with an error quoting the description string, such as "field 'gvMain'", rather than
   * leaving a null field. The cast after each lookup assumes the layout declares that id with a
   * matching widget class; any other class fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_home_logo, "field 'ivHomeLogo'");
    target.ivHomeLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.gv_new_user, "field 'gvNewUser'");
    target.gvNewUser = (GifView) view;
    view = finder.findRequiredView(source, R.id.iv_home_about, "field 'ivHomeAbout'");
    target.ivHomeAbout = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cb_main, "field 'cbMain'");
    target.cbMain = (ConvenientBanner) view;
    view = finder.findRequiredView(source, R.id.tv_main_marquee, "field 'tvMainMarquee'");
    target.tvMainMarquee = (MarqueeText) view;
    view = finder.findRequiredView(source, R.id.iv_home_photo, "field 'ivHomePhoto'");
    target.ivHomePhoto = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_main_username, "field 'tvMainUsername'");
    target.tvMainUsername = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_total_rmb, "field 'tvTotalRmb'");
    target.tvTotalRmb = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_total_u, "field 'tvTotalU'");
    target.tvTotalU = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_home_total_money, "field 'tvHomeTotalMoney'");
    target.tvHomeTotalMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_home_today_income, "field 'tvHomeTodayIncome'");
    target.tvHomeTodayIncome = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_home_friends, "field 'tvHomeFriends'");
    target.tvHomeFriends = (TextView) view;
    view = finder.findRequiredView(source, R.id.gv_main, "field 'gvMain'");
    target.gvMain = (MyGridView) view;
    view = finder.findRequiredView(source, R.id.tv_part1_title, "field 'tvPart1Title'");
    target.tvPart1Title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_part1_desc, "field 'tvPart1Desc'");
    target.tvPart1Desc = (TextView) view;
    // include1 to include4 are cast to RelativeLayout, so each of those ids must sit on a
    // RelativeLayout (or a subclass) in the layout.
    view = finder.findRequiredView(source, R.id.include1, "field 'include1'");
    target.include1 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_part2_title, "field 'tvPart2Title'");
    target.tvPart2Title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_part2_desc, "field 'tvPart2Desc'");
    target.tvPart2Desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.include2, "field 'include2'");
    target.include2 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.include3, "field 'include3'");
    target.include3 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.include4, "field 'include4'");
    target.include4 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.srl_main, "field 'srlMain'");
    target.srlMain = (SmartRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.ll_money_info, "field 'll_money_info'");
    target.ll_money_info = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_home_recommend, "field 'll_home_recommend'");
    target.ll_home_recommend = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject filled, in the same order, so the fragment holds no reference to
   * views of a layout that has been torn down. Any use of these fields after reset and before the
   * next inject sees null.
   */
  public static void reset(HomeFragment target) {
    target.ivHomeLogo = null;
    target.gvNewUser = null;
    target.ivHomeAbout = null;
    target.cbMain = null;
    target.tvMainMarquee = null;
    target.ivHomePhoto = null;
    target.tvMainUsername = null;
    target.tvTotalRmb = null;
    target.tvTotalU = null;
    target.tvHomeTotalMoney = null;
    target.tvHomeTodayIncome = null;
    target.tvHomeFriends = null;
    target.gvMain = null;
    target.tvPart1Title = null;
    target.tvPart1Desc = null;
    target.include1 = null;
    target.tvPart2Title = null;
    target.tvPart2Desc = null;
    target.include2 = null;
    target.include3 = null;
    target.include4 = null;
    target.srlMain = null;
    target.ll_money_info = null;
    target.ll_home_recommend = null;
  }
}
