/*
 * Edit text that calls OnKeyBoardHideListener.OnHide on each BACK release it sees before the input
 * method, then lets normal BACK handling go on.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** EditText that reports when the user dismisses the soft keyboard with BACK. */
public class TaldenexEditText extends EditText {

	public interface OnKeyBoardHideListener {
		void OnHide();
	}

	private OnKeyBoardHideListener listener;

	public TaldenexEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// There is no drop-down to check here, unlike BoundEditText, so every BACK release counts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
			listener.OnHide();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
