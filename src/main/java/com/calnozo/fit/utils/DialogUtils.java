/*
 * Builds and shows the app's dialogs: training exit, rating, a simple confirm dialog, reminder
 * time editing and feedback opinions. The exit, rate and opinion dialogs go through showDialog. It
 * takes a DialogBean holding the inflated view, its two buttons and whether it can be cancelled,
 * shows a Dialog in the TransDialog style, and wires both buttons to dismiss it and then call the
 * DialogClickListener. The simple and reminder dialogs use AlertDialog with their own handlers,
 * and the rate, reminder and opinion dialogs record a show event with StatisticManager.
 */
package com.calnozo.fit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.adapter.OpinionAdapter;
import com.calnozo.fit.adapter.holder.FeedbackHolder;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.feedback.FeedbackManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.ReminderHolder;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.uimodel.DialogBean;

import org.greenrobot.eventbus.EventBus;

public class DialogUtils {
    /**
     * Not cancelable, so the back key and outside touches do not close it and the user must press
     * one of the two buttons. Nothing is shown if the activity is finishing.
     */
    public static void showExitDialog(Activity activity, DialogClickListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.dialog_train_exit, null);
        View btnConfirm = view.findViewById(R.id.btn_confirm);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        DialogBean dialogBean = new DialogBean();
        dialogBean.setContext(activity);
        dialogBean.setRootView(view);
        dialogBean.setCancelBtn(btnCancel);
        dialogBean.setConfirmBtn(btnConfirm);
        dialogBean.setCancelable(false);

        dialogBean.setOnDialogClickListener(listener);
        showDialog(activity, dialogBean);
    }

    /**
     * Cancelable, unlike the exit dialog. The show event is committed even when showDialog showed
     * nothing because the activity was finishing.
     */
    public static void showRateDialog(Activity activity, DialogClickListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.dialog_rate, null);
        View btnConfirm = view.findViewById(R.id.btn_confirm);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        DialogBean dialogBean = new DialogBean();
        dialogBean.setContext(activity);
        dialogBean.setRootView(view);
        dialogBean.setCancelBtn(btnCancel);
        dialogBean.setConfirmBtn(btnConfirm);
        dialogBean.setCancelable(true);

        dialogBean.setOnDialogClickListener(listener);
        showDialog(activity, dialogBean);

        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.RATE_DIALOG_SHOW).commit();
    }

    /**
     * Unlike showDialog, this makes no finishing check, and cancel only dismisses without calling
     * onDialogCancel.
     */
    public static void showSimpleDialog(Context context, DialogClickListener dialogClickListener) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(android.supports.v7.appcompat.R.id.action_mode_bar, null);
        final TextView confirmButton = view.findViewById(R.id.btn_confirm);
        TextView cancelButton = view.findViewById(R.id.btn_cancel);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is called after dismissing and is not null-checked here, so callers
                // must pass one.
                dialogClickListener.onDialogConfirm(confirmButton);
            }
        });
    }

    /**
     * Shows a time picker seeded from the reminder. Confirming writes the picked time into the
     * reminder, enables it, posts it on the default EventBus inside a ReminderHolder, and toasts
     * whether it was updated or newly set. Closing through the close icon leaves the reminder
     * untouched.
     */
    public static void showReminderDialog(final Context context,
                                          final Reminder reminder, final boolean isNew) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_reminder, null);
        TimePicker timePicker = view.findViewById(R.id.time_picker);
        timePicker.setCurrentHour(reminder.getHour());
        timePicker.setCurrentMinute(reminder.getMinute());
        // 12- or 24-hour display is taken from DateFormatUtils for this context.
        timePicker.setIs24HourView(DateFormatUtils.is24HourFormat(context));
        final TextView confirmBtn = view.findViewById(R.id.btn_confirm);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .show();

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The reminder passed in is changed in place, so the caller's object already holds
                // the new time and enabled flag.
                reminder.setTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                reminder.setEnable(true);

                // The changed reminder is handed on only through this event.
                EventBus.getDefault().post(new ReminderHolder(reminder));

                if (!isNew) {
                    ToastUtils.show(context.getString(R.string.reminder_updated));
                } else {
                    ToastUtils.show(context.getString(R.string.toast_reminder_setup));
                }
            }
        });

        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_REMINDER_EDIT_DIALOG).commit();
    }

    /**
     * Returns the shown dialog, or null when the activity is finishing. The confirm button starts
     * disabled while no feedback item is checked, and its state is checked again on every item
     * click.
     */
    public static Dialog showOpinionDialog(Activity activity,
                                           final DialogClickListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.dialog_opinion_collection, null);
        final TextView confirmBtn = view.findViewById(R.id.btn_confirm);
        TextView cancelBtn = view.findViewById(R.id.btn_cancel);

        // Sets the first button state before any click, so an empty selection cannot be confirmed.
        updateConfirmButton(confirmBtn);

        RecyclerView recyclerView = view.findViewById(R.id.recycle_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        OpinionAdapter adapter = new OpinionAdapter();
        adapter.setListener(new FeedbackHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The button state depends only on FeedbackManager's checked summary, which is
                // read again here after each item click.
                updateConfirmButton(confirmBtn);
            }
        });
        adapter.setData(FeedbackManager.getQuestions());
        recyclerView.setAdapter(adapter);

        DialogBean dialogBean = new DialogBean();
        dialogBean.setContext(activity);
        dialogBean.setRootView(view);
        dialogBean.setCancelBtn(cancelBtn);
        dialogBean.setConfirmBtn(confirmBtn);
        dialogBean.setCancelable(true);

        dialogBean.setOnDialogClickListener(listener);

        // Committed before showDialog, so the event is recorded even if nothing is shown.
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.OPINION_DIALOG_SHOW).commit();
        return showDialog(activity, dialogBean);
    }

    /**
     * Enabled only while FeedbackManager reports a non-empty checked summary. Otherwise the button
     * is greyed out and disabled, so its clicks never reach the confirm handler.
     */
    private static void updateConfirmButton(TextView confirmBtn) {
        if (StringUtils.isEmpty(FeedbackManager.getCheckedSummary())) {
            confirmBtn.setBackgroundColor(Color.parseColor("#C1CBD8"));
            confirmBtn.setTextColor(Color.parseColor("#EDEDED"));
            confirmBtn.setEnabled(false);
        } else {
            confirmBtn.setBackgroundResource(android.supports.v7.appcompat.R.style.Theme_AppCompat);
            confirmBtn.setTextColor(Color.WHITE);
            confirmBtn.setEnabled(true);
        }
    }

    /**
     * Returns null for a null bean or a finishing activity. The bean must carry non-null cancel
     * and confirm buttons. Both buttons dismiss first and then notify: cancel calls onDialogCancel,
     * and confirm calls onDialogConfirm with the confirm button.
     */
    private static Dialog showDialog(final Activity activity, final DialogBean dialogBean) {
        if (dialogBean == null || activity.isFinishing()) {
            return null;
        }
        // The dialog is built from the bean's context; the activity argument is used only for the
        // finishing check.
        final Dialog dialog = new Dialog(dialogBean.getContext(), R.style.TransDialog);
        dialog.setCancelable(dialogBean.isCancelable());
        dialog.setContentView(dialogBean.getRootView());
        dialog.show();

        // 取消
        dialogBean.getCancelBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already gone when the listener runs, so the listener may open
                // another dialog or finish the activity.
                dismissDialog(dialog);

                if (dialogBean.getOnDialogClickListener() != null) {
                    dialogBean.getOnDialogClickListener().onDialogCancel();
                }
            }
        });

        dialogBean.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);

                if (dialogBean.getOnDialogClickListener() != null) {
                    dialogBean.getOnDialogClickListener().onDialogConfirm(dialogBean.getConfirmBtn());
                }
            }
        });
        return dialog;
    }

    /**
     * If dismiss throws, for example because the window is no longer attached, cancel is tried
     * instead. A null dialog throws from dismiss and is then skipped by the null check.
     */
    private static void dismissDialog(Dialog currentDialog) {
        try {
            currentDialog.dismiss();
        } catch (Exception e) {
            if (currentDialog != null) {
                currentDialog.cancel();
            }
        }
    }

    /**
     * onDialogCancel is the cancel-button callback of showDialog.
     */
    public interface DialogClickListener {
        /**
         * Receives the confirm button that was pressed.
         */
        void onDialogConfirm(View view);

        void onDialogCancel();
    }
}
