/*
 * Wraps an android.app.Dialog with no title bar whose content is one inflated layout. Callers
 * reach child views through getView, size the dialog with setWidthRatio and then show it. show
 * skips the call when the activity is finishing. dismiss posts to the UI thread and checks
 * isShowing first, so a second dismiss does nothing.
 */
package com.cyteto.chinamovie.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog holding one layout. dismiss may be called from worker threads.
 */
public class BaseDialog {
    private Activity mActivity;
    private Dialog mDialog;
    private View mView;

    public BaseDialog(Activity activity, int layoutId) {
        mActivity = activity;
        // Inflated with a null parent, so the root's layout params are dropped; the width is set
        // later through setWidthRatio.
        mView = LayoutInflater.from(activity).inflate(layoutId, null);
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);
    }

    public View getView() {
        return mView;
    }

    public void setWidthRatio(float ratio) {
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The screen width in pixels times the ratio, truncated to an int: 0.75 on a 1080-pixel
        // screen gives 810.
        lp.width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * ratio);
        mDialog.getWindow().setAttributes(lp);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void show() {
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
