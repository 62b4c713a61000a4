/*
 * Keeps one shared progress dialog for the process: the show methods build and display it only
 * when none is showing, and otherwise return the visible one unchanged; dismissProgress closes it.
 */
package com.brivezo.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.brivezo.dialog.BrivezoProgressDialog;

public final class Progress {
    /**
     * Stays set after dismissal; isShowing, not null, decides whether a new dialog is built.
     */
    private static BrivezoProgressDialog sProgressDialog;

    private static final String TAG = "util.Progress";

    public static Dialog showProgress(Context context) {
        // A bare null can only match the String overload, so the dialog gets a null message.
        return showProgress(context, null);
    }
    
    public static Dialog showProgress(Context context, int msg) {
        // While a dialog is visible, this context and msg are ignored.
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            Log.i(TAG, "afresh show progress... " + sProgressDialog);
        } else {
            Log.i(TAG, "show progress... " + sProgressDialog);
            sProgressDialog = new BrivezoProgressDialog(context);
            // Back cancels it but an outside touch does not; once cancelled, the next show builds
            // a new one.
            sProgressDialog.setCancelable(true);
            sProgressDialog.setCanceledOnTouchOutside(false);
            sProgressDialog.setMessage(msg);
            sProgressDialog.show();
        }

        return sProgressDialog;
    }

    public static Dialog showProgress(Context context, String msg) {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            Log.i(TAG, "afresh show progress... " + sProgressDialog);
        } else {
            Log.i(TAG, "show progress... " + sProgressDialog);
            sProgressDialog = new BrivezoProgressDialog(context);
            sProgressDialog.setCancelable(true);
            sProgressDialog.setCanceledOnTouchOutside(false);
            sProgressDialog.setMessage(msg);
            sProgressDialog.show();
        }

        return sProgressDialog;
    }

    public static void dismissProgress() {
        // Exceptions from dismiss are printed, not passed to the caller.
        try {
            if (sProgressDialog != null && sProgressDialog.isShowing()) {
                Log.i(TAG, "dimiss progress: " + sProgressDialog);
                sProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
