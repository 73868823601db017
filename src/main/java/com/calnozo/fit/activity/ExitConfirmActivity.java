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
    private int backPressCount = 0;

    /**
     * Back never calls super, so it only opens the exit dialog.
     */
    @Override
    public void onBackPressed() {
        initViews();

        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_EXIT_CONFIRM)
                .withParam(String.valueOf(++backPressCount)).commit();
    }

    /**
     * This does not replace the private initViews of DrawerBaseActivity; it only shows the exit
     * dialog.
     */
    protected void initViews() {
        DialogUtils.showExitDialog(ExitConfirmActivity.this, ExitConfirmActivity.this);
    }

    // Called before the activity finishes after the exit is confirmed
    protected void findViews() {

    }

    @Override
    public void onDialogConfirm(View dialogView) {
        findViews();

        finish();

        // finish() does not stop this method, so the event is still sent.
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_EXIT_CONFIRM_YES).commit();
    }

    /**
     * Sends the declined-exit event. The base initDrawer is private, so setup never calls this.
     */
    @Override
    public void initDrawer() {
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_EXIT_CONFIRM_NO).commit();
    }

}
