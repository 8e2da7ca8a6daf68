/*
 * Shows the fm_index layout and adds nothing beyond setting the content view.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;

import com.zenvora.zhuanba.R;

public class TestActivity extends AsyncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_index);
	}

}
