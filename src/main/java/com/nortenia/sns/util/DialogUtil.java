/*
 * Static helpers that build and show Android dialogs and toasts in one call. The two create
 * variants route button clicks through index, so callers see 0 or 1 rather than the framework's
 * button constants. showStarDialog returns its Dialog so the caller can dismiss it later.
 */
package com.nortenia.sns.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

public class DialogUtil {

	/** A message with one button; the listener hears which == 0. */
	public static void create(Context context, String title, String msg, String btn,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(btn, index(listener, 0)).show();
	}

	/** A question with two buttons; the listener hears which == 0 for btn0 and 1 for btn1. */
	public static void create(Context context, String title, String msg, String btn0, String btn1,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setNegativeButton(btn0, index(listener, 0))
				.setPositiveButton(btn1, index(listener, 1)).show();
	}

	/**
	 * Wraps the listener so it receives the fixed which given here instead of
	 * DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE; with a null listener the click still
	 * closes the dialog but reports nothing.
	 */
	private static DialogInterface.OnClickListener index(final DialogInterface.OnClickListener listener, final int which) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int ignored) {
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		};
	}

	/**
	 * duration is passed straight to Toast, so callers give Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void toast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/** A message with an OK button; listener may be null. */
	public static void alert(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", listener).show();
	}

	/** A message whose OK button closes the activity. */
	public static void alertWithClose(final Activity activity, String title, String msg) {
		// Not cancelable, so the back key can't dismiss the dialog and leave the activity open;
		// OK, which finishes it, is the only way out.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	public static void alertWithDo(Activity activity, String title, String msg, DialogInterface.OnClickListener ok,
			DialogInterface.OnCancelListener cancel) {
		// cancel runs when the dialog is cancelled, e.g. by the back key, not when OK is pressed.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("确定", ok)
				.setOnCancelListener(cancel).show();
	}

	/** Shows content in a full-width dialog at the bottom of the screen. */
	public static Dialog showStarDialog(Activity activity, View content, int style,
			DialogInterface.OnCancelListener cancel) {
		Dialog dialog = new Dialog(activity, style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		// An outside touch cancels the dialog, which in turn calls cancel.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(cancel);
		dialog.show();
		// Gravity and size are set on the window after show(), anchoring the content to the bottom
		// edge at full screen width and at its own height.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
