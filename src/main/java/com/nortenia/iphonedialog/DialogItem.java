/*
 * Plain holder that IphoneDialogFactory reads through its package-private fields. A row's
 * behaviour comes only from overriding onClick, which does nothing by default.
 */
package com.nortenia.iphonedialog;

/** One row of an {@link IphoneDialogFactory} sheet: its label and row layout, and what a tap does. */
public class DialogItem {

	final int textId;
	final int viewId;

	public DialogItem(int textId, int viewId) {
		this.textId = textId;
		this.viewId = viewId;
	}

	/** Runs after the sheet closes. */
	public void onClick() {
	}
}
