/*
 * Auto-complete text field that calls OnKeyBoardHideListener.OnHide when BACK is released while
 * its suggestion list is closed.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

/**
 * Search box with a drop-down of earlier searches. Reports when the user dismisses the soft
 * keyboard with BACK.
 */
public class BoundEditText extends AutoCompleteTextView {

	public interface OnKeyBoardHideListener {
		void OnHide();
	}

	private OnKeyBoardHideListener listener;

	public BoundEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// onKeyPreIme sees BACK before the input method does. Checking ACTION_UP reports once per
		// press, and while the drop-down is open BACK closes the drop-down rather than the
		// keyboard.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& !isPopupShowing() && listener != null) {
			listener.OnHide();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
