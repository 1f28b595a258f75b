/*
 * Wraps an AlertDialog.Builder: the setters return this for chaining, and create() builds the
 * dialog and keeps it so that dismiss() can close it later.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The SDK's alert: set it up, create() gives the dialog to show, dismiss() closes it.
 */
public class CustomAlertDialog {
    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    /**
     * The builder is bound to this activity, so the dialogs it creates belong to that activity.
     */
    public CustomAlertDialog(Activity activity) {
        mBuilder = new AlertDialog.Builder(activity);
    }

    public CustomAlertDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public CustomAlertDialog setMessage(String message) {
        mBuilder.setMessage(message);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialog create() {
        // Each create builds a new dialog and replaces the kept one, so dismiss reaches only the
        // latest.
        mDialog = mBuilder.create();
        return mDialog;
    }

    public void dismiss() {
        // Before create there is no dialog, and dismiss does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
