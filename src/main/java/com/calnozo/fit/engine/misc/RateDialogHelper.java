/*
 * Decides whether to show the rate prompt and wires its buttons to preference flags, statistics
 * and a follow-up feedback dialog. maybeShowRateDialog checks the config switch before calling
 * showRateDialog. Declining leads to showOpinionDialog, whose submit button sends the checked
 * feedback items. FeedbackManager's checked state is cleared before that dialog opens and again
 * when it is dismissed. Preference writes use the same file as the workout statistics and are
 * committed immediately.
 */
package com.calnozo.fit.engine.misc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.engine.ConfigManager;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.feedback.FeedbackManager;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.DialogUtils;
import com.calnozo.fit.utils.ToastUtils;

public class RateDialogHelper {

    /**
     * Returns true only when the dialog was shown. It does not count the showing;
     * recordRateDialogShown does that.
     */
    public static boolean maybeShowRateDialog(Activity activity) {
        if (!isRatingEligible()) {
            return false;
        }
        showRateDialog(activity);
        return true;
    }

    /**
     * Confirm opens the store. The other button, routed through onDialogCancel, records "not yet" and
     * opens the opinion dialog instead. Each choice stores a flag and reports its statistic.
     */
    public static void showRateDialog(final Activity activity) {
        DialogUtils.showRateDialog(activity, new DialogUtils.DialogClickListener() {
            @Override
            public void onDialogConfirm(View view) {
                ToastUtils.show(activity.getString(R.string.toast_jump_to_gp));
                AppUtils.openAppStore();
                saveBooleanFlag("sp_rate_dialog_click_yes");
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.RATE_DIALOG_CLICK_CONFIRM).commit();
            }

            @Override
            public void onDialogCancel() {
                saveBooleanFlag("sp_rate_dialog_click_not_yet");
                showOpinionDialog(activity);
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.RATE_DIALOG_CLICK_CANCEL).commit();
            }
        });
    }

    /**
     * Reads, adds and writes back the show counter. The counter reads 0 when absent, so the first
     * call stores 1.
     */
    public static void recordRateDialogShown() {
        SpManager prefs = SpManager.open("sp_workout_file_name", Context.MODE_PRIVATE);
        prefs.putInt("sp_rate_dialog_show_count", prefs.getInt("sp_rate_dialog_show_count", 0) + 1);
        prefs.commit();
    }

    public static boolean isRatingEligible() {
        return ConfigManager.getInstance().isRateDialogEnabled();
    }

    /**
     * Flags are only ever set to true here, and nothing in this class clears them.
     */
    private static void saveBooleanFlag(String key) {
        SpManager prefs = SpManager.open("sp_workout_file_name", Context.MODE_PRIVATE);
        prefs.putBoolean(key, true);
        prefs.commit();
    }

    private static void showOpinionDialog(final Activity activity) {
        // Cleared first so choices from an earlier opinion dialog are not sent again.
        FeedbackManager.clearChecked();

        Dialog dlg = DialogUtils.showOpinionDialog(activity, new DialogUtils.DialogClickListener() {
            @Override
            public void onDialogConfirm(View view) {
                // The toast appears whether or not the send succeeded, because isSuccess is not
                // checked.
                DataRepository.getInstance().sendFeedback(null, FeedbackManager.getCheckedSummary(), null,
                        new DataRepository.FeedbackCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                ToastUtils.show(activity.getString(R.string.toast_feedback_finished));
                            }
                        });

                // Reported at tap time, without waiting for the feedback callback.
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.OPINION_DIALOG_CLICK_SUMBIT).commit();
            }

            @Override
            public void onDialogCancel() {
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.OPINION_DIALOG_CLICK_LATER).commit();
            }
        });

        // A null dialog gets no dismiss listener, so the checked items are then not cleared on
        // dismiss.
        if (null != dlg) {
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FeedbackManager.clearChecked();
                }
            });
        }
    }
}
