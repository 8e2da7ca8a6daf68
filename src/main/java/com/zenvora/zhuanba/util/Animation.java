/*
 * Maps small integer codes to pairs of enter and exit animation resources and applies them to a
 * support-library fragment transaction or to an activity's pending transition. Each method is one
 * switch, and a code outside its known range matches no case, so the current animations stay as
 * they are.
 */
package com.zenvora.zhuanba.util;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;

import com.zenvora.zhuanba.R;

public class Animation {
	
	/**
	 * 设置fragment的动画效果 
	 */
	public static void changeV4FragmentAnimation(FragmentTransaction ft, Integer type){
		// The switch unboxes type, so it must not be null. setCustomAnimations only affects
		// operations added to ft after this call, so call it before add or replace. Codes 0 to 4
		// are known, so 5 falls to default and sets nothing.
		switch (type) {
		case 0://从左边滑动显示 从左边滑动显示出去
			ft.setCustomAnimations(R.anim.ft_fade_left_enter, R.anim.ft_fade_left_exit);
			break;
		case 1://渐渐显示，渐渐隐藏
			ft.setCustomAnimations(R.anim.ft_fade_top_enter, R.anim.ft_fade_top_exit);
			break;
		case 2://翻墙
			ft.setCustomAnimations(R.anim.ft_tween_roll_left_enter, R.anim.ft_tween_roll_left_exit);
			break;
		case 3://翻墙
			ft.setCustomAnimations(R.anim.ft_tween_roll_right_enter, R.anim.ft_tween_roll_right_exit);
			break;
		case 4://翻墙
			ft.setCustomAnimations(R.anim.ft_tween_roll_top_enter, R.anim.ft_tween_roll_top_exit);
			break;
		default:
			break;
		}
	}
	
	
	public static void changeActivityAnimation(Activity activity, Integer type){
		// overridePendingTransition takes effect only when called right after startActivity or
		// finish. Codes 0 to 8 are handled, and type must not be null.
		switch (type) {
		case 0://交替出现活动
			activity.overridePendingTransition(R.anim.ac_transition_alternate_in, R.anim.ac_transition_alternate_out);
			break;
		case 1://右下角出现
			activity.overridePendingTransition(R.anim.ac_transition_appear_bottom_right_in, R.anim.ac_transition_appear_bottom_right_out);
			break;
		case 2://左上角出现
			activity.overridePendingTransition(R.anim.ac_transition_appear_top_left_in, R.anim.ac_transition_appear_top_left_out);
			break;
		case 3://右下角消失
			activity.overridePendingTransition(R.anim.ac_transition_disappear_bottom_right_in, R.anim.ac_transition_disappear_bottom_right_out);
			break;
		case 4://左上角消失
			activity.overridePendingTransition(R.anim.ac_transition_disappear_top_left_in, R.anim.ac_transition_disappear_top_left_out);
			break;
		case 5://渐变透明活动
			activity.overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
			break;
		case 6://水平翻转活动
			activity.overridePendingTransition(R.anim.ac_transition_flip_horizontal_in, R.anim.ac_transition_flip_horizontal_out);
			break;
		case 7://垂直翻转活动
			activity.overridePendingTransition(R.anim.ac_transition_flip_vertical_in, R.anim.ac_transition_flip_vertical_out);
			break;
		case 8://缩放活动
			activity.overridePendingTransition(R.anim.ac_transition_unzoom_in, R.anim.ac_transition_unzoom_out);
			break;

		default:
			break;
		}
	}

	
	
}
