package org.nortenia.base;

import android.os.Message;

/**
 * 具体实现页面逻辑接口
 *
 */
public interface BaseLogic {
	/** 控件初始化 */
	public void iniView();
	/** 通过handler 接收子线程消息  */
	public void messageHandler(Message msg);	
}
