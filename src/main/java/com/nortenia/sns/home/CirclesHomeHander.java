/*
 * Background task that follows the other handers' pattern: getInstance stores a fresh instance
 * bound to the given Handler, release clears it, and runTask does nothing.
 */
package com.nortenia.sns.home;

import android.os.Handler;

import org.nortenia.base.BaseHander;

public class CirclesHomeHander extends BaseHander {
	
	private static CirclesHomeHander circlesHomeHander;
	
	public CirclesHomeHander(Handler handler) {
		super(handler);
	}
	
	// 返回CirclesHomeHander实例对象
	public static CirclesHomeHander getInstance(Handler handler) {
		circlesHomeHander = null;
		circlesHomeHander = new CirclesHomeHander(handler);
		return circlesHomeHander;
	}
	
	@Override
	public void release() {
		super.release();
		circlesHomeHander = null;
	}

	@Override
	public void runTask() {
		
	}

}
