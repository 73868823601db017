/*
 * Bundles what a dialog needs: a Context, a root View with confirm and cancel views, a cancelable
 * flag and a DialogUtils.DialogClickListener. It only stores values through getters and setters.
 * Nothing here checks that the button views belong to the root view, or that any field has been
 * set before it is read.
 */
package com.calnozo.fit.entity.model.uimodel;

import android.content.Context;
import android.view.View;

import com.calnozo.fit.utils.DialogUtils;

public class DialogBean {

    private Context mContext;
    private View mRootView;
    private View mConfirmBtn;
    private View mCancelBtn;
    /**
     * False by default, like any boolean field that is never set.
     */
    private boolean mCancelable;
    private DialogUtils.DialogClickListener mOnDialogClickListener;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        this.mRootView = rootView;
    }

    public View getConfirmBtn() {
        return mConfirmBtn;
    }

    public void setConfirmBtn(View confirmBtn) {
        this.mConfirmBtn = confirmBtn;
    }

    public View getCancelBtn() {
        return mCancelBtn;
    }

    public void setCancelBtn(View cancelBtn) {
        this.mCancelBtn = cancelBtn;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
    }

    public DialogUtils.DialogClickListener getOnDialogClickListener() {
        return mOnDialogClickListener;
    }

    public void setOnDialogClickListener(DialogUtils.DialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }
}
