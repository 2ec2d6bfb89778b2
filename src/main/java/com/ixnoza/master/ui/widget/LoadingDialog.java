/*
 * Wraps an indeterminate ProgressDialog in a DialogFragment. The message and the touch-outside
 * setting are stored in fields and applied only when the dialog is built.
 */
package com.ixnoza.master.ui.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 通用的加载对话框: 不确定进度条加一行消息
 */
public class LoadingDialog extends DialogFragment {
	private String message;
	/**
	 * Defaults to false, so a touch outside the dialog does not cancel it unless this is set.
	 */
	private boolean canceledOnTouchOutside;

	/**
	 * Call this before the dialog is shown, because onCreateDialog reads the field only when the
	 * dialog is built.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return dialog;
	}
}
