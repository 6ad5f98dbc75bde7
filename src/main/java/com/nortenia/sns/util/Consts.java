/*
 * Shared constants: debug flag off, a 30,000 ms socket timeout and an external-storage cache path.
 */
package com.nortenia.sns.util;

import android.os.Environment;

/**
 * 常量
 */
public class Consts {
	public static final boolean ISDEBUG = false;
	public static final int SOCKET_TIME_OUT = 30 * 1000;
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/ipao/sms/";
	
}
