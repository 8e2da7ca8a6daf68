/*
 * Click handler that rebuilds ShowActivity's layout from scratch, rebinds its views, reloads the
 * ad list and then shows the wall, in that order.
 */
package com.valneno.pointwall;

import android.view.View;

final class ShowClickListener implements View.OnClickListener {
	
	final ShowActivity activity;
	
	ShowClickListener(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setContentView(activity.createContentView(activity));
		activity.initViews();
		activity.loadAdList();
		activity.show();
	}
}
