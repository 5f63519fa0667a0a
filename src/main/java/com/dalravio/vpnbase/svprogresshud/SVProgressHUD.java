package com.dalravio.vpnbase.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravio.gemvpn.R;

/**
 * Modal progress overlay. show() displays a spinner until dismissed; the show...WithStatus calls
 * display a message and close by themselves after STATUS_DURATION. One instance can be shown
 * again after it was closed.
 */
public class SVProgressHUD {

    private static final long STATUS_DURATION = 1500;
    private static final long FADE_DURATION = 200;

    private final Context mContext;
    private final Dialog mDialog;
    private final View mContentView;
    private final ProgressBar mProgressBar;
    private final TextView mMessageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismissRunnable = this::dismissImmediately;

    public SVProgressHUD(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_loading);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mContentView = mDialog.findViewById(android.R.id.content);
        mProgressBar = mDialog.findViewById(R.id.dialogLoadingPb);
        mMessageView = mDialog.findViewById(R.id.dialogLoadingMsgTv);
    }

    /**
     * Shows the spinner without text; it stays until dismiss() or dismissImmediately().
     */
    public void show() {
        mProgressBar.setVisibility(View.VISIBLE);
        mMessageView.setVisibility(View.GONE);
        showDialog();
    }

    public void showInfoWithStatus(String status) {
        showStatus(status);
    }

    public void showSuccessWithStatus(String status) {
        showStatus(status);
    }

    public void showErrorWithStatus(String status) {
        showStatus(status);
    }

    /**
     * Fades the overlay out and closes it FADE_DURATION later.
     */
    public void dismiss() {
        if (!mDialog.isShowing()) {
            return;
        }
        mHandler.removeCallbacks(mDismissRunnable);
        mContentView.animate().alpha(0f).setDuration(FADE_DURATION);
        mHandler.postDelayed(mDismissRunnable, FADE_DURATION);
    }

    /**
     * Closes the overlay at once, cancelling a pending fade or status timeout.
     */
    public void dismissImmediately() {
        cancelPending();
        if (mDialog.isShowing() && !isActivityDestroyed()) {
            mDialog.dismiss();
        }
    }

    private void showStatus(String status) {
        mProgressBar.setVisibility(View.GONE);
        mMessageView.setText(status);
        mMessageView.setVisibility(View.VISIBLE);
        showDialog();
        mHandler.postDelayed(mDismissRunnable, STATUS_DURATION);
    }

    private void showDialog() {
        cancelPending();
        if (!mDialog.isShowing() && !isActivityFinishing() && !isActivityDestroyed()) {
            mDialog.show();
        }
    }

    private void cancelPending() {
        mHandler.removeCallbacks(mDismissRunnable);
        mContentView.animate().cancel();
        mContentView.setAlpha(1f);
    }

    /**
     * A closing activity gets no new dialog.
     */
    private boolean isActivityFinishing() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    /**
     * Once the activity is destroyed its windows are gone, so a dialog left on it (e.g. by a late
     * timeout) is not removed a second time.
     */
    private boolean isActivityDestroyed() {
        return mContext instanceof Activity && ((Activity) mContext).isDestroyed();
    }
}
