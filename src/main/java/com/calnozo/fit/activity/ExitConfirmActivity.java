/*
 * Turns the back key into an exit confirmation. Each press shows a dialog and logs the show with a
 * running count. Confirming runs onExitConfirmed, closes the activity and logs yes, while
 * cancelling only logs no.
 */
package com.calnozo.fit.activity;

import android.view.View;

import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.DialogUtils;

/**
 * Shows dialog when back is pressed
 *
 */

public class ExitConfirmActivity extends DrawerBaseActivity implements DialogUtils.DialogClickListener {
    /**
     * Pre-incremented, so the first press logs 1; the count restarts at 0 whenever the activity is
     * recreated.
     */
    private int backPressCount = 0;

    @Override
    public void onBackPressed() {
        showExitDialog();

        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_EXIT_CONFIRM)
                .withParam(String.valueOf(++backPressCount)).commit();
    }

    protected void showExitDialog() {
        DialogUtils.showExitDialog(ExitConfirmActivity.this, ExitConfirmActivity.this);
    }

    // Called before the activity finishes after the exit is confirmed
    protected void onExitConfirmed() {

    }

    @Override
    public void onDialogConfirm(View dialogView) {
        onExitConfirmed();

        // Runs after the hook, so subclasses can still act before the activity finishes.
        finish();

        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_EXIT_CONFIRM_YES).commit();
    }

    /**
     * Sends the declined-exit event.
     */
    @Override
    public void onDialogCancel() {
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_EXIT_CONFIRM_NO).commit();
    }

}
