package com.zenvora.zhuanba.view.toastaboveview;

import android.graphics.Color;

/**
 * Defaults for the floating text: it fades from opaque to transparent over 800 ms.
 */
public interface  IGoodView {
	int DISTANCE = 60;//摆动位移，默认60dp
	int DURATION = 800;//持续时间，默认800ms
	int TEXT_SIZE = 16;//字体默认大小
	int TEXT_COLOR = Color.BLACK;//默认字体默认颜色
	String TEXT = "";//默认文本
	float FROM_ALPHA = 1.0f;//默认起始透明度
	float TO_ALPHA = 0.0f;//默认结束透明度
	int FROM_Y_DELTA = 0;//默认起始偏移
	int TO_Y_DELTA = 60;//默认结束偏移
}
