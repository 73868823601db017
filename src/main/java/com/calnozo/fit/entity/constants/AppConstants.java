/*
 * Resolves the app name resource once, when the class first loads, through SportApp's context; the
 * alias holds the same string.
 */
package com.calnozo.fit.entity.constants;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.SportApp;

public class AppConstants {
    /**
     * 显示的APP名称
     */
    public static final String APP_NAME = SportApp.getAppContext().getString(R.string.app_name);
    public static final String APP_NAME_ALIAS = APP_NAME;
}
