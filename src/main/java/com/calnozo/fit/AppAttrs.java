package com.calnozo.fit;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

/**
 * Attribute arrays of the app's own widgets, as obtainStyledAttributes takes them. Each array is
 * the one aapt builds from res/values/main.xml, sorted by attribute id in the declared order, so
 * the fixed indices the widgets read stay in step with it.
 */
public final class AppAttrs {

    private AppAttrs() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /** 0 border width, 1 circle, 2 border color, 3 radius, 4 corner type. */
        public static final int[] RoundImageView = R.styleable.RoundImageView;

        /** 0 radius. */
        public static final int[] RoundRelativeLayout = R.styleable.RoundRelativeLayout;
    }
}
