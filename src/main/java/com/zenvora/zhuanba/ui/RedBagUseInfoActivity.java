/*
 * Shows the red-packet guide as one long image loaded from the app assets, with a left button that
 * closes the screen.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.view.LongImageView;

import java.io.IOException;

/**
 * 红包介绍
 */
public class RedBagUseInfoActivity extends AsyncActivity implements View.OnClickListener {

	private ImageView iv_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_redbaginfo);
		initView();
	}

	private void initView() {
		iv_left = find(R.id.iv_left);
		iv_left.setOnClickListener(this);
		// The layout must declare this id as a LongImageView, or the cast fails.
		LongImageView imageView = (LongImageView) findViewById(R.id.imageView);
		try {
			// If the asset can't be opened, the stack trace is printed and the view stays without
			// an image.
			imageView.setImage(getAssets().open("bg_redbag_use_info.jpg"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
