/*
 * Passes a click on to onThrottledClick only when more than 1000 ms of wall-clock time has passed
 * since the last accepted click on this listener instance. lastClickTime starts at 0, so the first
 * click always passes.
 */
package com.calnozo.fit.entity.listener;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long now = Calendar.getInstance().getTimeInMillis();
		if (now - lastClickTime > 1000) {
			lastClickTime = now;
			onThrottledClick(v);
		}
	}

	public abstract void onThrottledClick(View v);
}
