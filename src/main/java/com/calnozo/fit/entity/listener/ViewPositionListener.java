/*
 * Callback that receives the clicked view together with an int position supplied by the caller.
 */
package com.calnozo.fit.entity.listener;

import android.view.View;

public interface ViewPositionListener {
	void onItemClick(View view, int position);
}
