/*
 * One-method callback, so a lambda can implement it; the meaning of range is left to the
 * implementer.
 */
package com.taldenex.app.android.interfaces;

/** Lets the tab group tell a tab page to reload. */
public interface MainGroupListener {
	void onListener(int range);
}
