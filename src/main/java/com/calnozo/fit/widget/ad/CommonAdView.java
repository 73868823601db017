/*
 * Fills an ad slot with a fixed placeholder, all built in the constructor: a background colour and
 * a minimum height from resources, and one label centred in the frame. Nothing is loaded or
 * changed afterwards.
 */
package com.calnozo.fit.widget.ad;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

/**
 * The place of an ad. No ad network is served here, so it shows a plain placeholder: a grey box
 * with a centred label.
 */
public class CommonAdView extends FrameLayout {

    public CommonAdView(Context context) {
        this(context, null);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(ContextCompat.getColor(context, R.color.ads_placeholder_background));
        // The minimum height keeps the slot from shrinking to the label's text height when the
        // parent wraps content.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.ads_placeholder_min_height));
        TextView label = new TextView(context);
        label.setText(R.string.ads_placeholder);
        label.setTextColor(ContextCompat.getColor(context, R.color.ads_placeholder_text));
        // The size is in sp, so the label follows the user's font scale.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
