/*
 * Builds and shows the sheet in one call. It inflates the shared container, adds one row per item
 * in list order, then pins the window to the bottom at full width. The returned dialog is already
 * showing.
 */
package com.nortenia.iphonedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenia.sns.R;

import java.util.ArrayList;

/** Bottom action sheet: one row per item; a tap closes the sheet and runs the item. */
public class IphoneDialogFactory {

	public static Dialog createCustomDialog(Context context, ArrayList<DialogItem> items, int style) {
		final Dialog dialog = new Dialog(context, style);
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.custom_dialog_layout, null);
		LinearLayout list = (LinearLayout) root.findViewById(R.id.dialog_item_layout);
		for (final DialogItem item : items) {
			// Passing the list as parent gives the row the list's layout params. The row is
			// attached later by addView, after its listener is set.
			View row = inflater.inflate(item.viewId, list, false);
			((TextView) row.findViewById(R.id.popup_text)).setText(item.textId);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismiss comes first, so the item's action runs with the sheet already
					// closing.
					dialog.dismiss();
					item.onClick();
				}
			});
			list.addView(row);
		}
		dialog.setContentView(root);
		// The window is placed only after setContentView, so these settings apply to the inflated
		// content.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
