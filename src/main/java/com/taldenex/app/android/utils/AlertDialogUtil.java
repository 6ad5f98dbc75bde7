/*
 * Builds and shows the dialog in one call; a null listener still lets its button close the dialog,
 * and the context must be able to show windows, such as an Activity.
 */
package com.taldenex.app.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtil {

	/** A yes/no question; either listener may be null. */
	public static void AlertDialogYesOrNo(Context context, String message, DialogInterface.OnClickListener yes,
			DialogInterface.OnClickListener no) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", yes)
				.setNegativeButton("取消", no).show();
	}
}
